/*
 * Lists identity document kinds, currently only ID_CARD, each with a Chinese label, an integer
 * code and a string alias. The lookups go from a code or an alias to the label, or from an alias
 * to the constant.
 */
package com.caltevan.gz.ticket.data.enums;

public enum IdType {
    ID_CARD("身份证",0,"id_card");

    private String type;
    private int value;
    private String alias;

    IdType(String type, int value,String alias) {
        this.type = type;
        this.value = value;
        this.alias = alias;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The setters change the single shared constant, so a new value is seen by every later lookup
     * in the process.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * 判断是否是半票
     */
    public static boolean isHalf(String type){
        return false;
    }

    public static String getType(int type){
        for(IdType item : values()){
            if(item.getValue() == type){
                return item.getType();
            }
        }
        return "";
    }

    /**
     * Unlike getType, an unknown or null alias falls back to ID_CARD instead of an empty result.
     */
    public static IdType valuesOf(String type){
        for(IdType item : values()){
            if(item.getAlias().equals(type)){
                return item;
            }
        }
        return ID_CARD;
    }

    public static String getType(String alias){
        for(IdType item : values()){
            if(item.getAlias().equals(alias)){
                return item.getType();
            }
        }
        return "";
    }
}
