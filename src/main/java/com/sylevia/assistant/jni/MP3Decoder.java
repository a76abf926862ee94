package com.sylevia.assistant.jni;

public class MP3Decoder {
    static {
        System.loadLibrary("lame");
    }

    /**
     * 初始化
     */
    public static native void init();

    /*
     * decode a mp3 frame
     * input:
     * mp3: mp3 encoded data
     * output:
     * pcmLeft and pcmRight: decoded data
     */
    public static native int decode(byte[] mp3, int len, short[] pcmLeft, short[] pcmRight);

    /**
     * Ends the decoder started by init; with no handle, all callers share one native decoder.
     */
    public native static void destroy();
}
