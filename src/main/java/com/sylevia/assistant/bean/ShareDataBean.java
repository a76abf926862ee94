/*
 * Serves two roles: a share-sheet entry built through the icon, title and shareType setters, and a
 * share payload whose shareTitle, shareContent, shareIcon, shareMusicLink and author fields have
 * only getters.
 */
package com.sylevia.assistant.bean;

/**
 * A share-sheet entry (icon, title, share type) or a share payload (title, text, icon URL, link).
 */
public class ShareDataBean
{
    /**
     * An int, while shareIcon is a String, so the two icon fields are not interchangeable.
     */
    private int icon;

    private String title;

    private int shareType;

    /**
     * These five fields have no setter or constructor here, so they stay null unless filled from
     * outside.
     */
    private String shareTitle;

    private String shareContent;

    private String shareIcon;

    private String shareMusicLink;

    private String author;

    public int getIcon()
    {
        return icon;
    }

    public void setIcon(int icon)
    {
        this.icon = icon;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getShareType()
    {
        return shareType;
    }

    public void setShareType(int shareType)
    {
        this.shareType = shareType;
    }

    public String getShareTitle()
    {
        return shareTitle;
    }

    public String getShareContent()
    {
        return shareContent;
    }

    public String getShareIcon()
    {
        return shareIcon;
    }

    public String getShareMusicLink()
    {
        return shareMusicLink;
    }

    public String getAuthor()
    {
        return author;
    }
}
