/*
 * Pairs a month label string with the list of Date entries that belong to it, exposing both
 * through plain getters and setters. Date resolves to the type of that name in this same package,
 * not java.util.Date, since no import names it.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 月份实体类
 */
public class Mouth implements Serializable{
    private String mouth;
    private List<Date> list;

    public List<Date> getList() {
        return list;
    }

    public String getMouth() {
        return mouth;
    }

    public void setList(List<Date> list) {
        this.list = list;
    }

    public void setMouth(String mouth) {
        this.mouth = mouth;
    }
}
