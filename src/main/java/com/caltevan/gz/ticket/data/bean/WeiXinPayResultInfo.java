/*
 * Carries the result of creating a payment order: one string per payment channel, a pay URL, the
 * trade number and a key-value map for the app-side WeChat payment. The fields have getters only,
 * so they are filled by means other than this class's own methods. The inner class wraps a list of
 * these results.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;
import java.util.Map;

/**
 * 微信支付订单生成返回结果
 */

public class WeiXinPayResultInfo {

    private String abcBank;
    private String alipay;
    private String payUrl;
    private String tenpay;
    private String weixin;
    private String wsAlipay;
    private String wsAlipayM;
    private String wsUnionpay;
    private String wy;
    private String outTradeNo;
    /**
     * Unlike the other channels this is key-value pairs; the getter returns this map itself.
     */
    private Map<String,String> appWeixin;


    public String getAbcBank() {
        return abcBank;
    }

    public String getAlipay() {
        return alipay;
    }

    public Map<String, String> getAppWeixin() {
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

    /**
     * A non-static inner class, so each instance belongs to an enclosing WeiXinPayResultInfo; it
     * only exposes payInfo through a getter.
     */
    public class WeiXinPayInfoResult {
        private List<WeiXinPayResultInfo> payInfo;

        public List<WeiXinPayResultInfo> getPayInfo() {
            return payInfo;
        }
    }
}
