/*
 * Carries the membership check reply: a status code and a DataBean with the VIP name, level, end
 * time, button and message texts, invite link and several boolean flags. Every field is read
 * through a getter, and none has a setter. Unset strings read as null and unset flags as false.
 */
package com.sylevia.assistant.bean;

/**
 * Membership-check response: VIP state, texts and flags the pay and my screens store.
 */
public class CheckVIPRespBean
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
        private String vip_name;

        private String vip_level;

        /**
         * vip_endTime is a string, not a parsed date; its format is whatever the reply holds.
         */
        private String vip_endTime;

        private String btnName;

        private String showMessage;

        private String myInviteURL;

        private String rebateMessage;

        private String showPopMessage;

        /**
         * The boolean fields keep their is prefix, so their getters read isIsUserVip, isIsDaiLi,
         * isIsShowPayButton and isIsShowPopMessage.
         */
        private boolean isUserVip;

        private boolean isDaiLi;

        private boolean isShowPayButton;

        private boolean myRedRemind;

        private boolean findRedRemind;

        /**
         * isShowPopMessage is the flag and showPopMessage the text; they are separate fields with
         * separate getters.
         */
        private boolean isShowPopMessage;

        public String getVip_name()
        {
            return vip_name;
        }

        public String getVip_level()
        {
            return vip_level;
        }

        public String getVip_endTime()
        {
            return vip_endTime;
        }

        public String getBtnName()
        {
            return btnName;
        }

        public String getShowMessage()
        {
            return showMessage;
        }

        public String getMyInviteURL()
        {
            return myInviteURL;
        }

        public String getRebateMessage()
        {
            return rebateMessage;
        }

        public String getShowPopMessage()
        {
            return showPopMessage;
        }

        public boolean isIsUserVip()
        {
            return isUserVip;
        }

        public boolean isIsDaiLi()
        {
            return isDaiLi;
        }

        public boolean isIsShowPayButton()
        {
            return isShowPayButton;
        }

        public boolean isMyRedRemind()
        {
            return myRedRemind;
        }

        public boolean isFindRedRemind()
        {
            return findRedRemind;
        }

        public boolean isIsShowPopMessage()
        {
            return isShowPopMessage;
        }
    }
}
