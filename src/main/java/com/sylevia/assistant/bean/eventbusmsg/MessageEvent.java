/*
 * Mutable holder of an int code, text and a JSONObject payload, all unset by default.
 */
package com.sylevia.assistant.bean.eventbusmsg;

import org.json.JSONObject;

public class MessageEvent
{
    public int code;

    public String msg;

    public JSONObject objValue;
}
