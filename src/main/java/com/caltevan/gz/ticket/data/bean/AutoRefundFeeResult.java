/*
 * Holds a shuttle refund fee reply as text fields with getters only. With no setters or
 * constructor, its private fields can be filled only by reflection, for example by a JSON mapper.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class AutoRefundFeeResult {

    /**
     * channelCode : 发起渠道
     * orderNum : 订单编号
     * tradeType : 发起业务
     * userCode : 发起人
     */

    private String activityDto;
    private String channelCode;
    private String fee;
    private String orderNum;
    private String payPrice;
    private String refundOrderDto;
    private String refundPrice;
    private String tradeType;
    private String userCode;
    /**
     * The element type is Object, so each entry must be checked or cast before use. activityDto,
     * unlike in other replies, is plain text here.
     */
    private List<Object> details;

    public String getActivityDto() {
        return activityDto;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getFee() {
        return fee;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getRefundOrderDto() {
        return refundOrderDto;
    }

    public String getRefundPrice() {
        return refundPrice;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getUserCode() {
        return userCode;
    }

    public List<Object> getDetails() {
        return details;
    }
}
