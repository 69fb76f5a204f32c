/*
 * Calls DateUtil's static helpers directly, with no Android runtime. It checks their texts and
 * lists against fixed dates, or against values computed from Calendar.getInstance at run time, so
 * the day-dependent tests hold on any date. The shuttle tests feed service hours as {hour, minute}
 * string pairs and a notice in minutes.
 */
package com.caltevan.gz.ticket.util;

import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.DateBean;
import com.caltevan.gz.ticket.data.bean.Mouth;
import com.caltevan.gz.ticket.data.bean.SaleDate;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The date rules behind the order countdown, the date lists of the ticket search and the
 * shuttle time wheels.
 */
public class DateUtilTest {

    @Test
    public void payCountdownComesFromTheTwoServerTimes() {
        // getDateTime gives milliseconds, so the difference divided by 1000 is seconds: 18 minutes
        // give 1080.
        long seconds = (DateUtil.getDateTime("2024-05-01 10:18:00") - DateUtil.getDateTime("2024-05-01 10:00:00")) / 1000;
        assertEquals(1080, seconds);
        // A time without seconds parses too: one minute apart gives 60.
        assertEquals(60, (DateUtil.getDateTime("2024-05-01 10:01") - DateUtil.getDateTime("2024-05-01 10:00")) / 1000);
        // Text that does not parse gives 0 rather than an exception.
        assertEquals(0, DateUtil.getDateTime("soon"));
        // 1079 s = 17 min 59 s; contains allows text around the figure.
        assertTrue(DateUtil.getText(1079).contains("17分59秒"));
    }

    @Test
    public void weekdayTextOfADepartureTime() {
        // Seconds in the input are optional; the result is month, day and weekday.
        assertEquals("5月1日 周三", DateUtil.getWeekFromDate("2024-05-01 08:30"));
        assertEquals("12月25日 周三", DateUtil.getWeekFromDate("2024-12-25 08:30:00"));
        assertEquals("", DateUtil.getWeekFromDate(""));
    }

    @Test
    public void travelDatesStartTodayAndFollowDayByDay() {
        List<Date> dates = DateUtil.getTravelDateSectionNew(15);
        assertEquals(15, dates.size());
        Calendar calendar = Calendar.getInstance();
        assertEquals(DateUtil.getCurrentDay(), dates.get(0));
        assertTrue(dates.get(0).isToday());
        assertTrue(dates.get(1).isTomnrron());
        // Day 14 after today is the 15th and last entry; Calendar months start at 0, hence the +1
        // for getDateString.
        calendar.add(Calendar.DAY_OF_MONTH, 14);
        Date last = dates.get(14);
        assertEquals(DateUtil.getDateString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)), last.getDateString());
        for (Date date : dates) {
            assertTrue(date.isClick());
        }
    }

    @Test
    public void calendarMonthsMarkTheSaleWindowAndHolidays() {
        // 2024-04-28 (a Sunday), 10 days on sale: through 2024-05-07. May 1st 2024 is a Wednesday.
        SaleDate.SaleDateResult result = new Gson().fromJson(
                "{\"preSaleDay\":10,\"holidays\":[{\"name\":\"劳动节\",\"year\":\"2024-05-01\",\"play\":1}]}",
                SaleDate.SaleDateResult.class);
        // Today is passed in as 2024-04-28 instead of read from the clock, so the grid is the same
        // on every run.
        List<Mouth> months = DateUtil.getDateSectionNew(2024, 4, 28, result);
        // The window reaches into May but not June, so two months.
        assertEquals(2, months.size());
        assertEquals("2024年5月", months.get(1).getMouth());

        List<Date> april = months.get(0).getList();
        // April 1st 2024 is a Monday: one blank cell before it
        assertEquals(0, april.get(0).getDate());
        assertEquals(1, april.get(1).getDate());
        // With one blank cell, day d sits at index d: 28 is today and 29 is tomorrow.
        Date today = april.get(28);
        assertEquals(28, today.getDate());
        assertTrue(today.isToday() && today.isClick());
        assertTrue(april.get(29).isTomnrron());
        assertFalse("past days can't be picked", april.get(27).isClick());

        List<Date> may = months.get(1).getList();
        // 3 blank cells, then May 1st
        Date labourDay = may.get(3);
        assertEquals(1, labourDay.getDate());
        // The holiday's date string sits in its year field and matches the cell; with play 1 the
        // day is both holiday and rest day, and the name replaces the full date text.
        assertTrue(labourDay.isHoliday() && labourDay.isRestDay());
        assertEquals("劳动节", labourDay.getDateFull());
        // Index 3+6 is May 7, the last day on sale; 3+7 is May 8, one past it.
        assertTrue(may.get(3 + 6).isClick());
        assertFalse("past the sale window", may.get(3 + 7).isClick());
    }

    /**
     * Pulls out the values so a whole list compares as one string.
     */
    private static List<String> values(List<DateBean> beans) {
        List<String> values = new ArrayList<String>();
        for (DateBean bean : beans) {
            values.add(bean.getValue());
        }
        return values;
    }

    @Test
    public void shuttleWheelsStayInsideTheServiceHours() {
        String[] start = {"07", "05"};
        String[] end = {"09", "20"};
        // Hours run from the start hour 07 to the end hour 09 inclusive when today is false.
        assertEquals("[07, 08, 09]", values(DateUtil.getHourList(start, end, "30", false)).toString());
        // In the start hour minutes go by tens and must not fall before 05, so 00 is dropped and
        // 10 comes first.
        assertEquals("[10, 20, 30, 40, 50]", values(DateUtil.getMinuteList(start, end, "30", false, "07")).toString());
        // In the end hour minutes stop at 20, inclusive.
        assertEquals("[00, 10, 20]", values(DateUtil.getMinuteList(start, end, "30", false, "09")).toString());

        // no time left today (a day's notice needed): the dates start tomorrow and its hours are whole
        List<DateBean> dates = DateUtil.getMaxDate("2", start, end, "1440");
        assertEquals(2, dates.size());
        assertTrue(dates.get(0).getName().endsWith("明天"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(DateUtil.getDateString(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH)), dates.get(0).getValue());
        assertEquals("[07, 08, 09]", values(DateUtil.getHourList(start, end, "1440", true)).toString());
    }

    @Test
    public void shuttleTodayStartsAfterTheNotice() {
        Calendar now = Calendar.getInstance();
        // Earliest bookable minute of the day: now plus the 60-minute notice, e.g. 14:35 gives
        // 14*60+35+60 = 935.
        int earliest = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 60;
        String[] start = {"00", "00"};
        String[] end = {"23", "50"};
        List<DateBean> dates = DateUtil.getMaxDate("0", start, end, "60");
        // Past 23:50, the last time in the window, nothing is left today and the list must be
        // empty.
        if (earliest > 23 * 60 + 50) {
            // 今天已无可约时间
            assertTrue(dates.isEmpty());
            return;
        }
        assertEquals(1, dates.size());
        assertTrue(dates.get(0).getName().endsWith("今天"));
        List<DateBean> hours = DateUtil.getHourList(start, end, "60", true);
        int firstHour = Integer.parseInt(hours.get(0).getValue());
        List<DateBean> minutes = DateUtil.getMinuteList(start, end, "60", true, hours.get(0).getValue());
        int first = firstHour * 60 + Integer.parseInt(minutes.get(0).getValue());
        // The first offered time is the earliest one moved up to the 10-minute step: 935 (15:35)
        // gives 15:40, which is 940, inside [935, 945).
        assertTrue("at least an hour from now", first >= earliest && first < earliest + 10);
    }
}
