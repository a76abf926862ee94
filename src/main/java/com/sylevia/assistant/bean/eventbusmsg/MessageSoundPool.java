/*
 * Mutable holder of an action (default 0) plus name, path and showname strings.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class MessageSoundPool
{
    public int action = 0;

    public String name;

    public String path;

    public String showname;
}
