/*
 * Holds a single collection entry as raw strings, with the same fields as
 * CollectionAllResult.Collection except productName; it has getters only and does not override
 * equals, so two instances are equal only when they are the same object.
 */
package com.caltevan.gz.ticket.data.bean;

public class CollectionResult {

    private String channelCode;
    private String code;
    private String createTime;
    private String id;
    private String imgUrl;
    private String param;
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


}
