/*
 * Shows one row of payment details made of a name, a price and a number label, inflated from
 * widget_pay_info. Text and colors come from the PayInfo styled attributes, and any color that is
 * not given falls back to black, or to the warning color for the price. The setters change the
 * text afterwards and leave the colors as they are.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class PayInfo extends LinearLayout {

	public PayInfo(Context context) {
		super(context);
	}

	public PayInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public PayInfo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private TextView nameView;
	private TextView priceView;
	private TextView numberView;

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.widget_pay_info, this,
				true);
		nameView = (TextView) findViewById(R.id.pay_info_name);
		priceView = (TextView) findViewById(R.id.pay_info_price);
		numberView = (TextView) findViewById(R.id.pay_info_number);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.PayInfo, 0, 0);
		// Values are read by index into the PayInfo styleable array, and text attributes that are
		// not given come back null.
		String name = typedArray.getString(0);
		String price = typedArray.getString(4);
		String number = typedArray.getString(2);
		int nameColor = typedArray.getResourceId(1,0);
		int priceColor = typedArray.getResourceId(5,0);
		int numberColor= typedArray.getResourceId(3,0);
		// A resource id of 0 means no color was given, which is why only positive ids are looked
		// up.
		if(nameColor > 0){
			nameView.setTextColor(getResources().getColor(nameColor));
		}else{
			nameView.setTextColor(getResources().getColor(R.color.BLACK));
		}
		nameView.setText(name);
		// The price falls back to the warning color instead of black.
		if(priceColor > 0){
			priceView.setTextColor(getResources().getColor(priceColor));
		}else{
			priceView.setTextColor(getResources().getColor(R.color.warning));
		}
		priceView.setText(price);
		if(numberColor > 0){
			numberView.setTextColor(getResources().getColor(numberColor));
		}else{
			numberView.setTextColor(getResources().getColor(R.color.BLACK));
		}
		numberView.setText(number);
		typedArray.recycle();
	}

	public void setName(String name) {
		nameView.setText(name);
	}

	public void setNumber(String number) {
		numberView.setText(number);
	}

	/**
	 * Sets all three labels at once. Null clears a label, because setText treats null as empty
	 * text.
	 */
	public void setPayInfo(String name, String price, String number) {
		nameView.setText(name);
		priceView.setText(price);
		numberView.setText(number);
	}

	public void setPrice(String price) {
		priceView.setText(price);
	}

}
