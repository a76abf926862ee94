package com.sylevia.assistant.bean;

/**
 * Response telling whether the registration-code entry is shown.
 */
public class GetShowRegCode
{
    private int status;

    private boolean data;

    public int getStatus()
    {
        return status;
    }

    public boolean isData()
    {
        return data;
    }
}
