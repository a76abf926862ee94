/*
 * Carries an Alipay order reply: status and message at the top, and in DataBean the signed order
 * string with its order number.
 */
package com.sylevia.assistant.bean;

/**
 * Alipay order response: the signed order string and the order number.
 */
public class AliIndexRespBean
{
    private int status;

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
        /**
         * Read through getContent; null until filled.
         */
        private String content;

        private String order_no;

        public String getContent()
        {
            return content;
        }

        public String getOrder_no()
        {
            return order_no;
        }
    }
}
