/*
 * Inflates the shift-list title bar into itself and keeps the two city TextViews, so init can fill
 * them and the size setters can restyle them independently of each other.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

/**
 * 班次列表标题栏：出发城市 → 到达站。The back view reports to the host activity when it is an
 * OnClickListener (BaseActivity finishes on R.id.back).
 */
public class ShiftTitle extends RelativeLayout {

	private TextView startCity;
	private TextView endCity;

	public ShiftTitle(Context context) {
		super(context);
		initViews(context);
	}

	public ShiftTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ShiftTitle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context) {
		// attachToRoot is true, so the layout's children become direct children of this
		// RelativeLayout and the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.widget_shift_title, this, true);
		this.startCity = (TextView) findViewById(R.id.shift_title_start_city);
		this.endCity = (TextView) findViewById(R.id.shift_title_end_city);
		// When the context is not an OnClickListener, the back view gets no listener here and
		// tapping it does nothing.
		if (context instanceof OnClickListener) {
			findViewById(R.id.back).setOnClickListener((OnClickListener) context);
		}
	}

	public void init(String startCityName, String endStopName) {
		this.startCity.setText(startCityName);
		this.endCity.setText(endStopName);
	}

	/**
	 * size is in sp.
	 */
	public void setStartCityTextSize(int size) {
		this.startCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setEndCityTextSize(int size) {
		this.endCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
}
