package com.sylevia.assistant.bean;

/**
 * One sound in the floating window's list.
 */
public class SoundPoolBean
{
    public String path;

    public String name;

    public String showname;

    public boolean isPlaying;

    public boolean isSelected;
}
