/*
 * Runnable wrapper that records a voice audio item in the local "audio" database. transFunction
 * converts the file through FileTypeUtils, but treats mp3 and amr paths as successful whatever the
 * conversion returned. It then computes the file MD5 and inserts a row with the item's name, path,
 * times, label, tag and duration.
 */
package com.sylevia.assistant.threadpool.core;

import android.content.ContentValues;
import android.util.Log;

import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.MD5;

public class DealTransMsgRunable implements Runnable {
    public AudioDataItem wxMsgInfo;

    public DealTransMsgRunable(AudioDataItem wxMsgInfo) {
        this.wxMsgInfo = wxMsgInfo;
    }

    /**
     * The boolean from transFunction is discarded when this runs on a pool.
     */
    @Override
    public void run() {
        transFunction(wxMsgInfo);
    }

    /**
     * Acts only when the path contains "voice" in any case and duration is 0. It returns true in
     * every case, so the result does not show whether a row was written.
     */
    public static boolean transFunction(AudioDataItem info) {
        boolean res = false;
        if (info.path.toLowerCase().contains("voice") && info.duration == 0) {
            //语音转码
            res = FileTypeUtils.audioTranser(info);
            // These checks overrule the conversion result, so an mp3 or amr path is always stored.
            if (info.path.toLowerCase().contains("mp3")) {
                res = true;
            }
            if (info.path.toLowerCase().contains("amr")) {
                res = true;
            }
            if (res) {
                res = true;
                // The MD5 is taken from info.path after conversion. The tag comes from the name
                // that queryUserNameByLabel finds for the label, or else from the label itself.
                info.md5 = MD5.getFileMD5(info.path);
                ContentValues values = new ContentValues();
                values.put("name", info.name);
                values.put("path", info.path);
                values.put("lastModifyTime", info.timestamp);
                values.put("privateDir", info.privateDir);
                values.put("createTime", System.currentTimeMillis());
                values.put("label", info.userFlag);
                String key = LocalDatabase.getInstance(BaseApplication.getContext(), "audio")
                        .queryUserNameByLabel(info.userFlag);
                if (key != "")
                    values.put("tag", key);
                else
                    values.put("tag", info.userFlag);
                values.put("duration", info.duration);
                if (info.duration != 0) {
                    Log.d("xxx", values.toString());
                }
                LocalDatabase.getInstance(BaseApplication.getContext(), "audio").insertAudio(values);
            }
        }
        return true;
    }


}
