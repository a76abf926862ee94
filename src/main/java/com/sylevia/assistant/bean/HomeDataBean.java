/*
 * Holds the home-page reply: a status code and a DataBean with a list of top banners, each with
 * picture, name and link, and a list of recent purchase news, each with nickname, product name and
 * time, all read through getters.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Home response: top banners and recent purchase news.
 */
public class HomeDataBean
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
         * Both lists are returned as held; either is null when not set, so check before iterating.
         */
        private List<TopBannerBean> topBanner;

        private List<SystemNewsBean> systemNews;

        public List<TopBannerBean> getTopBanner()
        {
            return topBanner;
        }

        public List<SystemNewsBean> getSystemNews()
        {
            return systemNews;
        }

        public static class TopBannerBean
        {
            private String banner_img;

            private String banner_name;

            private String banner_href;

            public String getBanner_img()
            {
                return banner_img;
            }

            public String getBanner_name()
            {
                return banner_name;
            }

            public String getBanner_href()
            {
                return banner_href;
            }
        }

        public static class SystemNewsBean
        {
            private String nickname;

            private String product_name;

            /**
             * createtime is a string; any formatting or parsing is up to the caller.
             */
            private String createtime;

            public String getNickname()
            {
                return nickname;
            }

            public String getProduct_name()
            {
                return product_name;
            }

            public String getCreatetime()
            {
                return createtime;
            }
        }
    }
}
