/*
 * Shuttle order states that Gson reads from their JSON strings. Each constant only holds an icon
 * resource, which getResourceId returns; no string lookup exists outside Gson.
 */
package com.caltevan.gz.ticket.data.enums;

import com.caltevan.qxn.ticket.R;
import com.google.gson.annotations.SerializedName;

public enum ShuttleOrderState {
    @SerializedName("pay")
    PAY(R.mipmap.shuttle_state_paid),

    @SerializedName("assigned")
    ASSIGNED(R.mipmap.shuttle_state_sent),

    @SerializedName("completed")
    COMPLETED(R.mipmap.order_state_finish),

    @SerializedName("closed")
    CLOSED(R.mipmap.shuttle_state_closed);

    private int value;

    ShuttleOrderState(int value) {
        this.value = value;
    }

    public int getResourceId(){
        return  value;
    }
}
