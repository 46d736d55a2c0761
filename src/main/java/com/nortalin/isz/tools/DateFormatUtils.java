package com.nortalin.isz.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the times the servers send as milliseconds since the epoch.
 */
public class DateFormatUtils {

    /**
     * Formats a millisecond timestamp in the device's time zone with a SimpleDateFormat pattern,
     * e.g. 0 with "yyyy-MM-dd HH:mm:ss" in UTC+8 gives "1970-01-01 08:00:00".
     */
    public static String timestamp2Date(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }
}
