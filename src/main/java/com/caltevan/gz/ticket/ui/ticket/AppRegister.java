/*
 * Registers the app with the WeChat SDK whenever this broadcast arrives, creating a fresh IWXAPI
 * from the receiving context each time.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信注册广播
 */
public class AppRegister extends BroadcastReceiver {

    //将该app注册到微信
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
