package com.sylevia.assistant.jni;

public class AmrDecoder {
    static {
        System.loadLibrary("amr-codec");
    }

    /**
     * Returns the address of a native decoder state; pass it to every decode call and release it
     * with exit.
     */
    public native static long init ();

    /*
     * decode a frame
     * input:
     * amr: amr encoded data
     * output:
     * pcm: decoded data
     */
    public native static void decode(long stateAddress, byte[] amr, short[] pcm);

    public native static void exit(long stateAddress);
}
