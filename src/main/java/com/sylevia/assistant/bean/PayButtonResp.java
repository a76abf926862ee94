package com.sylevia.assistant.bean;

/**
 * Response telling whether the pay button is shown.
 */
public class PayButtonResp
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
