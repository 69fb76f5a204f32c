/*
 * Holds the result of confirming a shuttle order. It keeps the order id, expiry time and amount in
 * OrderInfo, the current time as text, and one OrderList entry per trip leg or passenger record.
 * Every value stays a string and has a matching setter, so the object can be filled either by
 * parsing or by hand.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class ShuttleOrderConfirmResult {

    private OrderInfo orderInfo;
    /**
     * Kept as raw text next to OrderInfo.expireTime. The class itself does no time arithmetic.
     */
    private String currentTime;
    private List<OrderList> orderList;

    public String getCurrentTime() {
        return currentTime;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public List<OrderList> getOrderList() {
        return orderList;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderList(List<OrderList> orderList) {
        this.orderList = orderList;
    }

    /**
     * One entry of the confirmed order: the driving date, start, end, contact phone and number,
     * each as text.
     */
    public class OrderList{

        private String drvDate;
        private String start;
        private String end;
        private String phone;
        private String number;

        public String getDrvDate() {
            return drvDate;
        }

        public String getEnd() {
            return end;
        }

        public String getNumber() {
            return number;
        }

        public String getPhone() {
            return phone;
        }

        public String getStart() {
            return start;
        }

        public void setDrvDate(String drvDate) {
            this.drvDate = drvDate;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setStart(String start) {
            this.start = start;
        }
    }

    /**
     * Identifies the pending order. The amount here is text and is never parsed by this class.
     */
    public class OrderInfo{
        private String orderId;
        private String expireTime;
        private String amount;

        public String getAmount() {
            return amount;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
