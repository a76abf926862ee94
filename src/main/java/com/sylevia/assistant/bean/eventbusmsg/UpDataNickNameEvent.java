package com.sylevia.assistant.bean.eventbusmsg;

/**
 * Event carrying the nickname given to voices saved from now on.
 */
public class UpDataNickNameEvent
{
    private String name;

    public UpDataNickNameEvent(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
