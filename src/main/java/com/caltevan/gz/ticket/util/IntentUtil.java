/*
 * Wraps common Intent launches: opening the dialer, starting an activity class with optional
 * extras under the keys "bundle" and "type", and opening the Web screen with "title", "url" and
 * optionally "type". The result-returning variants cast the context to Activity, so passing any
 * other Context throws ClassCastException.
 */
package com.caltevan.gz.ticket.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.caltevan.gz.ticket.ui.ticket.Web;
import com.caltevan.qxn.ticket.R;

public class IntentUtil {
	public static void call(Context context) {
		// Delegates to the two-argument call with a fixed default number.
		call(context, "0000-1234567");
	}

	/**
	 * 打开拨号界面
	 * 
	 */
	public static void call(Context context, String phoneNumber) {
		// Dials only when READ_PHONE_STATE is granted; otherwise it shows a short toast and
		// launches nothing.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			Toast.showShortToast(context, R.string.toast_permission_denied);
		} else {
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			// NEW_TASK lets this start from a non-Activity context, such as the application
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startActivity(Context context, Class<?> clz) {
		Intent intent = new Intent(context, clz);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> clz, Bundle bundle) {
		Intent intent = new Intent(context, clz);
		// The Bundle is nested under the "bundle" extra, so the receiver must read it from there
		// and not from the intent's top-level extras.
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Context context, Class<?> clz, int type, int requestCode) {
		Intent intent = new Intent(context, clz);
		intent.putExtra("type", type);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Context context, Class<?> clz, int type, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, clz);
		intent.putExtra("type", type);
		intent.putExtra("bundle", bundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Context context, Class<?> clz, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, clz);
		intent.putExtra("bundle", bundle);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void startWeb(Context context, String title, String url) {
		Intent intent = new Intent(context, Web.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void startWeb(Context context, String title, String url, int type) {
		Intent intent = new Intent(context, Web.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Always uses request code 0, so the caller's onActivityResult has to tell Web results
		// apart by that code.
		intent.putExtra("type", type);
		((Activity) context).startActivityForResult(intent, 0);
	}
}
