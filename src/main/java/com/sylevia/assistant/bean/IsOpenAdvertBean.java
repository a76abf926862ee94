package com.sylevia.assistant.bean;

/**
 * Response telling whether the start-up ad opens (data 1).
 */
public class IsOpenAdvertBean
{
    private int status;

    private int data;

    public int getStatus()
    {
        return status;
    }

    public int getData()
    {
        return data;
    }
}
