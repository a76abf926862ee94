package com.sylevia.assistant.tools;

import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.jni.Silk2mp3;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 按文件头判断语音格式。返回的是字符串常量，调用处用 == 比较
 */
public class FileTypeUtils {

    public static String getFileType(String path) {
        byte[] head = new byte[10];
        int len;
        try (InputStream in = new FileInputStream(path)) {
            len = in.read(head);
        } catch (IOException e) {
            return "";
        }
        String text = len > 0 ? new String(head, 0, len, StandardCharsets.ISO_8859_1) : "";
        if (text.startsWith("#!AMR")) {
            return "amr";
        }
        // 微信的 silk 前面多一个 0x02
        if (text.startsWith("#!SILK") || text.startsWith("\u0002#!SILK")) {
            return "silk";
        }
        if (text.startsWith("ID3") || (len > 1 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0)) {
            return "mp3";
        }
        return "";
    }

    /**
     * 解析语音时长写入 info.duration，成功（时长大于 0）返回 true
     */
    public static boolean audioTranser(AudioDataItem info) {
        String type = getFileType(info.path);
        if (type == "silk") {
            info.duration = Silk2mp3.getSilkDuration(info.path);
        } else if (type == "amr") {
            try {
                info.duration = AudioTools.getAmrDuration(info.path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info.duration > 0;
    }
}
