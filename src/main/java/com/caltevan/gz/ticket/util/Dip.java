/*
 * Converts between dp, px and sp using the Context's display metrics. dp-to-px and px-to-dp round
 * to the nearest whole number by adding 0.5 before truncating, e.g. 5dp at density 1.5 is 7.5,
 * which becomes 8.
 */
package com.caltevan.gz.ticket.util;

import android.content.Context;

/**
 * dp、px、sp 换算
 */
public class Dip {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int px2dp(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}

	public static float px2sp(Context context, float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}
}
