/*
 * Strips the forbidden characters everywhere in the name, then trims spaces, so " a:b " becomes
 * "ab".
 */
package com.sylevia.assistant.tools;

/**
 * 文件名检查
 */
public class FileNameCheck {

    /**
     * 去掉文件名里不允许的字符 \ / : * ? " < > | 和控制字符
     */
    public static String filterFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "").trim();
    }
}
