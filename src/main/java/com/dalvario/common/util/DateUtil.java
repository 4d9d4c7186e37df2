/*
 * Formats, parses and compares dates for display, mostly as yyyy-MM-dd strings or Chinese-labelled
 * text. Methods that take a date string go through parseDate, so a blank or unparsable input there
 * means the current moment. Each method creates its own SimpleDateFormat per call, while the
 * static now, calendar and formattedResult fields are shared and overwritten by the methods that
 * use them. weekdayIndex and weekdayName work as a pair: a Date becomes a Monday-first index 1..7,
 * then a Chinese weekday name.
 */
package com.dalvario.common.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")

public class DateUtil {
    static String monthFormat = "MM";
    static String yearFormat = "yyyy";
    static String yearMonthFormat = "yyyy-MM";
    static String monthDayFormat = "MM.dd";
    static String dateTimeFormat = "yyyy-MM-dd hh:mm:ss";
    static String dayFormat = "dd";
    /**
     * Overwritten by currentMonth, currentYear, yearOf, monthOf and dayOf just before each of them
     * returns it.
     */
    static String formattedResult = "";
    /**
     * Taken again on each currentMonth and currentYear call, so they report the call time.
     */
    static Date now = new Date();
    /**
     * Also taken again on each dayOfMonth call, so it advances past midnight.
     */
    static Calendar calendar = Calendar.getInstance();
    /**
     * Each entry is MMDD, then a space or '*', then a name, which is the shape holidayPattern
     * splits.
     */
    private static final String[] holidays = {
            "0101*元旦",
            "0214 情人节",
            "0308 妇女节",
            "0312 植树节",
            "0315 消费者权益日",
            "0401 愚人节",
            "0501*劳动节",
            "0504 青年节",
            "0509 郝维节",
            "0512 护士节",
            "0601 儿童节",
            "0701 建党节",
            "0801 建军节",
            "0808 父亲节",
            "0816 燕衔泥节",
            "0910 教师节",
            "0928 孔子诞辰",
            "1001*国庆节",
            "1006 老人节",
            "1024 联合国日",
            "1111 光棍节",
            "1225 圣诞节",
    };
    /**
     * Groups: 1 is the month, 2 the day, 3 the space or '*' marker, 4 the name.
     */
    private static final Pattern holidayPattern = Pattern.compile("^(\\d{2})(\\d{2})([\\s\\*])(.+)$");
    /**
     * 当前日期是本月的第几天
     *
     * @return
     */
    public static int dayOfMonth() {
        calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }

