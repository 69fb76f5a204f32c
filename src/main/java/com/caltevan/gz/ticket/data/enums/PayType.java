/*
 * Payment channels, each pairing the server's channel key with an index and an icon resource.
 * getResouceId(String) turns a channel key into the icon to show.
 */
package com.caltevan.gz.ticket.data.enums;

import com.caltevan.qxn.ticket.R;

public enum PayType {
    WEIXIN("appWeixin",0, R.mipmap.weixin,""),
    ALIPAY("wsAlipay",1,R.mipmap.alipay,""),
    UNION("wsUnionpay",2,R.mipmap.union,"");

    private String type;
    private int value;
    private int resouceId;
    private String alias;

    PayType(String type, int value, int resouceId, String alias) {
        this.type = type;
        this.value = value;
        this.resouceId = resouceId;
    }

    public String getType() {
        return type;
    }

    public int getResouceId() {
        return resouceId;
    }

    public int getValue() {
        return value;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * The setters change the shared constant for the whole process.
     */
    public void setResouceId(int resouceId) {
        this.resouceId = resouceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Matches the channel key exactly. For example, "wsAlipay" gives the ALIPAY icon, while an
     * unknown or null key gives 0, which is no valid resource id.
     */
    public static int getResouceId(String type){
        for(PayType item : values()){
            if(item.getType().equals(type)){
                return item.getResouceId();
            }
        }
        return 0;
    }
}
