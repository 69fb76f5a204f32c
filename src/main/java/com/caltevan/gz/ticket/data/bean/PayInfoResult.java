/*
 * Holds the payment information returned for an order as a list of PayResultInfo entries. Each
 * entry carries one string per payment channel, plus the merchant order number and the checkout
 * address. It exposes getters only and does no parsing or checks.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

/**
 * @describe 获取支付信息
 */
public class PayInfoResult{
    private List<PayResultInfo> payInfo;

    public List<PayResultInfo> getPayInfo() {
        return payInfo;
    }

    /**
     * One payment info entry. Each channel field is passed through unchanged, and callers pick the
     * field that matches the chosen channel.
     */
    public class PayResultInfo{
        private String abcBank;
        private String alipay;
        private String appWeixin;//微信补录
        private String outTradeNo;//商户订单号
        private String payUrl;//收银地址
        private String tenpay;
        private String weixin;
        private String wsAlipay;
        private String wsAlipayM;
        private String wsUnionpay;
        private String wy;

        public String getAbcBank() {
            return abcBank;
        }

        public String getAlipay() {
            return alipay;
        }

        public String getAppWeixin() {
            return appWeixin;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getTenpay() {
            return tenpay;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getWsAlipay() {
            return wsAlipay;
        }

        public String getWsAlipayM() {
            return wsAlipayM;
        }

        public String getWsUnionpay() {
            return wsUnionpay;
        }

        public String getWy() {
            return wy;
        }
    }
}
