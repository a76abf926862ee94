/*
 * Converts AMR voice files to raw PCM and, through a temporary PCM file, to MP3, returning 0 on
 * success and -1 on failure. convert2Pcm reads the whole file into memory, checks its header, then
 * walks it frame by frame, feeding each frame to the native AmrDecoder and upsampling the decoded
 * samples before writing them. convertAmr2Mp3 chains convert2Pcm with Silk2mp3.convertPcm2Mp3, and
 * the MP3 step runs only when the PCM step returned 0.
 */
package com.sylevia.assistant.amrdecoder;

import com.sylevia.assistant.jni.AmrDecoder;
import com.sylevia.assistant.jni.Silk2mp3;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * AMR 语音转 PCM、MP3。结果 0 为成功，-1 为失败
 */
public class AmrConverter {

    /**
     * Indexed by four bits of each frame's first byte; the entry plus one gives how many bytes
     * that frame occupies, first byte included.
     */
    private static final int[] PACKED_SIZE = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 经 tmpPath 的 PCM 转成 MP3，临时文件随后删除
     */
    public static int convertAmr2Mp3(String amrPath, String mp3Path, String tmpPath) {
        int result = convert2Pcm(amrPath, tmpPath);
        if (result == 0) {
            result = Silk2mp3.convertPcm2Mp3(tmpPath, mp3Path);
        }
        // Deleted whether or not either step failed, so a partial PCM file is not left behind.
        new File(tmpPath).delete();
        return result;
    }

    /**
     * 解码 AMR-NB（8 kHz），写成 24 kHz 单声道 16 位小端 PCM，与 silk 解码和播放用的采样率一致
     */
    public static int convert2Pcm(String amrPath, String pcmPath) {
        byte[] amr;
        try {
            amr = Files.readAllBytes(Paths.get(amrPath));
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        // The file must start with the 6-byte header; shorter files fail the check too, and no
        // decoder state has been created on this path.
        if (!new String(amr, 0, Math.min(6, amr.length), StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
            return -1;
        }
        long state = AmrDecoder.init();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pcmPath))) {
            short[] pcm = new short[160];
            int last = 0;
            int pos = 6;
            while (pos < amr.length) {
                // Bits 3 to 6 of the first byte pick the entry, e.g. a first byte of 0x08 gives
                // (0x08 >> 3) & 0x0F = 1, entry 13, size 14.
                int size = PACKED_SIZE[(amr[pos] >> 3) & 0x0F] + 1;
                // A truncated last frame ends the loop; frames already written stay in the file
                // and the method still returns 0.
                if (pos + size > amr.length) {
                    break;
                }
                AmrDecoder.decode(state, Arrays.copyOfRange(amr, pos, pos + size), pcm);
                pos += size;
                // 每个 8 kHz 采样前插入两个线性插值点，得到 24 kHz
                for (short sample : pcm) {
                    // last carries over between frames, so the interpolation is continuous across
                    // them; e.g. last 300 and sample 0 write 200, 100, 0, three output samples per
                    // decoded one.
                    writeSample(out, last + (sample - last) / 3);
                    writeSample(out, last + (sample - last) * 2 / 3);
                    writeSample(out, sample);
                    last = sample;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            // Runs after success and after a write failure alike, so the native state is released
            // whenever init has run.
            AmrDecoder.exit(state);
        }
        return 0;
    }

    private static void writeSample(OutputStream out, int sample) throws IOException {
        // OutputStream.write keeps only the low 8 bits, so the two calls emit the low byte, then
        // the high byte.
        out.write(sample);
        out.write(sample >> 8);
    }
}
