/*
 * Turns a CheckBox into a text-only selectable tag: both constructors call init, which drops the
 * check image and sets centred 13sp text with padding.
 */
package com.caltevan.gz.ticket.ui.widget.mark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;

import com.caltevan.gz.ticket.util.Dip;

/**
 * 一个评价标签：没有勾选框的 CheckBox，选中状态跟随它的 Mark。
 */
public class TagView extends CheckBox {

	public TagView(Context context) {
		super(context);
		init();
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
		setTextSize(13);
		int h = Dip.dip2px(getContext(), 12);
		int v = Dip.dip2px(getContext(), 5);
		setPadding(h, v, h, v);
		// Both minimum heights are cleared, so the tag's height comes from its text and padding
		// alone.
		setMinHeight(0);
		setMinimumHeight(0);
	}
}
