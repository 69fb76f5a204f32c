/*
 * On every layout pass of the activity's content view, compares the visible window height with the
 * root height. If the visible area has shrunk by more than a quarter, the content's height is set
 * to that area; otherwise it goes back to filling its parent. The instance is reachable only
 * through its registered layout listener.
 */
package com.caltevan.gz.ticket.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏或沉浸式状态栏下 adjustResize 不生效（Android issue 5497）：键盘弹出时把内容区高度缩到可见区域。
 * 须在 setContentView 之后调用。
 */
public class AndroidBug5497Workaround {

	private View childOfContent;
	/**
	 * Starts at 0, so the first layout pass always applies a height.
	 */
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		childOfContent = content.getChildAt(0);
		frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
		childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				resizeChildOfContent();
			}
		});
	}

	private void resizeChildOfContent() {
		Rect rect = new Rect();
		childOfContent.getWindowVisibleDisplayFrame(rect);
		int usableHeightNow = rect.bottom - rect.top;
		// Unchanged heights are skipped, which stops the requestLayout below from setting off
		// endless layout passes.
		if (usableHeightNow != usableHeightPrevious) {
			int rootHeight = childOfContent.getRootView().getHeight();
			// 可见区域比根视图矮了四分之一以上，视为键盘弹出
			if (rootHeight - usableHeightNow > rootHeight / 4) {
				frameLayoutParams.height = usableHeightNow;
			} else {
				frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			childOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
