/*
 * Holds the server reply to a refund application: an apply id, ticket amounts in TicketPence, and
 * shuttle refund data in BackShuttle with one BackShuttleInfo per item. Every type here is
 * Serializable, so the whole result can go through Java serialization. Amount getters that format
 * turn raw text into display strings, while the other getters return fields as stored.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 申请退票  返回的数据
 */
public class ApliyBackTicketResult implements Serializable {
    /**
     * The field is read through getBackApplyId. Any mapping that matches data keys to field names
     * needs the key back_apply_id, not the getter name.
     */
    private String back_apply_id;
    private TicketPence ticket;
    private BackShuttle shuttle;

    public String getBackApplyId() {
        return back_apply_id;
    }

    public BackShuttle getShuttle() {
        return shuttle;
    }

    public TicketPence getTicket() {
        return ticket;
    }

    /**
     * TicketPence is a non-static inner class, so each instance keeps a hidden reference to its
     * outer ApliyBackTicketResult. Java serialization writes that outer object too, which works
     * because the outer class is also Serializable.
     */
    public class TicketPence  implements Serializable{
        private String insurPence;
        private String ticketPence;
        private String totalPence;

        public String getInsurPence() {
            // When TextUtil.isEmptyString reports the text empty, the getter returns the literal
            // 0.0 without parsing. Otherwise Double.parseDouble reads the text, throwing
            // NumberFormatException on input such as 12a, and TextUtil.getDoublePrice formats the
            // number. The other two getters follow the same steps.
            return TextUtil.isEmptyString(insurPence)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(insurPence));
        }

        public String getTicketPence() {
            return TextUtil.isEmptyString(ticketPence)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(ticketPence));
        }

        public String getTotalPence() {
            return TextUtil.isEmptyString(totalPence)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(totalPence));
        }
    }

    public class BackShuttle  implements Serializable{

        private String activityDto;
        private String channelCode;
        private List<BackShuttleInfo> details;
        private String fee;
        private String orderDto;
        private String orderNum;
        private String payPrice;
        private String refundOrderDtos;
        private String refundPrice;
        private String tradeType;
        private String userCode;



        public String getActivityDto() {
            return activityDto;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public List<BackShuttleInfo> getDetails() {
            return details;
        }

        public String getFee() {
            return fee;
        }

        public String getOrderDto() {
            return orderDto;
        }

        public String getOrderNum() {
            return orderNum;
        }

        /**
         * Only payPrice is formatted here. fee and refundPrice come back exactly as received, so
         * callers that display them must format them.
         */
        public String getPayPrice() {
            return TextUtil.isEmptyString(payPrice)? "0.0": TextUtil.getDoublePrice(Double.parseDouble(payPrice));
        }

        public String getRefundOrderDtos() {
            return refundOrderDtos;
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

    }
    /**
     * One shuttle item of a refund. Every getter returns raw text, including payPrice and
     * refundPrice, unlike getPayPrice in BackShuttle.
     */
    public class BackShuttleInfo implements Serializable {
        private String activityDto;
        private String channelCode;
        private String fee;
        private String orderDto;
        private String payPrice;
        private String productNum;
        private String refundOrderDtos;
        private String refundPrice;
        private String serviceType;
        private String tradeType;
        private String userCode;

        public String getActivityDto() {
            return activityDto;
        }

        public String getChannelCode() {
            return channelCode;
        }

        public String getFee() {
            return fee;
        }

        public String getOrderDto() {
            return orderDto;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public String getProductNum() {
            return productNum;
        }

        public String getRefundOrderDtos() {
            return refundOrderDtos;
        }

        public String getRefundPrice() {
            return refundPrice;
        }

        public String getServiceType() {
            return serviceType;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getUserCode() {
            return userCode;
        }

    }
}
