/*
 * Tells whether a voice has been uploaded: DataBean holds that flag and the voice's URL.
 */
package com.sylevia.assistant.bean;

/**
 * Response telling whether a voice is already uploaded, and its URL.
 */
public class CheckVoiceUploadResp
{
    private int status;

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
        /**
         * Read through isIsUpload; false until set.
         */
        private boolean isUpload;

        private String voiceUrl;

        public boolean isIsUpload()
        {
            return isUpload;
        }

        public String getVoiceUrl()
        {
            return voiceUrl;
        }
    }
}
