/*
 * Tests DateUtil's time arithmetic against the current clock and against fixed calendar instants.
 * It covers whole hours since a past time, the signed calendar-day difference between two dates,
 * and the days left until a date written in the server format.
 */
package com.fenvenor.spadesonline.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtilTest {

    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    @Test
    public void hourDiffCountsWholeHours() {
        // Each past time is set a minute beyond or short of an hour boundary, so the assertions
        // show whole hours counted down, not rounded: 59 min gives 0, 5 h 1 min gives 5, 24 h 1
        // min gives 24.
        assertEquals(0, DateUtil.getHourDiff(System.currentTimeMillis() - 59 * 60 * 1000L));
        assertEquals(5, DateUtil.getHourDiff(System.currentTimeMillis() - 5 * HOUR - 60 * 1000L));
        assertEquals(24, DateUtil.getHourDiff(System.currentTimeMillis() - DAY - 60 * 1000L));
    }

    @Test
    public void compareDatesCountsCalendarDays() {
        Calendar morning = Calendar.getInstance();
        // Calendar.set leaves seconds and milliseconds from the current time, and the minutes
        // chosen keep all three instants clear of midnight in the local zone.
        morning.set(2024, Calendar.MARCH, 10, 0, 5);
        Calendar evening = Calendar.getInstance();
        evening.set(2024, Calendar.MARCH, 10, 23, 55);
        Calendar nextMorning = Calendar.getInstance();
        nextMorning.set(2024, Calendar.MARCH, 11, 0, 1);

        assertEquals(0, DateUtil.getCompareDates(morning.getTime(), evening.getTime()));
        // Evening to next morning is only six minutes yet counts 1, so days are counted by local
        // date, not by elapsed 24-hour spans; reversing the order gives a negative count.
        assertEquals(1, DateUtil.getCompareDates(evening.getTime(), nextMorning.getTime()));
        assertEquals(-1, DateUtil.getCompareDates(nextMorning.getTime(), morning.getTime()));
    }

    @Test
    public void diffDateGivesDaysLeftAndZeroWhenOver() {
        // The string is built with the pattern constant DateUtil itself exposes, in US locale, so
        // the test does not depend on the device locale.
        SimpleDateFormat format = new SimpleDateFormat(DateUtil.SERVER_DATE_FORMAT, Locale.US);
        long now = System.currentTimeMillis();

        // 2 days 2 hours ahead gives 3 and 2 hours ahead gives 1, so any part of a day counts as a
        // whole day; a past date, null or unparsable text gives 0.
        assertEquals(3, DateUtil.getDiffDate(format.format(new Date(now + 2 * DAY + 2 * HOUR))));
        assertEquals(1, DateUtil.getDiffDate(format.format(new Date(now + 2 * HOUR))));
        assertEquals(0, DateUtil.getDiffDate(format.format(new Date(now - 2 * HOUR))));
        assertEquals(0, DateUtil.getDiffDate(null));
        assertEquals(0, DateUtil.getDiffDate("not a date"));
    }
}
