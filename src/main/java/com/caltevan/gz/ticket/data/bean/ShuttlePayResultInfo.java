/*
 * Holds the payment reply for a shuttle order. It offers one string per payment channel, a payUrl
 * and the outTradeNo. The one structured channel, appWeixin, is stored as an untyped object and
 * turned into a string map each time it is read.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.JsonUtil;

import java.util.Map;

public class ShuttlePayResultInfo {

    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Each channel field holds whatever text was returned for that channel. None of them is parsed
     * or checked here.
     */
    public class PayInfo{
        private String alipay;
        /**
         * Declared as Object rather than Map, so a value of any shape can be held. Only the getter
         * narrows it to Map<String, String>.
         */
        private Object appWeixin;
        private String payUrl;
        private String weixin;
        private String unionpay;
        private String abcBank;
        private String tenpay;
        private String proWsUnionpay;
        private String wsAlipay;
        private String wsAlipayM;
        private String wsUnionpay;
        private String outTradeNo;

        public String getAbcBank() {
            return abcBank;
        }

        public String getAlipay() {
            return alipay;
        }

        /**
         * Never returns the field directly. The stored object always goes through
         * JsonUtil.parseToMap, whatever its type.
         */
        public Map<String, String> getAppWeixin() {
            return JsonUtil.parseToMap(appWeixin);
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public String getProWsUnionpay() {
            return proWsUnionpay;
        }

        public String getTenpay() {
            return tenpay;
        }

        public String getUnionpay() {
            return unionpay;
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

        public void setAbcBank(String abcBank) {
            this.abcBank = abcBank;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        /**
         * Stores the map reference in the Object field. The next getAppWeixin call therefore runs
         * it through JsonUtil.parseToMap again instead of handing it back unchanged.
         */
        public void setAppWeixin(Map<String, String> appWeixin) {
            this.appWeixin = appWeixin;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public void setProWsUnionpay(String proWsUnionpay) {
            this.proWsUnionpay = proWsUnionpay;
        }

        public void setTenpay(String tenpay) {
            this.tenpay = tenpay;
        }

        public void setUnionpay(String unionpay) {
            this.unionpay = unionpay;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public void setWsAlipay(String wsAlipay) {
            this.wsAlipay = wsAlipay;
        }

        public void setWsAlipayM(String wsAlipayM) {
            this.wsAlipayM = wsAlipayM;
        }

        public void setWsUnionpay(String wsUnionpay) {
            this.wsUnionpay = wsUnionpay;
        }
    }
}
