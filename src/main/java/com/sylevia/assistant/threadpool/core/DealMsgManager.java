/*
 * Fills in the user label and playback length of an audio item by walking the frames of an amr
 * file. folderMethod acts only on items whose path contains "amr" and whose duration is still 0,
 * then calls getAmrDuration. getAmrDuration counts frames, reading one header byte per frame. Read
 * errors are printed and leave the duration unchanged.
 */
package com.sylevia.assistant.threadpool.core;

import com.sylevia.assistant.bean.AudioDataItem;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DealMsgManager {
    public static void folderMethod(AudioDataItem info) {
        File file = new File(info.path);
        // The label is characters 16 to 21 of the file name. A name shorter than 22 characters
        // throws StringIndexOutOfBoundsException before any duration is read.
        if (info.path.contains("amr") && info.duration == 0) {//只解析amr文件
            //个人私密数据文件夹下
            info.userFlag = file.getName().substring(16, 22);
            try {
                info.duration = getAmrDuration(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns whole seconds by truncating and then adding one. For example, 250 frames give 5000
     * ms and 5000/1000+1 = 6, while zero frames give 1.
     */
    public static int getAmrDuration(File file) throws IOException {
        byte[] data;
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long length = file.length();//文件的长度
            int pos = 6;//设置初始位置

            int frameCount = 0;//初始帧数
            int packedPos = 0;

            data = new byte[1];

            // 读到文件末尾之后仍未结束时为 -1
            long duration = -1;
            // Reading starts at offset 6. The loop ends when pos passes the file length or a read
            // hits end of file. A zero table entry still moves pos forward by 1, so the loop
            // always ends.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(data, 0, 1) != 1) {
                    duration = length > 0 ? (length - 6) / 650 : 0;
                    break;
                }
                // Bits 3 to 6 of each frame's first byte select the table entry, and pos moves by
                // that size plus the byte itself. For byte 0x3C the index is (0x3C>>3)&0x0F = 7,
                // so pos advances 31+1 = 32.
                packedPos = (data[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            // 播放时间=帧数*20ms
            duration = frameCount * 20;
            return (int) (duration / 1000 + 1);
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }
}
