/*
 * Holds a status code and the share details of an uploaded voice: cover URL, share title, words,
 * voice URL and voice share URL.
 */
package com.sylevia.assistant.bean;

/**
 * Voice-upload response: what a share of the uploaded voice shows.
 */
public class UploadVoiceResp
{
    private int status;

    /**
     * Null when the response has no data object, so check it before reading the nested getters.
     */
    private DataBean data;

    public int getStatus()
    {
        return status;
    }

    public DataBean getData()
    {
        return data;
    }

    public static class DataBean
    {
        private String cover_url;

        private String share_title;

        private String words;

        private String voice_url;

        private String voice_share_url;

        public String getCover_url()
        {
            return cover_url;
        }

        public String getShare_title()
        {
            return share_title;
        }

        public String getWords()
        {
            return words;
        }

        public String getVoice_url()
        {
            return voice_url;
        }

        public String getVoice_share_url()
        {
            return voice_share_url;
        }
    }
}
