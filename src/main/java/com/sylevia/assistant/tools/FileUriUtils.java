/*
 * Drops the primary storage root from the path and encodes each remaining slash as %2F, so
 * Android/data becomes Android%2Fdata after primary%3A.
 */
package com.sylevia.assistant.tools;

/**
 * 存储访问框架（SAF）的 Uri
 */
public class FileUriUtils {

    /**
     * 主存储上的目录转成目录树 Uri，例如 /storage/emulated/0/Android/data 转成
     * content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata
     */
    public static String changeToUri3(String path) {
        String relative = path.replace("/storage/emulated/0/", "").replace("/", "%2F");
        return "content://com.android.externalstorage.documents/tree/primary%3A" + relative;
    }
}
