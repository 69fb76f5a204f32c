/*
 * Order list filters, each pairing the parameter sent to the server with a tab index.
 */
package com.caltevan.gz.ticket.data.enums;

/**
 * 订单类型
 */
public enum OrderType {
    ALL("",0),//全部
    NOT_PAY("noPay",1),//待支付
    NOT_TRAVEL("noPrinted",2);//待乘车

    private String type;//需要传到后台的参数
    private int value;//索引

    OrderType(String type, int value) {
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
     * Maps an index back to its parameter. Index 0 and any unknown index both give an empty
     * string, so the result cannot tell them apart.
     */
    public static String getType(int value){
        for(OrderType type : values()){
            if(type.getValue() == value){
                return type.getType();
            }
        }
        return "";
    }
}
