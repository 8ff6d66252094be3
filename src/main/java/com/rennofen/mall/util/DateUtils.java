/*
 * Each public method picks a pattern and hands the text to the private format. That method parses
 * whole seconds and multiplies them by 1000 for Date's milliseconds. It then formats the result in
 * the device's default time zone and locale.
 */
package com.rennofen.mall.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the server's times (Unix seconds as text) into display text. Text that is not a number is
 * returned as it is.
 */
public class DateUtils {

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String formatTime(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String format(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    private static String format(String seconds, String pattern) {
        long time;
        try {
            // A null or non-numeric text, such as "abc", fails parseLong and is returned
            // unchanged.
            time = Long.parseLong(seconds);
        } catch (NumberFormatException e) {
            return seconds;
        }
        // A new SimpleDateFormat is made on every call because that class is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time * 1000));
    }
}
