/*
 * Holds plain serializable values. TagListView reads these fields when drawing a tag and flips the
 * checked flag on click, so the caller sees the selection in the same objects.
 */
package com.caltevan.gz.ticket.ui.widget.mark;

import java.io.Serializable;

/**
 * 评价标签：标题、选中状态和样式。A background id or text colour of 0 means "not set", and
 * TagListView then uses its own defaults.
 */
public class Mark implements Serializable {

	private String title;
	private boolean checked;
	/**
	 * A drawable resource id; TagListView applies only values above 0.
	 */
	private int backgroundResId;
	private int textColor;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * @param textColor an ARGB colour, not a resource id
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
