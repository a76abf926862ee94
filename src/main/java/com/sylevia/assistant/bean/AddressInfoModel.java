package com.sylevia.assistant.bean;

import lombok.Builder;

/**
 * A contact row for the address list: picture, name, voice count and flag.
 */
@Builder
public class AddressInfoModel
{
    public String userImg;

    public String userName;

    public String audioCount;

    public String userFlag;
}
