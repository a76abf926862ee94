package com.sylevia.assistant.bean;

/**
 * Asks for a voice scan of the path given at construction.
 */
public class ScanVoiceEvent
{
    public String path;

    public ScanVoiceEvent(String path)
    {
        this.path = path;
    }
}
