package com.sylevia.assistant.bean;

/**
 * Response giving the voice share type (data 1 or other).
 */
public class VoiceShareTypeResp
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
