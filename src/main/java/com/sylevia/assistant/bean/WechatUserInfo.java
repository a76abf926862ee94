/*
 * Holds one WeChat user profile: openid, unionid, nickname, sex code, language, location fields,
 * avatar URL and a privilege list; every value is read-only.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * The WeChat user profile (sns/userinfo).
 */
public class WechatUserInfo
{
    private String openid;

    private String nickname;

    /**
     * Sex is an int code that reads 0 when missing.
     */
    private int sex;

    private String language;

    private String city;

    private String province;

    private String country;

    private String headimgurl;

    /**
     * Privilege is null, not empty, when the response omits it.
     */
    private List<String> privilege;

    private String unionid;

    public String getOpenid()
    {
        return openid;
    }

    public String getNickname()
    {
        return nickname;
    }

    public int getSex()
    {
        return sex;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getCity()
    {
        return city;
    }

    public String getProvince()
    {
        return province;
    }

    public String getCountry()
    {
        return country;
    }

    public String getHeadimgurl()
    {
        return headimgurl;
    }

    public List<String> getPrivilege()
    {
        return privilege;
    }

    public String getUnionid()
    {
        return unionid;
    }
}
