package com.sylevia.assistant.bean;

/**
 * A game entry with its name and icon URL.
 */
public class GameDataItem
{
    public String gameName;

    public String gameIcon;
}
