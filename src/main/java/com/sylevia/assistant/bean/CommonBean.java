package com.sylevia.assistant.bean;

/**
 * Plain response: status code and message.
 */
public class CommonBean
{
    private int status;

    private String message;

    public int getStatus()
    {
        return status;
    }

    public String getMessage()
    {
        return message;
    }
}
