/*
 * Ticket states, each with the server's state string, an index, a status icon and a Chinese label.
 * Gson reads them through SerializedName. valuesOf and getResourceId resolve a state string, and
 * getType maps an index back to the string.
 */
package com.caltevan.gz.ticket.data.enums;

import com.caltevan.qxn.ticket.R;
import com.google.gson.annotations.SerializedName;

public enum TicketState {
    //0 锁座（订单未支付，锁座）	1 已退票 2 待打印 3 购票成功 4 已完成（已上下车） 5 已取票

    @SerializedName("locked")
    LOCKED("locked",0,R.mipmap.order_state_unpay,"待支付"),

    @SerializedName("cancelled")
    CANCELED("cancelled",1, R.mipmap.shuttle_state_back,"已退"),

    /**
     * CANCELED and PRE_PRINT share one icon, so the icon alone cannot tell them apart.
     */
    @SerializedName("preprint")
    PRE_PRINT("preprint",2, R.mipmap.shuttle_state_back,"待打印"),

    @SerializedName("re-preprint")
    RE_PRINT("re-preprint",3, R.mipmap.order_state_paid,"购票成功"),

    @SerializedName("printing")
    PRINTING("printing",4,R.mipmap.order_state_finish,"已完成"),

    @SerializedName("printed")
    PRINTED("printed",5,R.mipmap.order_state_token,"已取票");

    private String type;
    private int value;
    private int resourceId; //资源图片
    private String state; //状态

    TicketState(String type, int value, int resourceId, String state) {
        this.type = type;
        this.value = value;
        this.resourceId = resourceId;
        this.state = state;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getState() {
        return state;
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
     * For example, "printed" gives PRINTED. Unknown or null strings fall back to LOCKED, so an
     * unrecognised ticket shows as awaiting payment.
     */
    public static TicketState valuesOf(String type){
        for(TicketState item : values()){
            if(item.getType().equals(type)){
                return item;
            }
        }
        return LOCKED;
    }

    /**
     * For example, 4 gives "printing"; an index outside 0 to 5 gives an empty string.
     */
    public static String getType(int value){
        for(TicketState state : values()){
            if(state.getValue() == value){
                return state.getType();
            }
        }
        return "";
    }

    /**
     * Repeats the matching of valuesOf but without its fallback, so an unknown string gives 0
     * instead of the LOCKED icon.
     */
    public static int getResourceId(String type){
        for(TicketState item : values()){
            if(item.getType().equals(type)){
                return item.getResourceId();
            }
        }
        return 0;
    }
}
