/*
 * Wraps a status code and an order result: a numeric pay status, an upgrade flag, the order
 * number, amount, product name, a cancel message, a contact string and a priceMenus list of
 * products that carry a local selected flag.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Order-status response: pay status, order details and the products offered next.
 */
public class QueryOrderStatusBean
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
         * An int that reads 0 when the response leaves it out, so a missing value cannot be told
         * from a received 0.
         */
        private int pay_status;

        private boolean is_Upgrade;

        /**
         * Null when absent; its entries carry only id, name, remark and the selected flag, with no
         * price.
         */
        private List<PriceMenusBean> priceMenus;

        private String order_no;

        /**
         * The amount is kept as text, so it needs parsing before any comparison or sum.
         */
        private String order_amount;

        private String product_name;

        private String cancel_msg;

        private String kefu_wechat;

        public int getPay_status()
        {
            return pay_status;
        }

        public boolean isIs_Upgrade()
        {
            return is_Upgrade;
        }

        public List<PriceMenusBean> getPriceMenus()
        {
            return priceMenus;
        }

        public String getOrder_no()
        {
            return order_no;
        }

        public String getOrder_amount()
        {
            return order_amount;
        }

        public String getProduct_name()
        {
            return product_name;
        }

        public String getCancel_msg()
        {
            return cancel_msg;
        }

        public String getKefu_wechat()
        {
            return kefu_wechat;
        }

        public static class PriceMenusBean
        {
            private boolean selected;

            private int product_id;

            private String product_name;

            private String remark;

            public boolean isSelected()
            {
                return selected;
            }

            /**
             * The only writable field of an entry, so the local choice can change without a new
             * response.
             */
            public void setSelected(boolean selected)
            {
                this.selected = selected;
            }

            public int getProduct_id()
            {
                return product_id;
            }

            public String getProduct_name()
            {
                return product_name;
            }

            public String getRemark()
            {
                return remark;
            }
        }
    }
}
