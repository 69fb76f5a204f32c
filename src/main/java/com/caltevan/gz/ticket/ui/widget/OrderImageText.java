/*
 * Builds a horizontal item from an icon and a title, inflated from widget_order_image_text and set
 * up from the ImageText styled attributes. initView applies icon size, hint and hint color, title
 * size, vertical padding and title text in a fixed order, so later settings override earlier ones.
 * After setup, callers can only change the title or reach the icon view.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

public class OrderImageText extends LinearLayout{
	
	public OrderImageText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	private TextView titleView;
	private ImageView icon;


	public OrderImageText(Context context) {
		super(context);
	}
	private void initView(Context context, AttributeSet attrs){
		 LayoutInflater.from(context).inflate(R.layout.widget_order_image_text, this, true);		
		 titleView = (TextView) findViewById(R.id.order_image_text_title);
		 icon =(ImageView) findViewById(R.id.order_image_text_icon);
		 LinearLayout layout = (LinearLayout) findViewById(R.id.layout_order_image_text);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ImageText, 0, 0);
		// All values are read by index into the ImageText styleable array.
		int iconResource = typedArray.getResourceId(3, -1);
		String title = typedArray.getString(8);
		int paddingTop = typedArray.getInt(7, 0);
		int paddingBottom = typedArray.getInt(6, 0);
		int size = typedArray.getInt(5, 0);
		float titlesize = typedArray.getDimension(9, 0);
		String hintText = typedArray.getString(1);
		int hintTextColor = typedArray.getResourceId(2, 0);
		// Both size attributes default to 23, so the icon is resized even when neither is set. The
		// pair only acts as a gate, and the square side comes from sizeHW alone. For example,
		// sizeHW 30 with sizeWH 23 gives a square of Dip.dip2px(30).
		int sizeHW = typedArray.getInt(10, 23);
		int sizeWH = typedArray.getInt(0, 23);
		if(sizeHW > 0 && sizeWH > 0){
			int SizeW_H= Dip.dip2px(context, sizeHW);
			// The cast assumes the icon's parent is a LinearLayout, and it throws if the layout
			// puts the icon under another parent type.
			LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
			if(layoutParams == null){
				layoutParams = new LayoutParams(SizeW_H, SizeW_H);
			}else {
				layoutParams.width = SizeW_H;
				layoutParams.height = SizeW_H;
			}
			icon.setLayoutParams(layoutParams);
		}
		if(!TextUtil.isEmptyString(hintText)){
			titleView.setHint(hintText);
		}
		// This runs after the size pair, so a positive size replaces the square set above.
		if(size > 0){
			int iconSize= Dip.dip2px(context, size);
			LayoutParams layoutParams = (LayoutParams) icon.getLayoutParams();
			if(layoutParams == null){
				layoutParams = new LayoutParams(iconSize, iconSize);
			}else {
				layoutParams.height = iconSize;
				layoutParams.width = iconSize;
			}
			icon.setLayoutParams(layoutParams);
		}
		// A resource id of 0 means no hint color was given, so black is used.
		if(hintTextColor > 0){
			titleView.setHintTextColor(ContextCompat.getColor(context, hintTextColor));
		}else {
			titleView.setHintTextColor(getResources().getColor(R.color.BLACK));
		}
		// A dimension in pixels is converted with Dip.px2sp and then applied in DIP units. An
		// unset size falls back to 16.
		if(titlesize > 0){
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Dip.px2sp(context, titlesize));
		}else {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		}
		// Each padding changes only its own edge and keeps the other three edges as they are.
		if(paddingTop > 0) {
			layout.setPadding(layout.getPaddingLeft(), Dip.dip2px(context, paddingTop),layout.getPaddingRight(),layout.getPaddingBottom());
		}
		if(paddingBottom > 0) {
			layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(),layout.getPaddingRight(),Dip.dip2px(context, paddingBottom));
		}
		titleView.setText(title);
		icon.setImageResource(iconResource);
		typedArray.recycle();
	}
	public ImageView getIconView(){
		return icon;
	}
	public void setTitleName(String name){
		titleView.setText(name);
	}

}
