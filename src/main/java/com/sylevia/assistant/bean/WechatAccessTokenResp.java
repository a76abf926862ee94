/*
 * Wraps a status code, a message and the token data: access and refresh tokens, expiry, openid,
 * unionid and scope.
 */
package com.sylevia.assistant.bean;

/**
 * Response with the WeChat access token got for a login code.
 */
public class WechatAccessTokenResp
{
    private int status;

    /**
     * A top-level text next to status, which most responses in this package do not carry.
     */
    private String message;

    private DataBean data;

    public int getStatus()
    {
        return status;
    }

    public String getMessage()
    {
        return message;
    }

    public DataBean getData()
    {
        return data;
    }

    public static class DataBean
    {
        private String access_token;

        /**
         * The expiry is a plain int with no unit conversion here, and it reads 0 when the response
         * leaves it out.
         */
        private int expires_in;

        private String openid;

        private String refresh_token;

        private String unionid;

        private String scope;

        public String getAccess_token()
        {
            return access_token;
        }

        public int getExpires_in()
        {
            return expires_in;
        }

        public String getOpenid()
        {
            return openid;
        }

        public String getRefresh_token()
        {
            return refresh_token;
        }

        public String getUnionid()
        {
            return unionid;
        }

        public String getScope()
        {
            return scope;
        }
    }
}
