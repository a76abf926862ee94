/*
 * Holds a status code and the recommendation as one plain string in data.
 */
package com.sylevia.assistant.bean;

/**
 * Response carrying a recommendation text.
 */
public class RecomMessageBean
{
    private int status;

    private String data;

    public int getStatus()
    {
        return status;
    }

    public String getData()
    {
        return data;
    }
}
