/*
 * Holds the result of a lock: an insurance status, a pay order id and the locked product with its
 * order number, business number and prices. All values stay raw strings, and unlike
 * LockEnsureResult, no price formatting happens here. LockShuttle is read-only and non-static, so
 * it belongs to an enclosing LockResult.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;

public class LockResult implements Serializable {

    private String insureStatus;
    private String payOrderId;
    private LockShuttle product;

    public String getInsureStatus() {
        return insureStatus;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public LockShuttle getProduct() {
        return product;
    }

    public void setInsureStatus(String insureStatus) {
        this.insureStatus = insureStatus;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    /**
     * The locked product. It has only getters, so its order number and prices are the values it
     * was built with.
     */
    public class LockShuttle implements Serializable {

        private String businessNum;
        private String discountPrice;
        private String orderNum;
        private String totalPrice;

        public String getBusinessNum() {
            return businessNum;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
