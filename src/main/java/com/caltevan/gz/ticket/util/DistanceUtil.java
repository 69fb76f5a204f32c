/*
 * Decides whether a coordinate falls inside any service area, each a circle around a centre point,
 * using distances on a spherical Earth of mean radius.
 */
package com.caltevan.gz.ticket.util;

import com.caltevan.gz.ticket.data.bean.OpenCityInfoResult;

import java.util.List;

/**
 * 距离计算
 */
public class DistanceUtil {
	/** 地球平均半径，米 */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 点是否在任一服务区内：与区域中心的距离不超过其半径（米）
	 */
	public static boolean isServiceArea(List<OpenCityInfoResult.Area> areas, double longitude, double latitude) {
		if (areas == null) {
			return false;
		}
		for (OpenCityInfoResult.Area area : areas) {
			// Both methods take longitude before latitude, so callers must pass coordinates in
			// that order.
			double distance = getDistance(area.getLongitude(), area.getLatitude(), longitude, latitude);
			if (distance <= area.getRadius()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 两点间球面距离（米），haversine 公式
	 */
	private static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// a is the square of the sine of half the central angle; asin of its square root gives
		// that half angle, and twice it times the radius is the arc length.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
