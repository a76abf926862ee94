/*
 * Holds one banner or menu entry read through getters; newMessage is the only field with a setter,
 * so it alone can change after loading.
 */
package com.sylevia.assistant.bean;

/**
 * A discover-page banner or menu entry: link, picture, name, local icon and flags.
 */
public class BannerInfo
{
    private int id;

    /**
     * is_enabled is an int, not a boolean, so callers compare it as a number.
     */
    private int is_enabled;

    private String banner_href;

    private String banner_img;

    private String banner_name;

    private boolean needToken;

    private boolean newMessage;

    /**
     * resId is an int, 0 when unset.
     */
    private int resId;

    public int getId()
    {
        return id;
    }

    public int getIs_enabled()
    {
        return is_enabled;
    }

    public String getBanner_href()
    {
        return banner_href;
    }

    public String getBanner_img()
    {
        return banner_img;
    }

    public String getBanner_name()
    {
        return banner_name;
    }

    public boolean getNeedToken()
    {
        return needToken;
    }

    public boolean getNewMessage()
    {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage)
    {
        this.newMessage = newMessage;
    }

    public int getResId()
    {
        return resId;
    }
}
