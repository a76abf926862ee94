// Stands in for XUtil's DateUtils (com.xuexiang:xutil), which no registry serves: the members this app calls.
package com.xuexiang.xutil.data;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }

    public static long date2Millis(Date date) {
        return date.getTime();
    }

    public static Date nDaysBeforeToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    public static Date nMonthsBeforeToday(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /** The span from date2 to date1, in units of the given milliseconds. */
    public static long getTimeSpan(Date date1, Date date2, int unit) {
        return Math.abs(date1.getTime() - date2.getTime()) / unit;
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
