package com.lorlatix.ahy.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /** Parse and format of day and time, day bounds, same day, hour, weekday and the day before, as the rules use them. */
    @Test
    public void parsesAndFormatsDays() {
        // Parse and format use the same pattern and the default time zone, so the round trip is
        // exact.
        long t = DateUtil.parseDateTime("2024-03-01 13:45:10");
        assertEquals("2024-03-01 13:45:10", DateUtil.formatDateTime(t));
        assertEquals("2024-03-01", DateUtil.formatDate(t));
        assertEquals(13, DateUtil.getHourOfDay(t));
        long start = DateUtil.getStartOfDay(t);
        long end = DateUtil.getEndOfDay(t);
        assertEquals("2024-03-01 00:00:00", DateUtil.formatDateTime(start));
        // The end of day is the last whole second, not the next midnight; one second later is
        // already the next day.
        assertEquals("2024-03-01 23:59:59", DateUtil.formatDateTime(end));
        assertTrue(DateUtil.isSameDay(start, end));
        assertFalse(DateUtil.isSameDay(end, end + 1000));
        // Weekdays are strings from "1" for Sunday to "7" for Saturday. 2024-06-02 is a Sunday.
        assertEquals("1", DateUtil.getDayOfWeek("2024-06-02 00:00:00"));
        assertEquals("2", DateUtil.getDayOfWeek("2024-06-03 23:59:59"));
        assertEquals("7", DateUtil.getDayOfWeek("2024-06-08 12:00:00"));
        // 2024 is a leap year, and the day before January 1 falls in the previous year.
        assertEquals("2024-02-29", DateUtil.getYesterdayDate("2024-03-01"));
        assertEquals("2023-12-31", DateUtil.getYesterdayDate("2024-01-01"));
    }

    /** Durations in minutes, hours and as hours and minutes, floored to whole minutes. */
    @Test
    public void convertsDurations() {
        // 5459999 ms is 90.99 minutes, floored to 90. The hours value 1.5 is 90 / 60, so it is
        // built from the floored minutes.
        assertEquals(90, DateUtil.toMinutes(5459999));
        assertEquals(1.5f, DateUtil.toHours(5459999), 0f);
        assertEquals("1时30分", DateUtil.formatDuration(5459999));
        // 59999 ms is under one minute and shows as zero.
        assertEquals("0时0分", DateUtil.formatDuration(59999));
    }
}
