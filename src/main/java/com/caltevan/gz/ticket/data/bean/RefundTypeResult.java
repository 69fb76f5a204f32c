/*
 * Holds the chosen refund or change type as a plain string. The field is public and also has a
 * getter and setter.
 */
package com.caltevan.gz.ticket.data.bean;

/**
 * describe 选择是否退票/改签 返回实体
 */
public class RefundTypeResult {


    public String refundType;

    public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }
}
