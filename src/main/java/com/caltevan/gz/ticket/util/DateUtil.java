/*
 * Builds date and time choices from the device clock for the sale calendar and for pick-up
 * bookings, plus parsing and text helpers. toDate turns a Calendar into a Date bean with a 1-based
 * month and a weekday name, and most methods go through it. The booking lists share minute
 * arithmetic: toMinutes gives minutes since midnight, roundUpToStep moves to the next 10-minute
 * mark, and getFirstMinute picks where the hour and minute lists start.
 */
package com.caltevan.gz.ticket.util;

import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.DateBean;
import com.caltevan.gz.ticket.data.bean.Mouth;
import com.caltevan.gz.ticket.data.bean.SaleDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 接送车时间的分钟间隔
     */
    private static final int MINUTE_STEP = 10;

    /**
     * yyyy-MM-dd, month 1-based
     */
    public static String getDateString(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * 今天，可点
     */
    public static Date getCurrentDay() {
        Date today = toDate(Calendar.getInstance());
        today.setToday(true);
        today.setClick(true);
        return today;
    }

    /**
     * 从今天起连续 days 天的可售日期，第一天为今天，第二天为明天
     */
    public static List<Date> getTravelDateSectionNew(int days) {
        List<Date> dates = new ArrayList<Date>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            Date date = toDate(calendar);
            date.setClick(true);
            date.setToday(i == 0);
            date.setTomnrron(i == 1);
            dates.add(date);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * 日历的月份表格，从 year-month（1 起）到最后一个可售日所在的月。
     * 每月前面补空格（date 为 0）使 1 号落在其星期列（周日为第一列）；
     * 从 day 起 preSaleDay 天可点，节假日带名称，play 为 1 的是休息日。
     */
    public static List<Mouth> getDateSectionNew(int year, int month, int day, SaleDate.SaleDateResult result) {
        Calendar today = Calendar.getInstance();
        // clear drops the time of day, so today and every clone made from it sit at midnight, and
        // the before/after checks below compare dates only.
        today.clear();
        today.set(year, month - 1, day);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Calendar lastSaleDay = (Calendar) today.clone();
        // preSaleDay counts today itself, so 30 gives today plus 29 days.
        lastSaleDay.add(Calendar.DAY_OF_MONTH, result.getPreSaleDay() - 1);

        List<Mouth> months = new ArrayList<Mouth>();
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        do {
            int y = first.get(Calendar.YEAR);
            int m = first.get(Calendar.MONTH) + 1;
            List<Date> cells = new ArrayList<Date>();
            // Blank cells put day 1 under its weekday with Sunday first: DAY_OF_WEEK runs from 1
            // (Sunday) to 7, so a month starting on Wednesday (4) gets 3 blanks.
            int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
            for (int i = 0; i < blanks; i++) {
                Date blank = new Date();
                blank.setYear(y);
                blank.setMonth(m);
                cells.add(blank);
            }
            Calendar cell = (Calendar) first.clone();
            int maxDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= maxDay; d++) {
                cell.set(Calendar.DAY_OF_MONTH, d);
                Date date = toDate(cell);
                date.setToday(sameDay(cell, today));
                date.setTomnrron(sameDay(cell, tomorrow));
                // A day is clickable from today through the last sale day inclusive; since all
                // three Calendars are at midnight, only the date counts.
                date.setClick(!cell.before(today) && !cell.after(lastSaleDay));
                markHoliday(date, result.getHolidays());
                cells.add(date);
            }
            Mouth mouth = new Mouth();
            mouth.setMouth(y + "年" + m + "月");
            mouth.setList(cells);
            months.add(mouth);
            first.add(Calendar.MONTH, 1);
        } while (!first.after(lastSaleDay));
        return months;
    }

    /**
     * "yyyy-MM-dd…" 的日期及星期，如 "3月7日 周四"；无法解析时为 ""
     */
    public static String getWeekFromDate(String date) {
        // A string shorter than 10 characters can't hold yyyy-MM-dd, so it is rejected before
        // parsing; only the first 10 characters are parsed, so any time part is ignored.
        if (TextUtil.isEmptyString(date) || date.length() < 10) {
            return "";
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Non-lenient parsing makes an impossible day, such as the 30th of February, fail
            // instead of rolling over into March.
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date.substring(0, 10)));
            Date day = toDate(calendar);
            return day.getText() + " " + day.getWeek();
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"（或 "yyyy-MM-dd HH:mm"）的毫秒时间；无法解析时为 0
     */
    public static long getDateTime(String dateTime) {
        if (TextUtil.isEmptyString(dateTime)) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};
        for (String pattern : patterns) {
            try {
                // The seconds pattern is tried first. SimpleDateFormat.parse accepts a leading
                // match, so the shorter pattern alone would also accept strings with seconds but
                // silently drop them.
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateTime.trim()).getTime();
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        return 0;
    }

    /**
     * 待支付倒计时提示，Html 文本，如 "请在17分59秒内完成支付…"
     */
    public static String getText(int remainingSeconds) {
        // Splits the total into minutes and seconds, e.g. 1079 gives 17 and 59.
        int minutes = remainingSeconds / 60;
        int seconds = remainingSeconds % 60;
        return "请在<font color=\"#ec260c\">" + String.format("%02d分%02d秒", minutes, seconds)
                + "</font>内完成支付，超时订单将自动取消";
    }

    /**
     * 接送车可约日期：今天起 maxPreDay 天后为止。今天已约不到（当前时间加 lastMinute 分钟超过结束时间）时从明天开始。
     * 名称如 "3月7日 今天"，值为 yyyy-MM-dd。
     */
    public static List<DateBean> getMaxDate(String maxPreDay, String[] startHm, String[] endHm, String lastMinute) {
        List<DateBean> dates = new ArrayList<DateBean>();
        int days = TextUtil.isEmptyString(maxPreDay) ? 0 : Integer.parseInt(maxPreDay.trim());
        // Today is offered only if the earliest bookable minute (now plus lastMinute, rounded up
        // to 10) is not past the end time.
        boolean todayOpen = getEarliestToday(lastMinute) <= toMinutes(endHm);
        Calendar calendar = Calendar.getInstance();
        // i runs up to days inclusive, so maxPreDay 3 gives up to four dates. Labels follow i, so
        // when today is closed the first entry is still labelled as tomorrow.
        for (int i = 0; i <= days; i++) {
            if (i > 0 || todayOpen) {
                Date date = toDate(calendar);
                String label = i == 0 ? "今天" : (i == 1 ? "明天" : date.getWeek());
                DateBean bean = new DateBean();
                bean.setName(date.getText() + " " + label);
                bean.setValue(date.getDateString());
                dates.add(bean);
            }
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    /**
     * 可约的小时，名称如 "08时"，值如 "08"。today 为 true 时从今天最早可约时间算起。
     */
    public static List<DateBean> getHourList(String[] startHm, String[] endHm, String lastMinute, boolean today) {
        List<DateBean> hours = new ArrayList<DateBean>();
        int first = getFirstMinute(startHm, endHm, lastMinute, today);
        int end = toMinutes(endHm);
        // Lists hours from the one holding the first bookable minute up to the end hour inclusive;
        // e.g. first 490 (8:10) and end 1080 (18:00) give 08 through 18.
        for (int hour = first / 60; hour < 24 && hour * 60 <= end; hour++) {
            String value = String.format("%02d", hour);
            DateBean bean = new DateBean();
            bean.setName(value + "时");
            bean.setValue(value);
            hours.add(bean);
        }
        return hours;
    }

    /**
     * hour 小时内可约的分钟，每 10 分钟一项，名称如 "30分"，值如 "30"。
     * todayNow 为 true（今天且为第一个小时）时从今天最早可约时间算起。
     */
    public static List<DateBean> getMinuteList(String[] startHm, String[] endHm, String lastMinute, boolean todayNow, String hour) {
        List<DateBean> minutes = new ArrayList<DateBean>();
        int hourStart = Integer.parseInt(hour.trim()) * 60;
        // The range is clipped to this hour and to the bookable window: it starts at the later of
        // the first bookable minute and the hour's start, and ends at the earlier of the end time
        // and the hour's last minute.
        int from = Math.max(getFirstMinute(startHm, endHm, lastMinute, todayNow), hourStart);
        int to = Math.min(toMinutes(endHm), hourStart + 59);
        // For example, hour "08" with a first bookable minute of 490 runs from 490 to 539, giving
        // 10, 20, 30, 40 and 50.
        for (int minute = from; minute <= to; minute += MINUTE_STEP) {
            String value = String.format("%02d", minute - hourStart);
            DateBean bean = new DateBean();
            bean.setName(value + "分");
            bean.setValue(value);
            minutes.add(bean);
        }
        return minutes;
    }

    private static Date toDate(Calendar calendar) {
        Date date = new Date();
        date.setYear(calendar.get(Calendar.YEAR));
        date.setMonth(calendar.get(Calendar.MONTH) + 1);
        date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK is 1 for Sunday, which is why WEEKS starts with Sunday.
        date.setWeek(WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
        return date;
    }

    private static boolean sameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static void markHoliday(Date date, List<SaleDate> holidays) {
        if (holidays == null) {
            return;
        }
        for (SaleDate holiday : holidays) {
            if (holiday.getYearInt() == date.getYear() && holiday.getMouth() == date.getMonth()
                    && holiday.getDateInt() == date.getDate()) {
                date.setHoliday(true);
                date.setDateFull(holiday.getName());
                date.setRestDay(holiday.getPlay() == 1);
                return;
            }
        }
    }

    /**
     * 时、分数组换成当天的分钟数，如 {"07","30"} 为 450
     */
    private static int toMinutes(String[] hm) {
        return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim());
    }

    private static int roundUpToStep(int minutes) {
        // Rounds up to a multiple of 10, e.g. 451 becomes 460 while 450 stays 450.
        return (minutes + MINUTE_STEP - 1) / MINUTE_STEP * MINUTE_STEP;
    }

    /**
     * 今天最早可约时间：现在加 lastMinute 分钟，按分钟间隔向上取整
     */
    private static int getEarliestToday(String lastMinute) {
        Calendar now = Calendar.getInstance();
        int last = TextUtil.isEmptyString(lastMinute) ? 0 : Integer.parseInt(lastMinute.trim());
        // Late in the day the total can pass 1440: 23:50 plus 30 gives 1460, which is past any end
        // time and so closes today.
        return roundUpToStep(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + last);
    }

    /**
     * 最早可约的分钟数。今天已约不到时日期从明天开始，所以按非今天算。
     */
    private static int getFirstMinute(String[] startHm, String[] endHm, String lastMinute, boolean today) {
        int first = roundUpToStep(toMinutes(startHm));
        if (today) {
            int earliest = getEarliestToday(lastMinute);
            // The now-based time replaces the start only when it is later and still within the end
            // time. When it is past the end, the plain start time is kept.
            if (earliest > first && earliest <= toMinutes(endHm)) {
                first = earliest;
            }
        }
        return first;
    }
}
