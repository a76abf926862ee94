/*
 * Holds a status code and a list of entries, each pairing a user_code with a user_name.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Response pairing user codes with the names to label them with.
 */
public class VideoRemarkListBean
{
    private int status;

    /**
     * Null when absent; nothing here merges duplicate codes, so two entries may name one code.
     */
    private List<DataBean> data;

    public int getStatus()
    {
        return status;
    }

    public List<DataBean> getData()
    {
        return data;
    }

    public static class DataBean
    {
        private String user_name;

        private String user_code;

        public String getUser_name()
        {
            return user_name;
        }

        public String getUser_code()
        {
            return user_code;
        }
    }
}
