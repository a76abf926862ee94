/*
 * Wraps a status code and login data: the app's access token, a new-user flag and an info object
 * with the user's id, nickname, avatar, sex, phone and two openids.
 */
package com.sylevia.assistant.bean;

/**
 * Login response: the app's access token, new-user flag and the user's profile.
 */
public class WxLoginResponeBean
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
        private String access_token;

        /**
         * Reads false when the response omits it, the same as for a returning user.
         */
        private boolean is_newUser;

        /**
         * Null when absent, so check getInfo() before reading the profile.
         */
        private InfoBean info;

        public String getAccess_token()
        {
            return access_token;
        }

        public boolean isIs_newUser()
        {
            return is_newUser;
        }

        public InfoBean getInfo()
        {
            return info;
        }

        public static class InfoBean
        {
            private int id;

            private String nickname;

            private String headimgurl;

            private int sex;

            /**
             * The phone is a string and is null if the response has none.
             */
            private String user_phone;

            /**
             * app_openid and openid are separate fields, and nothing here merges them.
             */
            private String app_openid;

            private String openid;

            public int getId()
            {
                return id;
            }

            public String getNickname()
            {
                return nickname;
            }

            public String getHeadimgurl()
            {
                return headimgurl;
            }

            public int getSex()
            {
                return sex;
            }

            public String getUser_phone()
            {
                return user_phone;
            }

            public String getApp_openid()
            {
                return app_openid;
            }

            public String getOpenid()
            {
                return openid;
            }
        }
    }
}
