/*
 * Turns text into a string of uppercase initials by looking up each character's pinyin with
 * pinyin4j.
 */
package com.sylevia.assistant.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinYin {

    /**
     * 每个汉字取拼音首字母（大写），其他字符原样大写，例如 "微信abc" 得 "WXABC"
     */
    public static String getFirstLetterAllBig(String text) throws BadHanyuPinyinOutputFormatCombination {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Returns null for characters that are not Chinese, such as letters and digits, which
            // then take the uppercase branch below.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyin != null && pinyin.length > 0) {
                // A character with several readings uses only the first reading returned, so its
                // initial may not match the reading meant in context.
                sb.append(pinyin[0].charAt(0));
            } else {
                // Works one UTF-16 char at a time, so a character outside the BMP passes through
                // as its two surrogate halves, unchanged.
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }
}
