/*
 * Holds a status code and a list of shared voices, each with an id, creation time, title, words,
 * cover and voice links, an author and a local isSelected flag.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Share-history response: the voices the user shared before.
 */
public class ShareRecordResp
{
    private int status;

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
        /**
         * Public and writable, unlike the other entry fields, so a list can mark entries in place;
         * it starts false.
         */
        public boolean isSelected;

        private int id;

        /**
         * The creation time stays as the received string; nothing here parses it.
         */
        private String create_time;

        private String share_title;

        private String words;

        private String cover_url;

        private String voice_url;

        private String voice_share_url;

        private String author;

        public int getId()
        {
            return id;
        }

        public String getCreate_time()
        {
            return create_time;
        }

        public String getShare_title()
        {
            return share_title;
        }

        public String getWords()
        {
            return words;
        }

        public String getCover_url()
        {
            return cover_url;
        }

        public String getVoice_url()
        {
            return voice_url;
        }

        public String getVoice_share_url()
        {
            return voice_share_url;
        }

        public String getAuthor()
        {
            return author;
        }
    }
}
