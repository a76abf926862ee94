/*
 * Holds a single int type; the constructor overwrites the -1 default.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class EventBottomSetting
{
    public int type = -1;

    public EventBottomSetting(int type)
    {
        this.type = type;
    }
}
