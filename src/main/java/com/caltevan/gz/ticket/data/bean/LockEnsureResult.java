/*
 * Carries the response for a confirmed lock: order and pay order ids, current and expire times, a
 * total, and its goods lines. Both price getters return "0.0" for empty input; otherwise they
 * parse the string as a double and format it through TextUtil.getDoublePrice.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.util.List;

public class LockEnsureResult {

    private String currentTime;
    private String expireTime;
    private List<Goods> goods;
    private String orderNum;
    private String payOrderId;
    private String totalPence;

    public String getCurrentTime() {
        return currentTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getTotalPence() {
        // An empty totalPence yields "0.0". Other text is parsed with Double.parseDouble, which
        // throws NumberFormatException for non-numeric text, before it is formatted.
        return TextUtil.isEmptyString(totalPence) ? "0.0" : TextUtil.getDoublePrice(Double.parseDouble(totalPence));
    }

    /**
     * One goods line: its order business, web order id and a price formatted the same way as the
     * total.
     */
    public class Goods {

        private String orderBusiness;
        private String price;
        private String webOrderId;

        public String getOrderBusiness() {
            return orderBusiness;
        }

        public String getPrice() {
            return TextUtil.isEmptyString(price) ? "0.0" : TextUtil.getDoublePrice(Double.parseDouble(price));
        }

        public String getWebOrderId() {
            return webOrderId;
        }

    }

}
