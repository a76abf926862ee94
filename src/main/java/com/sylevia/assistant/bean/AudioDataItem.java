/*
 * Describes one media item with its file, time, size and sender fields, plus display state such as
 * isPlaying and isSelected, which list adapters flip directly on the public fields. Sorting a list
 * of items orders them by timestamp, oldest first.
 */
package com.sylevia.assistant.bean;

import java.io.Serializable;

/**
 * One voice, picture, video or file found on the phone; the natural order is oldest first.
 */
public class AudioDataItem implements Serializable, Comparable<AudioDataItem>
{
    public String name;

    public String path;

    public long timestamp;

    public int duration;

    public long size;

    public int favorite;

    public String md5;

    public String userFlag;

    public String userName;

    public String privateDir;

    public String title;

    public String modifyName;

    public boolean isHeader;

    public boolean isPlaying;

    public boolean isSelected;

    public boolean isShow;

    public int layoutId;

    public String groupByTimeTitle;

    public int groupBySizeInteger;

    public String groupByFirstLetter;

    @Override
    public int compareTo(AudioDataItem o)
    {
        // Long.compare avoids the overflow a subtraction cast to int could cause; equal timestamps
        // compare equal.
        return Long.compare(timestamp, o.timestamp);
    }
}
