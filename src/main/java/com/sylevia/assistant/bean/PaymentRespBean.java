/*
 * Wraps a status code and a data object whose payment list gives the payment methods, each with a
 * code, title, image and two flags.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Payment-methods response: each method's code, title, icon and default flag.
 */
public class PaymentRespBean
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
         * Null if the response carried no list, so check it before iterating.
         */
        private List<PaymentBean> payment;

        public List<PaymentBean> getPayment()
        {
            return payment;
        }

        public static class PaymentBean
        {
            /**
             * Read-only default marker from the response, unlike is_choose, which has a setter so
             * the chosen method can be changed locally.
             */
            private boolean is_default;

            private boolean is_choose;

            private String code;

            private String title;

            private String image;

            public boolean isIs_default()
            {
                return is_default;
            }

            public boolean isIs_choose()
            {
                return is_choose;
            }

            /**
             * The only mutable field of an entry; it changes the local choice without touching
             * is_default.
             */
            public void setIs_choose(boolean is_choose)
            {
                this.is_choose = is_choose;
            }

            public String getCode()
            {
                return code;
            }

            public String getTitle()
            {
                return title;
            }

            public String getImage()
            {
                return image;
            }
        }
    }
}
