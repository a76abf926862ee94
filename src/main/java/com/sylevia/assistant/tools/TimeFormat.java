package com.sylevia.assistant.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间戳（毫秒）与文字的转换
 */
public class TimeFormat {

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 解析失败返回 0
     */
    private static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 分组标题：2024-06-15
     */
    public static String getDayString(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * 取标题开头的 yyyy-MM-dd
     */
    public static long getStringToDate(String time) {
        return parse("yyyy-MM-dd", time);
    }

    /**
     * 按小时分组的标题：2024-06-15 14点
     */
    public static String getDayAndHourString(long time) {
        return format("yyyy-MM-dd HH点", time);
    }

    public static String getDateToString(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String getTimeString(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getTimeToString(long time) {
        return format("HH:mm:ss", time);
    }

    public static String getDayStringWitoutYear(long time) {
        return format("MM-dd", time);
    }

    /**
     * 服务器时间 yyyy-MM-dd HH:mm:ss
     */
    public static long getServerSrringToDate(String time) {
        return parse("yyyy-MM-dd HH:mm:ss", time);
    }

    public static long getTodayZero() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isThisYear(long time) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) == year;
    }

    /**
     * 时间选择器的文字：2024年6月15日 14点
     */
    public static long getNameToDate(String time) {
        return parse("yyyy年M月d日 H点", time);
    }

    /**
     * 微信语音文件名里的时间：去掉 "msg_" 后第 2 到 11 位是 HHmmMMddyy，解析失败用当前时间
     */
    public static long getWechatNameToDate(String fileName) {
        String time = fileName.replace("msg_", "").substring(2, 12);
        try {
            return new SimpleDateFormat("HHmmMMddyy").parse(time).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
