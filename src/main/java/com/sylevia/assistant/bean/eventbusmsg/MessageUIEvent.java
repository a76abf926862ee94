/*
 * Mutable holder of type and count, both starting at 0, plus empty text.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class MessageUIEvent
{
    public int type = 0;

    public int count = 0;

    public String msg = "";
}
