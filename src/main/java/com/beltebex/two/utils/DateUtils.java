/*
 * Reads the current hour and minute from a fresh Calendar in the device's default time zone, and
 * formats an hour and minute as two-digit text. One shared instance is made lazily.
 */
package com.beltebex.two.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils {

    private static volatile DateUtils dateUtils;

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        if (dateUtils == null) {
            synchronized (DateUtils.class) {
                if (dateUtils == null) {
                    dateUtils = new DateUtils();
                }
            }
        }
        return dateUtils;
    }

    // 当前时间
    public Calendar getCalendar() {
        // Each call builds a new Calendar, so getCurrentHour and getCurrentMinute read the clock
        // separately.
        return Calendar.getInstance();
    }

    public int getCurrentHour() {
        // HOUR_OF_DAY runs from 0 to 23; for example, 11 PM gives 23.
        return getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public int getCurrentMinute() {
        return getCalendar().get(Calendar.MINUTE);
    }

    // "H:M" with two digits each, e.g. 7:5 -> "07:05"
    public String formatHourAndMinute(int hour, int minute) {
        // Locale.ROOT keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }
}
