/*
 * Wraps a status code and a data object whose menu list describes settings rows, each with a link,
 * title, image, remark and three flags.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Settings-menu response: rows with link, title, icon, remark and flags.
 */
public class SettingMenuBean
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
         * Null when absent; rows keep the order of the received list.
         */
        private List<MenuBean> menu;

        public List<MenuBean> getMenu()
        {
            return menu;
        }

        public static class MenuBean
        {
            /**
             * The only row field with a setter, so it can be changed locally, for example reset to
             * false, without a new response.
             */
            private boolean new_message;

            private boolean show_line;

            private String href;

            private String title;

            private String image;

            private String remark;

            /**
             * A per-row flag; like the other booleans it reads false when the response leaves it
             * out.
             */
            private boolean need_token;

            public boolean isNew_message()
            {
                return new_message;
            }

            public void setNew_message(boolean new_message)
            {
                this.new_message = new_message;
            }

            public boolean isShow_line()
            {
                return show_line;
            }

            public String getHref()
            {
                return href;
            }

            public String getTitle()
            {
                return title;
            }

            public String getImage()
            {
                return image;
            }

            public String getRemark()
            {
                return remark;
            }

            public boolean isNeed_token()
            {
                return need_token;
            }
        }
    }
}
