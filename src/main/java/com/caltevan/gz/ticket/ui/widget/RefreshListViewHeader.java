/*
 * Builds the pull-to-refresh header from one inflated container. setVisibleHeight resizes that
 * container as the list is dragged, and setState swaps the hint text and spinner when the pull
 * passes the release point or a refresh starts. getVisibleHeight reads back the same layout
 * height, so a caller can animate from the current value.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

/**
 * RefreshListView 的下拉刷新头。The outer container's height is the visible height (0 when
 * closed); the inner refresh_header_layout keeps its full height and sits at the bottom, so it
 * slides in as the list is pulled.
 */
public class RefreshListViewHeader extends LinearLayout {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private TextView hintText;
	private View progress;

	public RefreshListViewHeader(Context context) {
		super(context);
		initViews(context);
	}

	public RefreshListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating against this with attachToRoot false gives the container
		// LinearLayout.LayoutParams, which setVisibleHeight casts to; addView then attaches it.
		this.container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, this, false);
		addView(this.container);
		this.hintText = (TextView) findViewById(R.id.refresh_header_text);
		this.progress = findViewById(R.id.refresh_header_progress);
	}

	/**
	 * 0 下拉刷新, 1 松开刷新, 2 正在刷新.
	 */
	public void setState(int state) {
		switch (state) {
			case STATE_READY:
				this.progress.setVisibility(GONE);
				this.hintText.setText("松开刷新");
				break;
			case STATE_REFRESHING:
				this.progress.setVisibility(VISIBLE);
				this.hintText.setText("正在刷新...");
				break;
			default:
				this.progress.setVisibility(GONE);
				this.hintText.setText("下拉刷新");
				break;
		}
	}

	/**
	 * Negative heights count as 0.
	 */
	public void setVisibleHeight(int height) {
		LayoutParams params = (LayoutParams) this.container.getLayoutParams();
		// Example: setVisibleHeight(-30) stores 0, so the header closes fully but never gets a
		// negative height.
		params.height = Math.max(0, height);
		this.container.setLayoutParams(params);
	}

	public int getVisibleHeight() {
		// Before the first setVisibleHeight this is whatever height the layout file gives the
		// container.
		return this.container.getLayoutParams().height;
	}
}
