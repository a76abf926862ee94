/*
 * Writes each 16-bit sample low byte first, so 0x1234 becomes 0x34, 0x12 and the output is twice
 * as long.
 */
package com.sylevia.assistant.tools;

/**
 * PCM 采样与字节的转换
 */
public class ByteConvertUtil {

    /**
     * 16 位采样转小端字节
     */
    public static byte[] Shorts2Bytes(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0; i < shorts.length; i++) {
            bytes[i * 2] = (byte) shorts[i];
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
        }
        return bytes;
    }
}
