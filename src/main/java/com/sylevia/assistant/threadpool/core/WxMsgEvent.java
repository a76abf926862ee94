/*
 * EventBus payload carrying a scan id in what, an optional audio item, and an isEnd flag that pool
 * termination callbacks set.
 */
package com.sylevia.assistant.threadpool.core;

import com.sylevia.assistant.bean.AudioDataItem;

import java.io.Serializable;

public class WxMsgEvent implements Serializable {
    public int what;
    public AudioDataItem wxMsgInfo;
    public boolean isEnd;

    public WxMsgEvent(int what, AudioDataItem wxMsgInfo) {
        this.what = what;
        this.wxMsgInfo = wxMsgInfo;
    }
}
