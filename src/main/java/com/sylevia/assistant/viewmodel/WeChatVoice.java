/*
 * Plain data holder for one audio item: a name, a content Uri, a last modification time and a
 * duration, each with a getter and a setter that do no checks. It is the element type of
 * OnWeChatAudioListener's result list.
 */
package com.sylevia.assistant.viewmodel;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public class WeChatVoice {
    /**
     * The Gson keys equal the field names, so renaming a field does not change its JSON key.
     */
    @SerializedName("audioName")
    private String audioName;
    @SerializedName("audioPath")
    private Uri audioPath; // 本地路径
    @SerializedName("lastModifyTime")
    private Long lastModifyTime; // 文件最后修改时间
    @SerializedName("duration")
    private Long duration;


    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioPath(Uri audioPath) {
        this.audioPath = audioPath;
    }

    public void setLastModifyTime(Long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getAudioName() {
        return audioName;
    }

    public Uri getAudioPath() {
        return audioPath;
    }

    public Long getLastModifyTime() {
        return lastModifyTime;
    }

    public Long getDuration() {
        return duration;
    }

}
