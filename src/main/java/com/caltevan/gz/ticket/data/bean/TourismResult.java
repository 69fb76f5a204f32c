/*
 * Deserialized wrapper whose single string value carries the configured URL.
 */
package com.caltevan.gz.ticket.data.bean;

/**
 * One config value (a URL) from config/getConfig.
 */
public class TourismResult {

    private String value;

    public String getValue() {
        return value;
    }
}
