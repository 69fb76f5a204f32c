/*
 * Sends all log text at error level through Log.e; catRequest and catResponse add fixed tags for
 * request and response data.
 */
package com.caltevan.gz.ticket.util;

import android.util.Log;

public class LogCat {
	public static void cat(String tag, String log) {
		Log.e(tag, log);
	}

	public static void catRequest(String log) {
		LogCat.cat("请求数据：", log);
	}

	public static void catResponse(String log) {
		LogCat.cat("响应数据：", log);
	}

	public static void e(String tag, String log) {
		Log.e(tag, log);
	}
}
