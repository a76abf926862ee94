/*
 * Scan callback interface with defaults: change reports true only when the new item is null, and
 * isEnd always reports true.
 */
package com.sylevia.assistant.threadpool.core;

import com.sylevia.assistant.bean.AudioDataItem;

public interface ScanListener {
    default boolean change(WxScanMsgOptions wxScanMsgOptions, AudioDataItem old, AudioDataItem msgInfo, int what) {
        if (msgInfo == null) {
            return true;
        }
        return false;
    }

    default boolean isEnd(WxScanMsgOptions wxScanMsgOptions) {
        return true;
    }
}
