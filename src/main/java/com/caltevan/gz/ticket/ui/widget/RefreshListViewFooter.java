/*
 * Builds the load-more footer for a pull-up list out of one inflated content view. setState
 * switches that view's hint text and spinner among three states, and setBottomMargin, hide and
 * show change the content's margin and height. A caller drives it by growing the margin while the
 * user pulls, by calling setState as the pull crosses a threshold or loading starts, and by
 * calling hide or show to fold the footer away or bring it back.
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
 * RefreshListView 的上拉加载更多。Pulling up grows the content's bottom margin; hide() folds
 * the content to no height.
 */
public class RefreshListViewFooter extends LinearLayout {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private View content;
	private TextView hintText;
	private View progress;

	public RefreshListViewFooter(Context context) {
		super(context);
		initViews(context);
	}

	public RefreshListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating against this with attachToRoot false gives content LinearLayout.LayoutParams,
		// which the casts in the margin and height methods rely on; addView then attaches it.
		this.content = LayoutInflater.from(context).inflate(R.layout.widget_refresh_footer, this, false);
		addView(this.content);
		this.hintText = (TextView) findViewById(R.id.refresh_footer_text);
		this.progress = findViewById(R.id.refresh_footer_progress);
	}

	/**
	 * 0 查看更多, 1 松开载入更多, 2 正在加载.
	 */
	public void setState(int state) {
		switch (state) {
			case STATE_READY:
				this.progress.setVisibility(GONE);
				this.hintText.setText("松开载入更多");
				break;
			case STATE_LOADING:
				this.progress.setVisibility(VISIBLE);
				this.hintText.setText("正在加载...");
				break;
			// Any value other than 1 or 2, 0 included, falls back to the idle hint.
			default:
				this.progress.setVisibility(GONE);
				this.hintText.setText("查看更多");
				break;
		}
	}

	/**
	 * Negative margins are ignored.
	 */
	public void setBottomMargin(int height) {
		// Zero passes this check, so setBottomMargin(0) resets the margin.
		if (height < 0) {
			return;
		}
		LayoutParams params = (LayoutParams) this.content.getLayoutParams();
		params.bottomMargin = height;
		this.content.setLayoutParams(params);
	}

	public int getBottomMargin() {
		return ((LayoutParams) this.content.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams params = (LayoutParams) this.content.getLayoutParams();
		params.height = 0;
		this.content.setLayoutParams(params);
		this.content.setVisibility(GONE);
	}

	public void show() {
		LayoutParams params = (LayoutParams) this.content.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		this.content.setLayoutParams(params);
		this.content.setVisibility(VISIBLE);
	}
}
