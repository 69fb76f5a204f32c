/*
 * Wraps a single City returned as the data field of a default-city response.
 */
package com.caltevan.gz.ticket.data.bean;

public class DefaultCityResult {

    private City data;

    public City getData() {
        return data;
    }

    public void setData(City data) {
        this.data = data;
    }
}
