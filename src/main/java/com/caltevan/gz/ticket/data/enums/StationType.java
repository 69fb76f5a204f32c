/*
 * Station roles on a route, each pairing a marker icon resource, held in the field named type,
 * with an index.
 */
package com.caltevan.gz.ticket.data.enums;

import com.caltevan.qxn.ticket.R;

/**
 * 站点类型
 */
public enum StationType {
    START(R.mipmap.start_station,0),//始发站
    PASS(R.mipmap.pass_station,1),//途经站
    END(R.mipmap.end_station,2);//终点站

    private int type; //资源图片
    private int value; //索引

    StationType(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the icon for an index. An unknown index falls back to the start station icon, so 5,
     * for example, draws the same as 0.
     */
    public static int getType(int value){
        for(StationType type : values()){
            if(type.getValue() == value){
                return type.getType();
            }
        }
        return R.mipmap.start_station;
    }
}
