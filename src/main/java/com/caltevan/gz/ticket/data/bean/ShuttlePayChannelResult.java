/*
 * Wraps the list of payment methods offered for a shuttle order, reusing PayMethodResult.PayMethod
 * entries.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class ShuttlePayChannelResult {

    private List<PayMethodResult.PayMethod> channel;

    public List<PayMethodResult.PayMethod> getChannel() {
        return channel;
    }

    public void setChannel(List<PayMethodResult.PayMethod> channel) {
        this.channel = channel;
    }
}
