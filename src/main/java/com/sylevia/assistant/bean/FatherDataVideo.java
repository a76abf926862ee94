/*
 * Groups VideoDataBean items under one title with a size and a selection flag; sorting groups puts
 * the newest timestamp first.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * A titled group of VideoDataBean; groups sort newest timestamp first.
 */
public class FatherDataVideo implements Comparable<FatherDataVideo>
{
    private String title;

    private List<VideoDataBean> list;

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

    public List<VideoDataBean> getList()
    {
        return list;
    }

    /**
     * The list is stored as given, so later changes to the caller's list show in the group.
     */
    public void setList(List<VideoDataBean> list)
    {
        this.list = list;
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

    @Override
    public int compareTo(FatherDataVideo o)
    {
        // Arguments are swapped for descending order; equal timestamps compare equal, so their
        // relative order is left to the sort.
        return Long.compare(o.timestamp, timestamp);
    }
}
