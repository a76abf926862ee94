/*
 * Measures voice clip length and joins MP3 files. The MP3 code reads whole files into memory,
 * skips a leading ID3 tag, then scans byte by byte for Layer III headers, with frameLength both
 * recognising a header and giving the jump to the next one. measureDuration picks a method by
 * detected type; the thread classes run it and write the seconds to the database.
 */
package com.sylevia.assistant.tools;

import android.media.MediaPlayer;
import android.util.Log;

import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.jni.Silk2mp3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 语音时长与 MP3 合并
 */
public class AudioTools {

    /**
     * Indexed by bits 3 to 6 of each frame's header byte; the entry is the frame's size after that
     * byte.
     */
    private static final int[] AMR_PACKED_SIZE = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
    // Layer III 码率（kbps）：MPEG-1 一行，MPEG-2/2.5 一行
    private static final int[][] MP3_BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    private static final int[] MP3_RATES = {44100, 48000, 32000};

    /**
     * AMR 时长（秒，不足一秒按一秒）：跳过 6 字节文件头，每帧 20 毫秒
     */
    public static int getAmrDuration(String path) throws IOException {
        int frames = 0;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long length = file.length();
            long pos = 6;
            while (pos < length) {
                file.seek(pos);
                // Header byte 0x3C gives index 7, so pos advances 31 + 1 = 32 bytes, the +1 being
                // the header byte itself.
                pos += AMR_PACKED_SIZE[(file.read() >> 3) & 0x0F] + 1;
                frames++;
            }
        }
        // Rounds up: 51 frames are 1020 ms, giving (1020 + 999) / 1000 = 2; a file with no frames
        // after the header gives 0.
        return (frames * 20 + 999) / 1000;
    }

    /**
     * 合并两个 MP3：先 A 后 B 的音频帧写进 out，去掉 ID3 标签和记录帧数的 Xing/Info 头。
     * 文件里没有 MP3 帧时抛出 IOException
     */
    public static void heBingMp3(String mp3A, String mp3B, String outMp3) throws IOException {
        // Both inputs are gathered in memory first, so a file without frames throws before outMp3
        // is written.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        appendFrames(mp3A, out);
        appendFrames(mp3B, out);
        Files.write(Paths.get(outMp3), out.toByteArray());
    }

    /**
     * 第一帧的采样率，没有 MP3 帧时为 0
     */
    public static int testMp3Info(String mp3Path) {
        try {
            byte[] data = Files.readAllBytes(Paths.get(mp3Path));
            for (int pos = skipId3(data); pos < data.length; pos++) {
                if (frameLength(data, pos) > 0) {
                    return sampleRate(data, pos);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static void appendFrames(String path, OutputStream out) throws IOException {
        byte[] data = Files.readAllBytes(Paths.get(path));
        int frames = 0;
        int pos = skipId3(data);
        while (pos < data.length) {
            int len = frameLength(data, pos);
            if (len == 0) {
                pos++;
                continue;
            }
            // frames also counts a dropped Xing/Info frame, so only the first frame can ever be
            // skipped.
            if (frames > 0 || !isInfoFrame(data, pos)) {
                // A last frame cut short by the end of the file is written only up to the final
                // byte.
                out.write(data, pos, Math.min(len, data.length - pos));
            }
            frames++;
            pos += len;
        }
        if (frames == 0) {
            throw new IOException("no MP3 frames in " + path);
        }
    }

    private static int skipId3(byte[] d) {
        if (d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            // Four 7-bit size bytes plus the 10-byte header: size bytes 00 00 02 01 give (2 << 7)
            // | 1 = 257, so frames start at 267.
            return 10 + ((d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F));
        }
        return 0;
    }

    /**
     * pos 处 Layer III 帧的长度，不是帧头时为 0
     */
    private static int frameLength(byte[] d, int pos) {
        if (pos + 4 > d.length || (d[pos] & 0xFF) != 0xFF || (d[pos + 1] & 0xE0) != 0xE0) {
            return 0;
        }
        int version = (d[pos + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
        int layer = (d[pos + 1] >> 1) & 3;   // 1: Layer III
        int bitrate = (d[pos + 2] >> 4) & 0x0F;
        int rate = (d[pos + 2] >> 2) & 3;
        // Version 1 and all-ones bitrate or rate fields are reserved; bitrate 0 is free format,
        // whose length cannot be computed.
        if (version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
            return 0;
        }
        int bps = MP3_BITRATES[version == 3 ? 0 : 1][bitrate] * 1000;
        // MPEG-1, index 9, 44100 Hz: 144 * 128000 / 44100 = 417 by integer division, plus 1 if the
        // padding bit is set.
        return (version == 3 ? 144 : 72) * bps / sampleRate(d, pos) + ((d[pos + 2] >> 1) & 1);
    }

    private static int sampleRate(byte[] d, int pos) {
        int version = (d[pos + 1] >> 3) & 3;
        // Rate index 0 gives 44100 for MPEG-1, 22050 for MPEG-2 and 11025 for MPEG-2.5.
        return MP3_RATES[(d[pos + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
    }

    private static boolean isInfoFrame(byte[] d, int pos) {
        // frameLength already checked that the 4 header bytes exist; ISO-8859-1 maps each of up to
        // 40 following bytes to one char.
        String head = new String(d, pos + 4, Math.min(40, d.length - pos - 4), StandardCharsets.ISO_8859_1);
        return head.contains("Xing") || head.contains("Info");
    }

    /**
     * 语音时长（秒）：silk 由原生库算，amr 数帧，其他格式用 MediaPlayer
     */
    static int measureDuration(String path) {
        String type = FileTypeUtils.getFileType(path);
        try {
            // getFileType returns string literals, which are interned, so == matches them.
            if (type == "silk") {
                return Silk2mp3.getSilkDuration(path);
            }
            if (type == "amr") {
                return getAmrDuration(path);
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                // Milliseconds are truncated, so a 2900 ms clip counts as 2.
                return mediaPlayer.getDuration() / 1000;
            } finally {
                mediaPlayer.release();
            }
        } catch (IOException e) {
            Log.e("DurationThread error", path);
            return 0;
        }
    }

    /**
     * 语音先以时长 0 入库，再由这个线程算出时长写回微信语音表和收藏表
     */
    public static class DurationThread extends Thread {
        private final String name;
        private final String path;

        public DurationThread(String name, String path) {
            this.name = name;
            this.path = path;
        }

        @Override
        public void run() {
            int duration = measureDuration(path);
            LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateAudioDuration(name, duration);
            LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateFavAudioDuration(name, duration);
        }
    }

    /**
     * 同 DurationThread，写回企业微信语音表
     */
    public static class DurationWorkWchatThread extends Thread {
        private final String name;
        private final String path;

        public DurationWorkWchatThread(String name, String path) {
            this.name = name;
            this.path = path;
        }

        @Override
        public void run() {
            LocalDatabase.getInstance(BaseApplication.getContext(), "audio").updateWorkWechatAudioDuration(name, measureDuration(path));
        }
    }
}
