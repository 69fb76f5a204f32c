/*
 * Bus shift kinds, read from JSON by Gson through the SerializedName codes or from a string by
 * valuesOf. Each constant carries a Chinese label, an icon resource and the same code.
 */
package com.caltevan.gz.ticket.data.enums;

import com.caltevan.qxn.ticket.R;
import com.google.gson.annotations.SerializedName;

public enum ShiftType {
    @SerializedName("0")
    FIXED("固定班", R.mipmap.shift,"0"),

    @SerializedName("1")
    ROLL("流水班", R.mipmap.shift,"1"),

    @SerializedName("3")
    CUSTOM("定制班",R.mipmap.custom,"3"),

    /**
     * SEAT has no icon, so getResourceId returns 0 for it.
     */
    @SerializedName("4")
    SEAT("占位",0,"4");

    private String type;
    private int resourceId; //资源id
    private String value;

    ShiftType(String type, int resourceId, String value) {
        this.type = type;
        this.resourceId = resourceId;
        this.value = value;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    /**
     * Any code without a match, including null, yields FIXED. For example, "3" gives CUSTOM, while
     * "2" gives FIXED.
     */
    public static ShiftType valuesOf(String value){
        for(ShiftType type : values()){
            if(type.getValue().equals(value)){
                return type;
            }
        }
        return FIXED;
    }
}
