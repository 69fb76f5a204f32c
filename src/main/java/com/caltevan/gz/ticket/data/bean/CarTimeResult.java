/*
 * Carries a city code and four time settings (startTime, endTime, lastMinute, maxPreDay) as raw
 * strings; every field has a getter, and all but lastMinute have a setter, so lastMinute is only
 * ever the value the object was built with.
 */
package com.caltevan.gz.ticket.data.bean;

public class CarTimeResult {

    private String cityCode;
    private String endTime;
    private String lastMinute;
    private String maxPreDay;
    private String startTime;

    public String getCityCode() {
        return cityCode;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLastMinute() {
        return lastMinute;
    }

    public String getMaxPreDay() {
        return maxPreDay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMaxPreDay(String maxPreDay) {
        this.maxPreDay = maxPreDay;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
