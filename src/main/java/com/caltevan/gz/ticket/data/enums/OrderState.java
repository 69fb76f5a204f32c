/*
 * Describes the states an order can take, pairing the server's state string with an index, a
 * status icon, a Chinese label and a text color resource. valuesOf turns the server string into a
 * constant, and callers then read its display fields.
 */
package com.caltevan.gz.ticket.data.enums;

import com.caltevan.qxn.ticket.R;

public enum OrderState {
    /**
     * The indices skip 1, 3, 4 and 5; they are stored values, not ordinals.
     */
    UNPAY("pending",0, R.mipmap.order_state_unpay,"待支付", R.color.warning),//待支付
    PAID("sell_succeeded",2,R.mipmap.order_state_paid,"订票成功",R.color.BLACK),//支付成功
    CLOSED("closed",6,R.mipmap.order_state_failed,"订票失败",R.color.text_gray),//订单关闭
    BACK("give_back_ticket",7,R.mipmap.order_state_back,"已退票",R.color.text_gray),//已退款
    COMPLETED("completed",8, R.mipmap.order_state_finish,"已完成",R.color.text_gray);//已完成

    private String type;
    private int value;
    private int resourceId; //资源图片
    private String name; //名称
    private int color; //颜色

    OrderState(String type, int value, int resourceId,String name,int color) {
        this.type = type;
        this.value = value;
        this.resourceId = resourceId;
        this.name = name;
        this.color = color;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches on the state string. For example, "completed" gives COMPLETED, while any unknown or
     * null string falls back to CLOSED, so an unrecognised state is shown as failed.
     */
    public static OrderState valuesOf(String value){
        for(OrderState state : values()){
            if(state.getType().equals(value)){
                return state;
            }
        }
        return CLOSED;
    }


}
