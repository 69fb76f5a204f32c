/*
 * Shows Android toasts from any thread and turns map search result codes into messages. Every
 * public method funnels into show, which picks the thread.
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 提示信息。可在任意线程调用，非主线程时转到主线程显示。
 */
public class Toast {

	public static void showShortToast(Context context, String text) {
		show(context, text, android.widget.Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, int resId) {
		// The resource string is resolved on the caller's thread, before any hand-off to the main
		// thread.
		show(context, context.getString(resId), android.widget.Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		show(context, text, android.widget.Toast.LENGTH_LONG);
	}

	/**
	 * 高德搜索错误码提示
	 */
	public static void showMapErro(Context context, int rCode) {
		showShortToast(context, getMapErrorText(rCode));
	}

	/**
	 * Each group of listed codes shares one message; any other code falls to the default with the
	 * number appended, so 1500 shows "搜索失败，错误码1500".
	 */
	private static String getMapErrorText(int rCode) {
		switch (rCode) {
			case 1001:
			case 1002:
			case 1008:
			case 1009:
			case 1013:
				return "地图服务验证失败";
			case 1003:
			case 1012:
				return "没有使用该地图服务的权限";
			case 1100:
			case 1101:
			case 1203:
				return "地图服务异常，请稍后重试";
			case 1102:
			case 1103:
			case 1802:
				return "请求超时，请稍后重试";
			case 1200:
			case 1201:
			case 1901:
				return "搜索参数有误";
			case 1804:
			case 1806:
				return "网络连接失败，请检查网络";
			default:
				return "搜索失败，错误码" + rCode;
		}
	}

	/**
	 * A thread with no looper gets null from myLooper, which never equals the main looper, so it
	 * also takes the posting branch.
	 */
	private static void show(final Context context, final String text, final int duration) {
		// 主线程直接显示，其他线程投递到主线程
		if (Looper.myLooper() == Looper.getMainLooper()) {
			android.widget.Toast.makeText(context, text, duration).show();
		} else {
			// A new Handler on the main looper is made each time; the context and text are
			// captured as finals for the Runnable.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					android.widget.Toast.makeText(context, text, duration).show();
				}
			});
		}
	}
}
