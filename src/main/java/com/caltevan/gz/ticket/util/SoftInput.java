/*
 * Hides the keyboard for a view's window, and guesses whether the keyboard is up by comparing the
 * visible frame's bottom with the window height.
 */
package com.caltevan.gz.ticket.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class SoftInput {

	/**
	 * 隐藏软键盘，view 为当前持有焦点的输入控件（或其外层布局）
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Hiding goes through the view's window token, so the view must be attached to a
			// window.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 软键盘是否弹出：可见区域底部高于窗口高度的 2/3 视为弹出
	 */
	public static boolean isSoftShowing(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		int screenHeight = decorView.getHeight();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		// Multiplying before dividing keeps integer precision: with a 1920 px window the limit is
		// 1280, so a visible bottom of 1100 counts as shown and 1920 does not.
		return screenHeight * 2 / 3 > rect.bottom;
	}
}
