/*
 * Mutable message holder; type starts at -1 and msg at an empty string.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class CommonEventMsg
{
    public int type = -1;

    public String msg = "";
}
