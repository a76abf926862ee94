package com.sylevia.assistant.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of AudioDataItem; groups sort newest timestamp first.
 */
public class FatherData implements Serializable, Comparable<FatherData>
{
    private String title;

    private ArrayList<AudioDataItem> list;

    private int size;

    private boolean isSelect;

    public long timestamp;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public ArrayList<AudioDataItem> getList()
    {
        return list;
    }

    // Callers pass ArrayLists declared as List; the group keeps the caller's list itself.
    public void setList(List<AudioDataItem> list)
    {
        this.list = (ArrayList<AudioDataItem>) list;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public boolean getIsSelect()
    {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect)
    {
        this.isSelect = isSelect;
    }

    // Equal timestamps go by title, latest first: a day group may carry the start of the next day.
    @Override
    public int compareTo(FatherData o)
    {
        int byTime = Long.compare(o.timestamp, timestamp);
        return byTime != 0 ? byTime : o.title.compareTo(title);
    }
}
