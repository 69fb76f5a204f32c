/*
 * Maps booleans to and from the string flags "1" and "0". getType reads a flag back into a
 * boolean, and getValue(boolean) turns a boolean into its flag.
 */
package com.caltevan.gz.ticket.data.enums;

public enum BooleanType {
    TRUE(true,"1"),
    FALSE(false,"0");

    private boolean type;
    private String  value;

    BooleanType(boolean type, String value) {
        this.type = type;
        this.value = value;
    }

    public boolean isType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setType(boolean type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Any string other than "1" gives false, so "0" and unknown input look the same. A null value
     * throws NullPointerException, because equals is called on it.
     */
    public static boolean getType(String value){
        for(BooleanType item : values()){
            if(value.equals(item.getValue())){
                return item.isType();
            }
        }
        return false;
    }

    public static String getValue(boolean type){
        if(type){
            return TRUE.getValue();
        }else{
            return FALSE.getValue();
        }
    }

}
