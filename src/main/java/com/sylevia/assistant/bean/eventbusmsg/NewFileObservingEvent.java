package com.sylevia.assistant.bean.eventbusmsg;

/**
 * Event carrying the time stamp around which new voice files are looked for.
 */
public class NewFileObservingEvent
{
    private long timeStamp;

    public NewFileObservingEvent(long timeStamp)
    {
        this.timeStamp = timeStamp;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }
}
