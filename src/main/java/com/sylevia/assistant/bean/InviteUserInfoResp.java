/*
 * Holds the invitation summary under data: the configured invite count, the invited-user count, a
 * remark and a show-VIP-button value kept as a string.
 */
package com.sylevia.assistant.bean;

/**
 * Invitation response: how many invites are configured and used, and the remark shown.
 */
public class InviteUserInfoResp
{
    private InviteUserInfoBean data;

    public InviteUserInfoBean getData()
    {
        return data;
    }

    public static class InviteUserInfoBean
    {
        /**
         * Public and capitalised, unlike its siblings, so it is read directly; it has no getter.
         */
        public String Remark;

        private int inviteConfigCount;

        private int invitedUserCount;

        private String showVipButton;

        public int getInviteConfigCount()
        {
            return inviteConfigCount;
        }

        public int getInvitedUserCount()
        {
            return invitedUserCount;
        }

        public String getShowVipButton()
        {
            return showVipButton;
        }
    }
}
