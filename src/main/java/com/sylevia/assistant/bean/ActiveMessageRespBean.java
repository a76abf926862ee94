/*
 * Holds the promotion pop-up payload: DataBean wraps a ModelBean whose fields carry the offer's
 * title, text, picture, link and product id, all read through getters.
 */
package com.sylevia.assistant.bean;

/**
 * Promotion pop-up response: picture, text, link and product of the offer.
 */
public class ActiveMessageRespBean
{
    public static class DataBean
    {
        private ModelBean model;

        public ModelBean getModel()
        {
            return model;
        }

        public static class ModelBean
        {
            /**
             * Spelled acitve_href, and the getter keeps that spelling.
             */
            private String acitve_href;

            private String active_image;

            private String active_text;

            /**
             * An int, so a product id that was never set reads as 0.
             */
            private int product_id;

            private String title;

            public String getAcitve_href()
            {
                return acitve_href;
            }

            public String getActive_image()
            {
                return active_image;
            }

            public String getActive_text()
            {
                return active_text;
            }

            public int getProduct_id()
            {
                return product_id;
            }

            public String getTitle()
            {
                return title;
            }
        }
    }
}
