/*
 * Makes a GridView that reports the full height of all its rows instead of scrolling, so it can
 * sit inside another scrolling container.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MostGridView extends GridView {
	public MostGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MostGridView(Context context) {
		super(context);
	}	
	public MostGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFocusable(false);
		this.smoothScrollToPosition(0, 20);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure specs keep the mode in the top two bits, so the largest size that fits is
		// Integer.MAX_VALUE >> 2. Passed with AT_MOST, it lets the grid take as much height as its
		// content needs.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}	 

}
