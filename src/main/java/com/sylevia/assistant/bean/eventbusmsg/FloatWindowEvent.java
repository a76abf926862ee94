package com.sylevia.assistant.bean.eventbusmsg;

/**
 * Shows (true) or closes (false) the small floating window.
 */
public class FloatWindowEvent
{
    public boolean show;

    public FloatWindowEvent(boolean show)
    {
        this.show = show;
    }
}
