/*
 * Holds one configurable entry icon with its titles, image addresses and redirect settings, and
 * the inner MainIconResult wraps a list of such icons. All fields are plain text, but
 * getRedirectType turns the stored redirect text into an int, using 1 when it is empty.
 */
package com.caltevan.gz.ticket.data.bean;

import com.caltevan.gz.ticket.util.TextUtil;

import java.io.Serializable;
import java.util.List;

public class MainIcon implements Serializable{
	private String activeTitle;
	private String code;
	private String defaultImage;
	private String entryName;
	private String redirectType;
	private String redirectTypeContent;
	private String tempImage;

	public String getActiveTitle() {
		return activeTitle;
	}

	public String getCode() {
		return code;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public String getEntryName() {
		return entryName;
	}

	/**
	 * Empty redirectType text yields 1; otherwise the text is parsed, so "3" gives 3, and
	 * non-numeric text makes Integer.parseInt throw NumberFormatException.
	 */
	public int getRedirectType() {
		return TextUtil.isEmptyString(redirectType)?1:Integer.parseInt(redirectType);
	}

	public String getRedirectTypeContent() {
		return redirectTypeContent;
	}

	public String getTempImage() {

		return tempImage;
	}

	public void setRedirectTypeContent(String redirectTypeContent) {
		this.redirectTypeContent = redirectTypeContent;
	}

	public class MainIconResult{
		private List<MainIcon> configList;

		public List<MainIcon> getConfigList() {
			return configList;
		}
	}
}
