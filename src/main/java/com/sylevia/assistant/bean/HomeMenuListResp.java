/*
 * Defines the item types of the discover-menu reply. Menu1Bean, Menu2Bean and Menu3Bean each carry
 * an image, title, link and need_token flag, and Menu1Bean also a remark. The outer class and
 * DataBean hold no fields, so these nested types are used on their own.
 */
package com.sylevia.assistant.bean;

/**
 * Discover-menu response; only its item types are used: image, title, link and token flag.
 */
public class HomeMenuListResp
{
    public static class DataBean
    {
        public static class Menu1Bean
        {
            private String image;

            private String title;

            private String href;

            /**
             * need_token is read through isNeed_token; false when not set.
             */
            private boolean need_token;

            /**
             * remark exists only on Menu1Bean; the other two types have no such field or getter.
             */
            private String remark;

            public String getImage()
            {
                return image;
            }

            public String getTitle()
            {
                return title;
            }

            public String getHref()
            {
                return href;
            }

            public boolean isNeed_token()
            {
                return need_token;
            }

            public String getRemark()
            {
                return remark;
            }
        }

        /**
         * Same fields as Menu1Bean without remark; the three types share no base class, so code
         * handling all of them has to treat each type separately.
         */
        public static class Menu2Bean
        {
            private String image;

            private String title;

            private String href;

            private boolean need_token;

            public String getImage()
            {
                return image;
            }

            public String getTitle()
            {
                return title;
            }

            public String getHref()
            {
                return href;
            }

            public boolean isNeed_token()
            {
                return need_token;
            }
        }

        public static class Menu3Bean
        {
            private String image;

            private String title;

            private String href;

            private boolean need_token;

            public String getImage()
            {
                return image;
            }

            public String getTitle()
            {
                return title;
            }

            public String getHref()
            {
                return href;
            }

            public boolean isNeed_token()
            {
                return need_token;
            }
        }
    }
}
