package com.sylevia.assistant.bean;

/**
 * One entry of the sort menu: its label, sort type, whether chosen, and its sub-order.
 */
public class PopListItem
{
    public String name;

    public int type;

    public boolean isChoose;

    public int orderType;

    public PopListItem(String name, int type)
    {
        this.name = name;
        this.type = type;
    }
}
