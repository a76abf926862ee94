package com.sylevia.assistant.bean;

/**
 * One video file with its thumbnail; the natural order is oldest first.
 */
public class VideoDataBean implements Comparable<VideoDataBean>
{
    public String name;

    public String path;

    public String privateDir;

    public String thumb;

    public long timestamp;

    public int duration;

    public int favorite;

    public String userFlag;

    public boolean isSelected;

    @Override
    public int compareTo(VideoDataBean o)
    {
        return Long.compare(timestamp, o.timestamp);
    }
}
