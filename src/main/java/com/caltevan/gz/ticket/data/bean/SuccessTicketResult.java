/*
 * Holds the ticket purchase outcome: state, wait time, code and pass code, all as read-only
 * strings.
 */
package com.caltevan.gz.ticket.data.bean;

public class SuccessTicketResult {

    private String state;
    private String waitTime;
    private String code;
    private String passCode;

    public String getCode() {
        return code;
    }

    public String getPassCode() {
        return passCode;
    }

    public String getState() {
        return state;
    }

    public String getWaitTime() {
        return waitTime;
    }
}
