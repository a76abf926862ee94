package com.sylevia.assistant.bean;

/**
 * A WeChat account directory with its voice count.
 */
public class WechatAccount
{
    public String Name;

    public String Nickname;

    public String AcountShow;

    public int msgCount;

    public boolean isChecked;

    public WechatAccount()
    {
    }

    public WechatAccount(String name, int msgCount)
    {
        this.Name = name;
        this.msgCount = msgCount;
    }
}
