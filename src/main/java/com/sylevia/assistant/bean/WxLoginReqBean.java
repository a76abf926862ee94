/*
 * Collects the login fields through setters, namely the WeChat token, profile values and device
 * info; device_brand, device_id and user_from are public and set directly.
 */
package com.sylevia.assistant.bean;

/**
 * Login request sent as JSON: WeChat profile, token and device details.
 */
public class WxLoginReqBean
{
    /**
     * The private fields have setters but no getters, so this object is only written here, never
     * read back.
     */
    private String access_token;

    private String city;

    private String headimgurl;

    private String language;

    private String nickname;

    private String province;

    private String unionid;

    /**
     * An int, so a sex that was never set stays 0 rather than null.
     */
    private int sex;

    private String openid;

    private String device_info;

    /**
     * These three public fields have no setter, so callers assign them directly.
     */
    public String device_brand;

    public String device_id;

    public String user_from;

    public void setAccess_token(String access_token)
    {
        this.access_token = access_token;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setHeadimgurl(String headimgurl)
    {
        this.headimgurl = headimgurl;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public void setProvince(String province)
    {
        this.province = province;
    }

    public void setUnionid(String unionid)
    {
        this.unionid = unionid;
    }

    public void setSex(int sex)
    {
        this.sex = sex;
    }

    public void setOpenid(String openid)
    {
        this.openid = openid;
    }

    public void setDevice_info(String device_info)
    {
        this.device_info = device_info;
    }
}
