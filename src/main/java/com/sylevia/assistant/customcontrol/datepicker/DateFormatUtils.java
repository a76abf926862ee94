package com.sylevia.assistant.customcontrol.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the time filter and CustomDatePicker, e.g. "1999年01月01日 00:00" with the time and
 * "1999年01月01日" without.
 */
public class DateFormatUtils {
    private static final String DATE_FORMAT_PATTERN = "yyyy年MM月dd日";
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy年MM月dd日 HH:mm";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return format(isPreciseTime).format(new Date(timestamp));
    }

    /**
     * The reverse of long2Str; 0 for a text in another form.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            return format(isPreciseTime).parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static SimpleDateFormat format(boolean isPreciseTime) {
        return new SimpleDateFormat(isPreciseTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN, Locale.CHINA);
    }
}
