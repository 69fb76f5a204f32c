/*
 * Adds no drawing, state or methods to TextView, and both constructors only pass through, so
 * inflating it from a layout behaves exactly like a plain TextView.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 小圆标（未读数、人数选择）。Its look comes from the layout or from the caller's
 * setBackgroundResource and setGravity.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
