/*
 * Fare kinds that Gson reads from the codes "0", "1" and "2". Each also keeps that code and a
 * Chinese label, read through getters; there is no reverse lookup here.
 */
package com.caltevan.gz.ticket.data.enums;

import com.google.gson.annotations.SerializedName;

public enum TicketType {
    //"0" 全票 "1" 半票  "2" 携带儿童
    @SerializedName("0")
    ALL("全票","0"),
    @SerializedName("1")
    Half("半票","1"),
    @SerializedName("2")
    EXTRA_CHILD("携童票","2");

    private String type;
    private String value;

    TicketType(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
