/*
 * Holds a list response of saved collection entries: a count string plus Collection items, each
 * with raw string fields and getters only. A Collection's equality is decided by id alone. Two
 * entries with the same id therefore compare equal even when other fields differ, and list
 * operations such as contains or remove rely on that. Param models an object with a detailUrl,
 * while Collection keeps param as a plain string.
 */
package com.caltevan.gz.ticket.data.bean;

import java.util.List;

public class CollectionAllResult {

    private String count;
    private List<Collection> data;

    public String getCount() {
        return count;
    }

    public List<Collection> getData() {
        return data;
    }

    public class Collection {

        private String channelCode;
        private String code;
        private String createTime;
        private String id;
        private String imgUrl;
        private String param;
        private String productName;
        private String state;
        private String type;
        private String updateTime;
        private String userCode;

        public String getChannelCode() {
            return channelCode;
        }

        public String getCode() {
            return code;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getParam() {
            return param;
        }

        public String getProductName() {
            return productName;
        }

        public String getState() {
            return state;
        }

        public String getType() {
            return type;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserCode() {
            return userCode;
        }

        /**
         * Equality uses only id. For example, two items with id "7" and different productName
         * values are equal.
         */
        @Override
        public boolean equals(Object obj) {
            Collection c = (Collection) obj;
            return id.equals(c.id);
        }

    }

    /**
     * Holds a detailUrl. Collection stores param as a plain string, so turning it into a Param is
     * left to callers.
     */
    public class Param {
        String detailUrl;

        public String getDetailUrl() {
            return detailUrl;
        }
    }

}
