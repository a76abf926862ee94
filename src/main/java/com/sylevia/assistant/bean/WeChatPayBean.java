package com.sylevia.assistant.bean;

/**
 * One key/value parameter of a WeChat Pay request, used to build its sign.
 */
public class WeChatPayBean
{
    private String key;

    private String value;

    public WeChatPayBean(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
