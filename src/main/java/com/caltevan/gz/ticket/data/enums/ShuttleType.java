/*
 * Shuttle service kinds (pick-up, drop-off or both), each with a Chinese label and a code that
 * Gson also reads. valuesOf maps a code string to the constant, and getType maps a numeric code to
 * its label.
 */
package com.caltevan.gz.ticket.data.enums;

import com.google.gson.annotations.SerializedName;

public enum ShuttleType {
    @SerializedName("1")
    PICK("接站服务","1"),

    @SerializedName("2")
    GIVE("送站服务","2"),

    @SerializedName("3")
    ALL("接送服务","3");

    private String type;
    private String value;

    ShuttleType(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Unlike most lookups here, an unknown or null code returns null rather than a default
     * constant.
     */
    public static ShuttleType valuesOf(String value){
        for(ShuttleType type : values()){
            if(type.getValue().equals(value)){
                return type;
            }
        }
        return null;
    }

    /**
     * Converts the number to text before comparing. For example, 3 becomes "3" and gives the ALL
     * label, while 0 gives an empty string.
     */
    public static String getType(int value){
        for(ShuttleType type : values()){
            if(type.getValue().equals(String.valueOf(value))){
                return type.getType();
            }
        }
        return "";
    }
}
