package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the QQ sign-in SDK (QQ can't be reached here): login completes at once, on the
 * main thread, with {"ret":0,"openid":...}; the openid is a random id made once per install and
 * kept in the app's SharedPreferences. No session is kept, so every login asks again.
 */
public class Tencent {

    private static final String PREFS = "qq_signin_stub";
    private static final String KEY_OPENID = "openid";

    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    /**
     * Always false here; the SDK reports whether a saved token is still valid.
     */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * The scope and fragment are ignored and no QQ screen opens; the response has no access_token,
     * which the SDK's includes.
     */
    public int login(Fragment fragment, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(response);
                }
            }
        });
        return 0;
    }

    /** The install's openid, made on first use. */
    private String openId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_OPENID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            prefs.edit().putString(KEY_OPENID, id).commit();
        }
        return id;
    }

    /** No QQ screen is ever opened, so no result is for it. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
