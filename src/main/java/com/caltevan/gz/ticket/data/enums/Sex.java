/*
 * Gender options, each with a Chinese label, an index and the one-letter alias used in stored
 * data. The lookups go from an index or an alias to the label, or from an alias to the constant.
 */
package com.caltevan.gz.ticket.data.enums;

public enum Sex {
    MAN("男",0,"M"),
    WOMAN("女",1,"F"),
    /**
     * Null is an ordinary constant with that name, not the null reference; matchType falls back to
     * it.
     */
    Null("保密",2,"S");

    private String type;
    private String alias;
    private int value;

    Sex(String type, int value, String alias) {
        this.type = type;
        this.alias = alias;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }

    public int getValue() {
        return value;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public static String getType(int value){
        for(Sex sex : values()){
            if(sex.getValue() == value){
                return sex.getType();
            }
        }
        return "";
    }

    public static String getType(String alias){
        for(Sex sex : values()){
            if(sex.getAlias().equals(alias)){
                return sex.getType();
            }
        }
        return "";
    }

    /**
     * Matches on the alias, not on the label. For example, "F" gives WOMAN, while an unknown or
     * null alias gives the Null constant rather than a null reference.
     */
    public static Sex matchType(String type){
        for(Sex sex : values()){
            if(sex.getAlias().equals(type)){
                return sex;
            }
        }
        return Null;
    }
}
