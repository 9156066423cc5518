package com.jalnoren.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date-times as "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentDateTime() {
        return DateUtils.formatNow(FORMAT);
    }

    private static long parse(String dateTime) throws ParseException {
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(dateTime).getTime();
    }

    /** Now lies between start and end; false when either cannot be read. */
    public static boolean isInTimeRange(String start, String end) {
        try {
            long now = DateUtils.getCurrentTimeMillis();
            // Both ends are inclusive; when end comes before start, no time is in range.
            return parse(start) <= now && now <= parse(end);
        } catch (Exception e) {
            return false;
        }
    }

    /** Start is now or past; false when it cannot be read. */
    public static boolean isStarted(String start) {
        try {
            // Exactly now counts as started.
            return parse(start) <= DateUtils.getCurrentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }
}
