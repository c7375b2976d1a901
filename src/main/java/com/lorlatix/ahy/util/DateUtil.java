/*
 * Converts between timestamps, date strings and duration text using two shared formats, yyyy-MM-dd
 * and yyyy-MM-dd HH:mm:ss. Day-boundary helpers format a timestamp as a date string, then parse it
 * back with a fixed time appended, so every result follows the device's default time zone.
 */
package com.lorlatix.ahy.util;

import com.lorlatix.ahy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Suffixes are read from resources when the class is first loaded, so the application context
     * must already exist by then.
     */
    private static String hourSuffix = UiUtil.getString(R.string.sc_tiredDetail_r1_p);//时
    private static String minuteSuffix = UiUtil.getString(R.string.sc_tiredDetail_r2_p);//分

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的日期字符串转为时间戳
     */
    public static long parseDateTime(String dateString) {
        Date d = null;
        try {
            d = dateTimeFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    /**
     * 将时间戳转为 yyyy-MM-dd HH:mm:ss 格式的日期字符串
     */
    public static String formatDateTime(long timestamp) {
        Date date = new Date(timestamp);
        return dateTimeFormat.format(date);
    }

    /**
     * 判断两个时间是不是同一天
     *
     * @param time1 时间戳
     * @param time2 时间戳
     * @return 两个时间是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        String date1 = formatDate(time1);
        String date2 = formatDate(time2);
        Logger.info("是否是同一天："+date1+" : "+date2);
        // The local date strings are compared, so 23:59 on one day and 00:01 on the next count as
        // different days even though they are two minutes apart.
        return date1.equals(date2);
    }

    /**
     * 取时间戳的小时
     *
     * @param millis 时间戳
     * @return 小时
     */
    public static int getHourOfDay(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        return Integer.parseInt(sdf.format(date));
    }

    /**
     * 获取 yyyy-MM-dd HH:mm:ss 格式的时间是星期几
     */
    public static String getDayOfWeek(String time) {
        // If parsing fails, the current time is kept, so today's weekday is returned.
        Date date = new Date();
        try {
            date = dateTimeFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers days from 1 for Sunday to 7 for Saturday, and that number is returned
        // as text.
        return String.valueOf(dayOfWeek);
    }

    /**
     * 把毫秒时长转为 x时x分
     */
    public static String formatDuration(long millis) {
        long minute = millis / 1000 / 60;
        long hour = minute / 60;
        // Minutes are totalled first, then split: 5,400,000 ms is 90 minutes, giving 1 hour and 90
        // % 60 = 30 minutes, and leftover seconds are dropped.
        return hour + hourSuffix + minute % 60 + minuteSuffix;
    }

    /**
     * 根据当天获取昨天的日期
     */
    public static String getYesterdayDate(String day) {
        // If day cannot be parsed, today minus one day is returned.
        Date date = new Date();
        try {
            date = dateFormat.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        //把日期往前移动一天
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    /**
     * 把毫秒转为分钟
     */
    public static int toMinutes(long millis) {
        long result = millis / 1000 / 60;
        return (int) result;
    }

    /**
     * 把毫秒转为小时
     */
    public static float toHours(long millis) {
        // Whole minutes come from integer division before the float division, so seconds are lost:
        // 5,430,000 ms is 90 minutes, giving 1.5.
        return millis / 1000 / 60 / 60.0f;
    }

    /**
     * 把时间戳转为 yyyy-MM-dd  格式
     */
    public static String formatDate(long millis) {
        Date date = new Date(millis);
        return dateFormat.format(date);
    }

    /**
     * 取时间戳当天 23:59:59 的时间戳
     */
    public static long getEndOfDay(long millis) {
        String date = formatDate(millis);
        // The result is the last whole second of the local day, not its final millisecond.
        return parseDateTime(date + " 23:59:59");
    }

    /**
     * 取时间戳当天 00:00:00 的时间戳
     */
    public static long getStartOfDay(long millis) {
        String date = formatDate(millis);
        return parseDateTime(date + " 00:00:00");
    }
}
