/*
 * Builds a row with an icon beside an address TextView, styled from the AddressText XML
 * attributes. Only the two-argument constructor calls initViews, which inflates the layout into
 * this view and reads the attributes. After that, getAddress and setAddress read and replace the
 * shown text.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

public class AddressText extends LinearLayout {

	private TextView addressView;

	/**
	 * Icon edge length in pixels, set only when a positive size attribute is given.
	 */
	private int iconSize ;
	public AddressText(Context context) {
		super(context);
	}

	public AddressText(Context context,AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs) ;
	}

	public AddressText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initViews(Context context ,AttributeSet attrs){
		LayoutInflater.from(context).inflate(R.layout.widget_address_text,this, true);
		ImageView image = (ImageView) this.findViewById(R.id.widget_text_icon) ;
		this.addressView = (TextView) this.findViewById(R.id.widget_text_address) ;
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout_address_text);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddressText, 0, 0);
		// Attribute indices follow R.styleable.AddressText: 0 icon, 1 text colour, 2 hint, 3 icon
		// size in dp, 4 line count, 5 text size.
		int icon = a.getResourceId(0,0);
		int colorId = a.getResourceId(1,0);
		float textSize= a.getDimension(5,0);
		int lines = a.getInteger(4, 0);
        // This local dp value shadows the pixel field of the same name.
        int iconSize= a.getInt(3, 0);
        String hint = a.getString(2);
        if(!TextUtil.isEmptyString(hint)){
            addressView.setHint(hint);
        }
        if(iconSize>0){
            this.iconSize = Dip.dip2px(context, iconSize);
            ViewGroup.LayoutParams params= image.getLayoutParams();
            LayoutParams linearParams;
            // If the inflated icon has no layout params, new square ones are made; otherwise the
            // existing params are resized in place and set again.
            if(params==null){
                linearParams = new LayoutParams(this.iconSize,this.iconSize);
            }else{
                linearParams= (LayoutParams) params;
                linearParams.width=linearParams.height = this.iconSize;
            }
            image.setLayoutParams(linearParams);
        }
		if(textSize>0){
			// getDimension returns pixels, so the value goes through Dip.px2sp before it is
			// applied; without the attribute the size falls back to 14 dip.
			addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,Dip.px2sp(context,textSize));
		}else{
			addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP ,14);
		}
		// A resource id of 0 means the colour attribute is absent, so black is used.
		if(colorId>0){
			addressView.setTextColor(ContextCompat.getColor(context,colorId)) ;
		}else{
			addressView.setTextColor(getResources().getColor(R.color.BLACK)) ;
		}
		// Multi-line text aligns the row to the top so the icon stays beside the first line;
		// single-line rows are centred vertically.
		if(lines>1){
			addressView.setLines(lines);
			layout.setGravity(Gravity.TOP);
		}else{
			layout.setGravity(Gravity.CENTER_VERTICAL);
		}
		image.setImageResource(icon);
		// Recycling comes after every attribute read, because the TypedArray goes back to a shared
		// pool and must not be read afterwards.
		a.recycle();
	}

	public String getAddress() {
		return addressView.getText().toString();
	}

	public void setAddress(String address) {
		addressView.setText(address);
	}
}
