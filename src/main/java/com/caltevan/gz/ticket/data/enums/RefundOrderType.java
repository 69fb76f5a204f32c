/*
 * Refund modes, each pairing a string code with an integer index; both currently hold the same
 * digit.
 */
package com.caltevan.gz.ticket.data.enums;

public enum RefundOrderType {
    REFUND_NO("0",0),
    REFUND_BY_ORDER("1",1),
    REFUND_BY_TICKETS("2",2);

    private String type;
    private int value;

    RefundOrderType(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Converts an index to its string code. For example, 2 gives "2", and an index outside 0 to 2
     * gives an empty string.
     */
    public static String getType(int value){
        for(RefundOrderType type : values()){
            if(type.getValue() == value){
                return type.getType();
            }
        }
        return "";
    }
}
