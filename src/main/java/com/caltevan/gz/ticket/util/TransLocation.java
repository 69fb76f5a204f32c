/*
 * Converts a point's longitude and latitude in place, using a fixed offset followed by a radius
 * and angle correction.
 */
package com.caltevan.gz.ticket.util;

import com.caltevan.gz.ticket.data.bean.MapDot;

/**
 * 坐标转换
 */
public class TransLocation {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/**
	 * 百度坐标（BD-09）转高德坐标（GCJ-02），直接改写并返回传入的点
	 */
	public static MapDot bdDecrypt(MapDot dot) {
		// The dot passed in is changed and returned, so any caller still holding it sees the
		// converted values; it must not be null.
		double x = dot.getLongitude() - 0.0065;
		double y = dot.getLatitude() - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		dot.setLongitude(z * Math.cos(theta));
		dot.setLatitude(z * Math.sin(theta));
		return dot;
	}
}
