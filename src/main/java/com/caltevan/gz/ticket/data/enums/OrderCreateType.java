/*
 * Gson maps the JSON string "shuttle" to TICKET and "auto" to SHUTTLE.
 */
package com.caltevan.gz.ticket.data.enums;

import com.google.gson.annotations.SerializedName;

public enum OrderCreateType {
    @SerializedName("shuttle")
    TICKET,

    @SerializedName("auto")
    SHUTTLE
}
