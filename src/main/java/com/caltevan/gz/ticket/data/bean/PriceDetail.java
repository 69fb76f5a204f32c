/*
 * Mutable row filled through setters; name, price and number are all strings, so the row shows
 * values exactly as whoever fills it formatted them, and nothing here adds or multiplies.
 */
package com.caltevan.gz.ticket.data.bean;

/**
 * One row of a price breakdown: name, price and " x N人".
 */
public class PriceDetail {

    private String name;
    private String price;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
