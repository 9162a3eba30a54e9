package com.fenvenor.spadesonline.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The format of dates the server sends as text (the same as the app's Gson date format).
     */
    public static final String SERVER_DATE_FORMAT = "dd-MM-yyyy HH:mm";
    private static final long HOUR_MILLIS = 60 * 60 * 1000L;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Whole hours elapsed since the given time (System.currentTimeMillis based).
     */
    public static long getHourDiff(long millis) {
        return (System.currentTimeMillis() - millis) / HOUR_MILLIS;
    }

    /**
     * Calendar days from the day of first to the day of second: 0 on the same day, 1 when second
     * is the next day, negative when second is earlier.
     */
    public static int getCompareDates(Date first, Date second) {
        long firstDay = startOfDay(first).getTimeInMillis();
        long secondDay = startOfDay(second).getTimeInMillis();
        // Rounded, because a daylight saving change makes a day 23 or 25 hours long.
        return (int) Math.round((secondDay - firstDay) / (double) DAY_MILLIS);
    }

    /**
     * Days left until the given server date, counting a started day as a whole one; 0 when the
     * date is empty, unreadable or already past.
     */
    public static long getDiffDate(String date) {
        if (date == null || date.isEmpty())
            return 0;
        try {
            Date end = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
            long left = end.getTime() - System.currentTimeMillis();
            if (left <= 0)
                return 0;
            return (left + DAY_MILLIS - 1) / DAY_MILLIS;
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
