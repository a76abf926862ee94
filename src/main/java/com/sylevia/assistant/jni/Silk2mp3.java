/*
 * Static bridge to the native xlyvoice library, which is loaded when the class is first used;
 * every method takes file paths (and for some an extra number), hands them to native code and
 * returns its int result.
 */
package com.sylevia.assistant.jni;

public class Silk2mp3 {
    static {
        System.loadLibrary("xlyvoice");
    }

    /**
     * @param silkPath：输入的源silk文件
     * @param text:适用于文件名的单词或语句，可以为空
     * @param mp3Path：输出的mp3文件路径加文件名称包括mp3
     */
    public native static int convert(String silkPath, String text, String mp3Path);


    public native static int convertPcm(String silkPath, String pcmPath);

    public native static int convert2Pcm(String silkPath, String pcmPath);

    /**
     * @param pcmPath：输入的源pcm文件
     * @param mp3Path：输出的mp3文件路径加文件名称包括mp3
     */
    public native static int convertPcm2Mp3(String pcmPath, String mp3Path);


    public native static int getSilkDuration(String silkPath);

    public native static int convertPcmRate(String pcmPath, String mp3Path, int endIdx);


}
