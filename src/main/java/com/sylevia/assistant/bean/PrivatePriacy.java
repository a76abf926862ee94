/*
 * Carries a status code and one text block: a title, the content and up to four picture values in
 * img, img_1, img_2 and img_3.
 */
package com.sylevia.assistant.bean;

/**
 * Response with a rules/privacy text: title, content and up to four pictures.
 */
public class PrivatePriacy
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
        private String title;

        private String content;

        /**
         * Any of the four picture fields stays null when the response omits it, since nothing else
         * here assigns them.
         */
        private String img;

        private String img_1;

        private String img_2;

        private String img_3;

        public String getTitle()
        {
            return title;
        }

        public String getContent()
        {
            return content;
        }

        public String getImg()
        {
            return img;
        }

        public String getImg_1()
        {
            return img_1;
        }

        public String getImg_2()
        {
            return img_2;
        }

        public String getImg_3()
        {
            return img_3;
        }
    }
}
