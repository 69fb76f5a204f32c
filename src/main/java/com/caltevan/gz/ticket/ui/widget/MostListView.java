/*
 * Makes a ListView that measures itself to the full height of every item, for nesting inside a
 * scrolling parent.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MostListView extends ListView {
	public MostListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MostListView(Context context) {
		super(context);
	}	
	public MostListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height limit uses the largest size a measure spec can hold, so no item is left out
		// of the measured height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}	 

}
