// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the device time zone. Timestamps are UNIX seconds.
 */
public class DateUtil {

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String formatTime(long seconds, String format) {
        return formatDate(new Date(seconds * 1000L), format);
    }

    public static String getCurrentTime(String format) {
        return formatDate(new Date(), format);
    }

    /** Seconds since the epoch, or 0 when the text does not match the format. */
    public static long getTimeStamp(String time, String format) {
        Date date = parse(time, format);
        return date == null ? 0 : date.getTime() / 1000L;
    }

    /** The parsed date, or the current date when the text does not match the format. */
    public static Date parseTime(String time, String format) {
        Date date = parse(time, format);
        return date == null ? new Date() : date;
    }

    /** First (Monday) or last (Sunday) day of this or the previous week, as yyyy-MM-dd. */
    public static String getWeekDate(boolean end, boolean previousWeek) {
        Calendar calendar = Calendar.getInstance();
        if (previousWeek) {
            calendar.add(Calendar.DAY_OF_MONTH, -7);
        }
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        if (end) {
            calendar.add(Calendar.DAY_OF_MONTH, 6);
        }
        return formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    /** First or last day of this or the previous month, as yyyy-MM-dd. */
    public static String getMonthDate(boolean end, boolean previousMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (previousMonth) {
            calendar.add(Calendar.MONTH, -1);
        }
        if (end) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return formatDate(calendar.getTime(), "yyyy-MM-dd");
    }

    private static Date parse(String time, String format) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
