/*
 * Holds an openId string together with an isNewRegister flag kept as text, both exposed through
 * plain getters and setters with no parsing.
 */
package com.caltevan.gz.ticket.data.bean;

/**
 * openId
 */
public class OpenId {
    private String isNewRegister;
    private String openId;

    public String getIsNewRegister() {
        return isNewRegister;
    }

    public String getOpenId() {
        return openId;
    }

    public void setIsNewRegister(String isNewRegister) {
        this.isNewRegister = isNewRegister;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
