/*
 * Models one calendar day: year, month and day of month as ints, plus display text and flags for
 * click, today, holiday, rest day and tomnrron. Equality looks only at year, month and date, so
 * two objects for the same day match even when their flags or week text differ. getDateString
 * formats the day through DateUtil, and getText builds a month-day label.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.DateUtil;

import java.io.Serializable;

public class Date implements Serializable {

    private int date;
    private String dateFull;
    private int month;
    private int year;

    private String week;
    private boolean isClick;
    private boolean isToday;
    private boolean isHoliday;
    private boolean isRestDay;
    private boolean isTomnrron;


    /**
     * Compares year, month and date only, so a clicked copy and an unclicked copy of the same day
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        Date d = (Date) obj;
        return date == d.date && month == d.month && year == d.year;
    }

    public int getDate() {
        return date;
    }

    public String getDateFull() {
        return dateFull;
    }

    public String getDateString() {
        // Formatting is delegated to DateUtil.getDateString, passing year, month and date in that
        // order.
        return DateUtil.getDateString(year, month, date);
    }

    /**
     * Joins month and date with the 月 and 日 characters, with no zero padding and no year.
     */
    public String getText() {
        return month + "月" + date + "日";
    }

    public int getMonth() {
        return month;
    }

    public boolean isClick() {
        return isClick;
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public boolean isRestDay() {
        return isRestDay;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isTomnrron() {
        return isTomnrron;
    }

    public String getWeek() {
        return week;
    }

    public int getYear() {
        return year;
    }


    public void setClick(boolean click) {
        isClick = click;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDateFull(String dateFull) {
        this.dateFull = dateFull;
    }

    public void setHoliday(boolean holiday) {
        isHoliday = holiday;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRestDay(boolean restDay) {
        isRestDay = restDay;
    }


    public void setToday(boolean today) {
        isToday = today;
    }

    public void setTomnrron(boolean tomnrron) {
        isTomnrron = tomnrron;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
