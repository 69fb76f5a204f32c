/*
 * Describes one sale date entry and splits its year string into integer parts on demand.
 * SaleDateResult groups these entries into a holiday list together with the number of pre-sale
 * days.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SaleDate implements Serializable {
   private String date;
   private String id;
   private String name;
   private int play;
   private String year;

    public String getDate() {
        return date;
    }

    /**
     * year must hold three dash-separated integers. This takes the third part, getMouth the second
     * and getYearInt the first. Fewer parts throw ArrayIndexOutOfBoundsException and non-numeric
     * parts throw NumberFormatException. Leading zeros are dropped, so "07" gives 7.
     */
    public int getDateInt() {
       String[] dates = year.split("-");
        return Integer.parseInt(dates[2]);
    }

    public String getId() {
        return id;
    }

    public int getMouth() {
        String[] dates = year.split("-");
        return Integer.parseInt(dates[1]);
    }

    public String getName() {
        return name;
    }

    public int getPlay() {
        return play;
    }

    public String getYear() {
        return year;
    }

    public int getYearInt() {
        String[] dates = year.split("-");
        return Integer.parseInt(dates[0]);
    }

    public void setDate(Date date) {

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Groups the holiday entries with the pre-sale day count. It is an inner class, so each
     * instance belongs to an enclosing SaleDate.
     */
    public class SaleDateResult{
        private List<SaleDate> holidays;
        private int preSaleDay;

        public List<SaleDate> getHolidays() {
            return holidays;
        }

        public int getPreSaleDay() {
            return preSaleDay;
        }

        public void setHolidays(List<SaleDate> holidays) {
            this.holidays = holidays;
        }

        public void setPreSaleDay(int preSaleDay) {
            this.preSaleDay = preSaleDay;
        }
    }
}
