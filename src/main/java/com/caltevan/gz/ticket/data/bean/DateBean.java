/*
 * Plain mutable pair filled through setters; keeping display text apart from the submitted value
 * lets a wheel show formatted text while the form sends the raw value.
 */
package com.caltevan.gz.ticket.data.bean;

/**
 * One wheel entry: the name shown and the value submitted.
 */
public class DateBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
