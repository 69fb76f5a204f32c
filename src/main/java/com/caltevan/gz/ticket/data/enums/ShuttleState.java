/*
 * Shuttle booking states, each tied to the server's state string, an index, a status icon and a
 * Chinese title. Gson reads them through SerializedName, while valuesOf, isEnsureBack and
 * getResourceId resolve a state string by hand. The last two both go through valuesOf, so changing
 * how it matches changes all three.
 */
package com.caltevan.gz.ticket.data.enums;

import com.caltevan.qxn.ticket.R;
import com.google.gson.annotations.SerializedName;

public enum ShuttleState {

    @SerializedName("pending")
    PENDING("pending",0, R.mipmap.shuttle_state_pending,"待出单"),

    @SerializedName("pre_assign")
    PRE_ASSIGN("pre_assign",1, R.mipmap.shuttle_state_pre_assign,"待派单"),

    @SerializedName("assigned")
    ASSIGNED("assigned",2,R.mipmap.shuttle_state_sent,"已派单"),

    @SerializedName("refuse")
    REFUSE("refuse",3,R.mipmap.shuttle_state_refuse,"已拒单"),

    @SerializedName("revoke")
    REVOKE("revoke",4,R.mipmap.shuttle_state_revoke,"已撤销"),

    @SerializedName("taked")
    TOKE("taked",5,R.mipmap.shuttle_state_take,"已接单"),

    /**行程结束*/
    @SerializedName("completed")
    FINISHED("completed",6, R.mipmap.order_state_finish,"已完成"),

    @SerializedName("backed")
    BACK("backed",7,R.mipmap.shuttle_state_back,"已退单"),

    /**
     * PAY reuses the PRE_ASSIGN icon, and FINISHED reuses the order completion icon, so an icon
     * alone does not identify a state.
     */
    @SerializedName("pay")
    PAY("pay",8,R.mipmap.shuttle_state_pre_assign,"等待派车"),

    /**
     * This constant shares "taked" with TOKE. Gson keeps the last constant of a name, and the type
     * lookups below take the last match too, so all of them resolve "taked" to TOKEN.
     */
    @SerializedName("taked")
    TOKEN("taked",9,R.mipmap.shuttle_state_got,"已上车");



    private String type;
    private int value;
    private int resourceId; //资源图片
    private String alias;// 标题

    ShuttleState(String type, int value, int resourceId, String alias) {
        this.type = type;
        this.value = value;
        this.resourceId = resourceId;
        this.alias = alias;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getAlias() {
        return alias;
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

    //是否可退单
    public static boolean isEnsureBack(String type){
        // Only PRE_ASSIGN and ASSIGNED allow a return. Any other state, an unknown string or null
        // gives false, because a null result equals neither constant.
        ShuttleState state = valuesOf(type);
        return state == PRE_ASSIGN || state == ASSIGNED;
    }

    /**
     * Scans every constant instead of returning early. An unknown or null string yields null, so
     * callers must check the result.
     */
    public static ShuttleState valuesOf(String type){
        ShuttleState match = null;
        for(ShuttleState state : values()){
            if(state.getType().equals(type)){
                match = state;
            }
        }
        return match;
    }

    /**
     * Handles the null from valuesOf by returning 0 for an unknown type.
     */
    public static int getResourceId(String type){
        ShuttleState state = valuesOf(type);
        return state == null ? 0 : state.getResourceId();
    }
}
