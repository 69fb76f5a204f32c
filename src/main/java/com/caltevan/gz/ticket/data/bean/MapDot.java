/*
 * Describes one map point with its address, business hours, coordinates, distance, contact details
 * and a type code, and the inner MapResult carries two separate lists of such points. Several
 * getters reshape stored values for display instead of returning them raw: HTML line breaks in the
 * address become newlines, empty phone text becomes "--" and the type code is mapped to an icon
 * resource.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.io.Serializable;
import java.util.List;

public class MapDot implements Serializable{
	private String address;
	private String businessTime;
	private double distansce;
	private String festivalPreSale;
	private double latitude;
	private double longitude;
	private String mainImg;
	private String name;
	private String preSale;
	private String tel;
	private int type;
	private String url;

	public String getAddress() {
		// Each "<br/>" becomes "\n", so "A<br/>B" reads as two lines; when TextUtil.isEmptyString
		// reports the address empty, it is returned as stored and the contains check is skipped.
		return (!TextUtil.isEmptyString(address))&&address.contains("<br/>")?address.replaceAll("<br/>","\n"):address;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public double getDistansce() {
		return distansce;
	}

	public String getFestivalPreSale() {
		return festivalPreSale;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMainImg() {
		return mainImg;
	}

	public String getName() {
		return name;
	}

	public String getPreSale() {
		return preSale;
	}

	public String getTel() {
		// Empty phone text is replaced by "--" so a display field shows a placeholder rather than
		// a blank.
		return TextUtil.isEmptyString(tel)?"--":tel;
	}

	public int getType() {
		return type;
	}

	/**
	 * Type 1 maps to icon_station_press, while type 2 and any other value, such as 0 for an unset
	 * type, fall back to icon_sale_press.
	 */
	public int getTypeIcon(){
		if(type==2) return R.mipmap.icon_sale_press;
		else if(type==1) return R.mipmap.icon_station_press;
		return R.mipmap.icon_sale_press;
	}

	public String getUrl() {
		return url;
	}

	public void setDistansce(double distansce) {
		this.distansce = distansce;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMainImg(String mainImg) {
		this.mainImg = mainImg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPreSale(String preSale) {
		this.preSale = preSale;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Non-static inner class, so creating it with new needs an enclosing MapDot; nearby net dots
	 * and nearby stops are kept in two separate lists.
	 */
	public class MapResult{
		private List<MapDot> nearbyNetDotInfos;
		private List<MapDot> nearbyStopInfos;

		public List<MapDot> getNearbyNetDotInfos() {
			return nearbyNetDotInfos;
		}

		public List<MapDot> getNearbyStopInfos() {
			return nearbyStopInfos;
		}
	}
}
