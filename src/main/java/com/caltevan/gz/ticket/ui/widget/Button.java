/*
 * Composite button made of an icon, a label and a badge, laid out inside an inner LinearLayout
 * that receives the clicks. Every constructor inflates the layout. The setResource overloads then
 * set the icon, label and colour, reset the badge, and can attach a click listener or show a
 * count.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class Button extends RelativeLayout {

	private ImageView icon;
	private TextView text;
	private BadgeView badge;
	private LinearLayout layout;

	public Button(Context context) {
		super(context);
		initViews(context);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.button, this, true);
		this.layout = (LinearLayout) findViewById(R.id.layout_button);
		this.icon = (ImageView) findViewById(R.id.button_icon);
		this.text = (TextView) findViewById(R.id.button_text);
		this.badge = (BadgeView) findViewById(R.id.message_number);
	}
	/**
	 * The listener goes to the inner layout rather than to this RelativeLayout.
	 */
	public void setOnclickListener(OnClickListener listener){
		this.layout.setOnClickListener(listener);
	}

	public void setResource(int iconId, int textId, int colorId) {
		this.icon.setImageResource(iconId);
		this.text.setText(textId);
		// colorId is a colour resource id, resolved here to a colour value.
		this.text.setTextColor(getResources().getColor(colorId));
		// Every fill hides the badge; the overloads that take a number show it again only for a
		// positive count, so 0 or a negative count leaves it hidden.
		this.badge.setVisibility(GONE);
	}

	public void setResource(int iconId, int textId, int colorId, int number) {
		setResource(iconId, textId, colorId);
		if (number > 0) {
			this.badge.setVisibility(VISIBLE);
			this.badge.setText(number);
		}
	}

	public void setResource(int iconId, int textId, int colorId, int number, OnClickListener l) {
		// Delegates to the listener overload, then applies the badge count.
		setResource(iconId, textId, colorId, l);
		if (number > 0) {
			this.badge.setVisibility(VISIBLE);
			this.badge.setText(number);
		}
	}

	public void setResource(int iconId, int textId, int colorId, OnClickListener l) {
		setResource(iconId, textId, colorId);
		this.layout.setOnClickListener(l);
	}
}
