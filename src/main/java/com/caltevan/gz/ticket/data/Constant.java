/*
 * Holds a writable static IP field and reads the server base URL from resources on each call;
 * BaseRequest puts that URL in front of every request path.
 */
package com.caltevan.gz.ticket.data;

import android.content.Context;

import com.caltevan.qxn.ticket.R;

/**
 * App-wide values set at run time. The server address is the setting server_url (strings.xml).
 */
public class Constant {
    public static String IP;

    public static String getServerUrl(Context context) {
        return context.getString(R.string.server_url);
    }
}
