/*
 * Names the product categories a collection can belong to, each with a Chinese description, an
 * index and a type key. getDescribe turns a type key back into its description.
 */
package com.caltevan.gz.ticket.data.enums;

public enum CollectionType {
    TICKET("汽车票",0,"ticket"),//客运线路
    TRIP("拼团游",1,"trip"),//拼团游
    STATION("景区直通车",2,"station"),//景区直通车
    ADMISSION_TICKET("景区门票",3,"admission_tickte"),//景区门票
    CUSTOMIZE("定制班线",3,"customized");//独立班线


    private String describe; //描述
    private int value; //索引
    private String type; //类型

    CollectionType(String describe, int value, String type) {
        this.describe = describe;
        this.value = value;
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public int getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    /**
     * Matches on the type key, not on the description or the index. For example, "trip" gives the
     * TRIP description, while an unknown or null key gives an empty string.
     */
    public static String getDescribe(String value){
        for(CollectionType type : values()){
            if(type.getType().equals(value)){
                return type.getDescribe();
            }
        }
        return "";
    }
}
