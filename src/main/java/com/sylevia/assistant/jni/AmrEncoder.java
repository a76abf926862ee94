package com.sylevia.assistant.jni;

public class AmrEncoder {
    static {
        System.loadLibrary("amr-codec");
    }

    /**
     * These calls take no state handle, unlike AmrDecoder, so init, reset and exit all act on one
     * native encoder.
     */
    public native static void init(int flagDtx);

    public enum Mode {
        MR475,
        MR515,
        MR59,
        MR67,
        MR74,
        MR795,
        MR102,
        MR122,
        MRDTX,
        N_MODES
    }

    /*
     * encode a frame
     * input:
     * pcm: pcm data
     * mode: AMR format modes
     * output:
     * amr: encoded data
     * return:
     * the count of amr data
     */
    public native static int encode(int mode, short[] pcm, byte[] amr);

    public native static void reset();

    public native static void exit();
}
