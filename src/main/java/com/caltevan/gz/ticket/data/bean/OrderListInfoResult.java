/*
 * Deserialized list of order-tab entries with no setters. Only the nested OrderInfo is
 * Serializable, so a single entry, not the whole result, can be passed as an extra. sort arrives
 * as a string, so ordering entries by it compares text unless it is parsed first.
 */
package com.caltevan.gz.ticket.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The order-tab entries, one per business type.
 */
public class OrderListInfoResult {

    private List<OrderInfo> data;

    public List<OrderInfo> getData() {
        return data;
    }

    public static class OrderInfo implements Serializable {
        private String businessType;  // ticket, shuttle
        private String sort;
        private boolean type;  // true: an H5 page at url
        private String title;
        private String url;
        private String imgUrl;

        public String getBusinessType() {
            return businessType;
        }

        public String getSort() {
            return sort;
        }

        public boolean getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
