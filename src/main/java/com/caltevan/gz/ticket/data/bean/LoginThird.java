/*
 * Holds a login record with a channel, an openId and a phone-binding flag stored as a string.
 * isBingPhone converts the flag through BooleanType.getType. The flag has no setter, so it is only
 * ever the value the object was built with.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.BooleanType;

import java.io.Serializable;

public class LoginThird implements Serializable {

    private String channel;
    private String isBingPhone;
    private String openId;

    public String getChannel() {
        return channel;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isBingPhone() {
        return BooleanType.getType(isBingPhone);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
