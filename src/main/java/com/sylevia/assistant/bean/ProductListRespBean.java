/*
 * Wraps a status code and a data object whose menu list holds products, each with id, name, price
 * and remark as received, plus a local selected flag.
 */
package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Product-list response: the membership products on sale.
 */
public class ProductListRespBean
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
        private List<MenuBean> menu;

        public List<MenuBean> getMenu()
        {
            return menu;
        }

        public static class MenuBean
        {
            private int product_id;

            private String product_name;

            /**
             * Price is kept as the received string, not a number, so any arithmetic needs parsing
             * first.
             */
            private String price;

            private String remark;

            /**
             * The only writable field; it is false until setSelected is called.
             */
            private boolean selected;

            public int getProduct_id()
            {
                return product_id;
            }

            public String getProduct_name()
            {
                return product_name;
            }

            public String getPrice()
            {
                return price;
            }

            public String getRemark()
            {
                return remark;
            }

            /**
             * Named getSelected rather than isSelected, unlike the same flag in the order-status
             * bean.
             */
            public boolean getSelected()
            {
                return selected;
            }

            public void setSelected(boolean selected)
            {
                this.selected = selected;
            }
        }
    }
}
