/*
 * Makes a ViewPager that ignores all touch input, so pages change only through setCurrentItem
 * calls in code.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context) {
		super(context);		
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 左右滑动不拦截触屏事件
		return false;
	}

	/**
	 * Returning false here and in onInterceptTouchEvent means swipes never move the pager and
	 * touches reach the child views.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}
}