    public static String currentMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat(monthFormat);
        now = new Date();
        formattedResult = sdf.format(now);
        return formattedResult;
    }

    public static String currentYear() {
        SimpleDateFormat s = new SimpleDateFormat(yearFormat);
        now = new Date();
        formattedResult = s.format(now);
        return formattedResult;
    }

    public static Date parseDate(String dateStr) {
        // A blank, "null" or unparsable input yields the current time, not null.
        if( StringUtil.isBlank(dateStr) ){
            return new Date();
        }
        // parse reads only the leading yyyy-MM-dd and ignores trailing text such as a time. The
        // default lenient mode rolls an out-of-range month or day forward instead of failing.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = s.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String yearOf(String dateStr) {
        Date date = parseDate(dateStr);
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        formattedResult = s.format(date);
        return formattedResult;
    }

    // 返回文字描述的日期
    public static String formatRelativeTime(long ts) {
        // ts is in seconds, and appending three zeros turns it into milliseconds, so 90 becomes
        // 90000.
        ts = Long.parseLong(ts + "000");
        long now = System.currentTimeMillis();
        // abs gives future times the same labels as past ones, so a time 5 minutes ahead also
        // reads 5分钟前.
        long disTime = Math.abs(now - ts);
        String tip = "";
        if (disTime < 1000 * 60) {
            tip = "刚刚";
        } else if (disTime >= 1000 * 60 && disTime < 1000 * 60 * 60) {
            // Whole minutes, truncated: 150000 ms gives 2分钟前.
            tip = (disTime / 60000) + "分钟前";
        } else if (disTime >= 1000 * 60 * 60 && disTime < 1000 * 60 * 60 * 24) {
            tip = (disTime / 3600000) + "小时前";
        } else if (disTime >= 1000 * 60 * 60 * 24 && disTime < 1000 * 60 * 60 * 24 * 4) {
            tip = (disTime / 86400000) + "天前";
        } else if (disTime > 34560000L && disTime < 31557600000L) {
            Calendar c2 = Calendar.getInstance();
            int currentYear = c2.get(Calendar.YEAR);
            c2.setTimeInMillis(ts);
            int postYear = c2.get(Calendar.YEAR);
            String style = "MM-dd";
            // The year is printed only when ts falls in a different calendar year from now.
            if( currentYear != postYear ){
               style = "yyyy-MM-dd";
            }
            SimpleDateFormat format = new SimpleDateFormat(style);
            tip = format.format(new Date(ts));
        } else {
            tip = "一年前";
        }
        return tip;
    }

    public static String currentChineseDateTime() {
        SimpleDateFormat s = new SimpleDateFormat("yy年MM月dd日HH时mm分ss秒");
        Date date = new Date();
        String tstr = s.format(date);
        return tstr;
    }

    public static String today() {
        // Stays empty only if formatting throws, since the catch does nothing.
        String day = "";
        try {
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            day = s.format(date);
        } catch (Exception e) {

        }
        return day;
    }

    public static String currentTimestamp() {
        // Whole seconds since the epoch; the long division drops the milliseconds.
        String timestamp = System.currentTimeMillis() / 1000L + "";
        return timestamp;

    }

    public static String convertChineseDate(String dateStr) {
        SimpleDateFormat s = new SimpleDateFormat("yyy年MM月dd");
        Date date = null;
        // Stays null when the text doesn't fit year年month月day, so callers get null rather than
        // today's date.
        String result = null;
        try {
            date = s.parse(dateStr);
            SimpleDateFormat s2 = new SimpleDateFormat("yyy-MM-dd");
            result = s2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String monthOf(String dateStr) {
        SimpleDateFormat s = new SimpleDateFormat(monthFormat);
        // Because the date goes through parseDate, blank input gives the current month; dayOf does
        // the same for the day.
        formattedResult = s.format(parseDate(dateStr));
        return formattedResult;
    }

    public static String dayOf(String dateStr) {
        SimpleDateFormat s = new SimpleDateFormat(dayFormat);
        formattedResult = s.format(parseDate(dateStr));
        return formattedResult;
    }

    public static String formatMonthDay(Date date) {
        SimpleDateFormat s = new SimpleDateFormat("MM月dd日");
        return s.format(date);
    }

    public static String formatMonthDayOf(String str) {
        return formatMonthDay(parseDate(str));
    }

    /**
     * Calendar's DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting 1 gives 0..6, and the
     * table turns 0 into 7, so Wednesday (4) becomes 3 and Sunday (1) becomes 7.
     */
    public static int weekdayIndex(Date date) {
        if (date != null) {
            int[] weekdays = {7, 1, 2, 3, 4, 5, 6};//星期天为一个星期的第一天，故1-1=0；
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(date);
            int week = calendar.get(Calendar.DAY_OF_WEEK); //一个星期的第几天（星期天是第一天）
            week--;
            week = week < 0 ? 0 : week;
            return weekdays[week];

        }
        // A null date counts as Monday (1).
        return 1;
    }

    public static String weekdayNameOf(String yyyyMmDd) {
        return weekdayName(weekdayIndex(parseDate(yyyyMmDd)));
    }

    public static String firstDayOfMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 0);
        // Moves to day 1 of the current month; the time of day stays but isn't formatted.
        calendar.set(Calendar.DATE, 1);
        date = calendar.getTime();
        return format.format(date);
    }
    public static String lastDayOfMonth() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum is this month's length, 28 to 31, leap years included.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        date = calendar.getTime();
        return format.format(date);
    }

    //两日期之间的天数
    public static int daysBetween(String start, String end) {
        long t1 = parseDate(start).getTime();
        long t2 = parseDate(end).getTime();
        // Both sides normally parse to midnight, so the gap is whole days, and end before start
        // gives a negative count. A blank side means now, with its time of day, and the division
        // truncates toward zero, so 36 hours counts as 1.
        return (int) ((t2 - t1) / 1000 / 60 / 60 / 24);
    }

    /**
     * 计算两个时间差
     */
    public static long timeDiff(Date date1, Date date2, int dateType) {
        // 秒 分 时 天
        if (date1 == null || date2 == null) {
            // Null on either side gives 0, as an unknown dateType does.
            return 0;
        }
        try {
            // Positive when date2 is later. Each case truncates toward zero, e.g. 90000 ms with
            // type 1 gives 1.
            long diff = date2.getTime() - date1.getTime();
            switch (dateType) {
                case 0:
                    return diff / 1000;
                case 1:
                    return diff / (60 * 1000);
                case 2:
                    return diff / (60 * 60 * 1000);
                case 3:
                    return diff / (24 * 60 * 60 * 1000);
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Takes weekdayIndex's Monday-first 1..7; any other value returns null.
     */
    public static String weekdayName(int weeksIndex){
       String weekNName = null;
        switch (weeksIndex){
            case 1:
                weekNName = "星期一";
                break;
            case 2:
                weekNName = "星期二";
                break;
            case 3:
                weekNName = "星期三";
                break;
            case 4:
                weekNName = "星期四";
                break;
            case 5:
                weekNName = "星期五";
                break;
            case 6:
                weekNName = "星期六";
                break;
            case 7:
                weekNName = "星期日";
                break;
        }
        return weekNName;
    }

}
