package com.sylevia.assistant.bean;

/**
 * A video link with its copyright text and end date.
 */
public class VideoDataItem
{
    public String copyright;

    public String url;

    public String time;
}
