/*
 * Inflates a vertical title bar with back, title and menu TextViews. Its init variants set the
 * title, route back and menu clicks to one listener, and show or hide the menu. Every variant goes
 * through init(String, OnClickListener), which hides the menu, so a variant that shows a menu must
 * call showMenu after it. resetStatusBar stands apart and pads the bar below the system status
 * bar.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

/**
 * 标题栏：左边返回（id back），中间标题，右边文字菜单（id menu，默认隐藏）。
 * The title text may come from android:text in the layout, for screens that never call init.
 * The back view starts with the host activity as its listener when the activity is an
 * OnClickListener, so BaseActivity's back handling works without init.
 */
public class Title extends LinearLayout {

	private TextView backView;
	private TextView titleView;
	private TextView menuView;

	public Title(Context context) {
		super(context);
		initViews(context, null);
	}

	public Title(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}

	public Title(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_title, this, true);
		this.backView = (TextView) findViewById(R.id.back);
		this.titleView = (TextView) findViewById(R.id.widget_title_text);
		this.menuView = (TextView) findViewById(R.id.menu);

		// With no attrs, as from the one-argument constructor, the array holds no text, getText
		// returns null and the title starts empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
		this.titleView.setText(a.getText(0));
		a.recycle();

		if (context instanceof OnClickListener) {
			this.backView.setOnClickListener((OnClickListener) context);
		}
	}

	/**
	 * Shows the title and the back view; the menu is hidden again.
	 */
	public void init(String title, OnClickListener l) {
		this.titleView.setText(title);
		this.backView.setVisibility(VISIBLE);
		// This replaces the activity listener set in initViews. With a null l the back view stays
		// visible but has no click handler.
		this.backView.setOnClickListener(l);
		this.menuView.setVisibility(GONE);
	}

	public void init(int titleResId, OnClickListener l) {
		init(getContext().getString(titleResId), l);
	}

	/**
	 * 详情页标题：右边显示"编辑"菜单，点击也交给 l。
	 */
	public void initAdvertDetail(String title, OnClickListener l) {
		init(title, l);
		showMenu("编辑", l);
	}

	/**
	 * 右边显示确认文字；ensureText 为空时隐藏。
	 */
	public void initEunsure(int titleResId, OnClickListener l, String ensureText) {
		init(titleResId, l);
		if (ensureText != null && ensureText.length() > 0) {
			showMenu(ensureText, l);
		}
	}

	public void setOnMenuClickListener(OnClickListener l) {
		showMenu("更多", l);
	}

	private void showMenu(String text, OnClickListener l) {
		this.menuView.setText(text);
		this.menuView.setVisibility(VISIBLE);
		this.menuView.setOnClickListener(l);
	}

	public void hideBack() {
		this.backView.setVisibility(GONE);
	}

	/**
	 * For screens under a translucent status bar: the bar moves down by the status-bar height,
	 * and a fixed layout height grows by the same amount.
	 */
	public void resetStatusBar() {
		int statusBarHeight = 0;
		// getIdentifier returns 0 when there is no such dimension. The height then stays 0, the
		// top padding becomes 0 and the layout height is unchanged.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		}
		setBackgroundResource(R.color.title);
		setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
		ViewGroup.LayoutParams params = getLayoutParams();
		// Only a fixed pixel height grows; for example 150 becomes 210 with a 60-pixel status bar.
		// wrap_content and match_parent are negative constants and are left alone, since the new
		// top padding already enlarges a wrap_content bar.
		if (params != null && params.height > 0) {
			params.height += statusBarHeight;
			setLayoutParams(params);
		}
	}
}
