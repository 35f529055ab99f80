/*
 * Formats epoch milliseconds with a fresh formatter in the CHINA locale and default time zone; 0
 * with the date pattern gives 1970-01-01 in UTC.
 */
package com.seltalia.chatalpha.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getDateFormat() {
        return "yyyy-MM-dd";
    }

    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
