/*
 * Lists the payment channels offered, each as a PayMethod with its bank codes, default marker,
 * platform name and platform address. getResouceId maps the platform name to a resource id through
 * PayType.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.data.enums.PayType;

import java.util.List;

public class PayMethodResult {

    private List<PayMethod> payChannel;

    public List<PayMethod> getPayChannel() {
        return payChannel;
    }

    public class PayMethod {
        /**
         * 银行缩码
         * 微信可不传
         * 支付宝WS可不传
         */
        private String banks;
        /**
         * 是否默认
         */
        private String checkedPlateform;
        /**
         * 支付平台
         */
        private String plateform;
        /**
         * 支付平台URL
         */
        private String plateformUrl;

        public String getBanks() {
            return banks;
        }

        public String getChekedPlateform() {
            return checkedPlateform;
        }

        public String getPalteform() {
            return plateform;
        }

        public String getPlateformurl() {
            return plateformUrl;
        }

        /**
         * The lookup is delegated to PayType.getResouceId, using the stored platform value.
         */
        public int getResouceId() {
            return PayType.getResouceId(plateform);
        }
    }

}
