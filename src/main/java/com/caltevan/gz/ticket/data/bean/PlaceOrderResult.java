/*
 * Result of placing an order: its id and channel code, read-only.
 */
package com.caltevan.gz.ticket.data.bean;

public class PlaceOrderResult {
    private String orderId;
    private String channelCode;

    public String getChannelCode() {
        return channelCode;
    }

    public String getOrderId() {
        return orderId;
    }
}
