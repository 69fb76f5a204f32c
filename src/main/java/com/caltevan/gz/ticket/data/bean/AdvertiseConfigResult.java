/*
 * Carries one advert setting as three text fields with getters and setters: a url, a click url and
 * a show time. showSecond is a String, so a caller that needs a number must parse it.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;

public class AdvertiseConfigResult implements Serializable {
    private String clickUrl;
    private String showSecond;


    private String url;

    public String getClickUrl() {
        return clickUrl;
    }

    public String getShowSecond() {
        return showSecond;
    }

    public String getUrl() {
        return url;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setShowSecond(String showSecond) {
        this.showSecond = showSecond;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
