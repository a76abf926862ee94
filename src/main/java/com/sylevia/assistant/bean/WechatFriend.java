package com.sylevia.assistant.bean;

/**
 * A contact from the contacts table with its voice count.
 */
public class WechatFriend
{
    public String Flag;

    public String Nickname;

    public int Count;

    public boolean isSelect;

    public void setSelect(boolean select)
    {
        this.isSelect = select;
    }
}
