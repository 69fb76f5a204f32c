/*
 * Composite row with a notice label, a clickable text and an optional right-hand icon, all set
 * from ChoiceText XML attributes. The two- and three-argument constructors inflate and style the
 * row in initViews. getText and the setHintText overloads then read or replace the clickable text.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

public class ChoiceText extends RelativeLayout {

	private TextView noticeText;
	private TextView clickText;
	private RelativeLayout layout;
	private ImageView rightIcon;
	public ChoiceText(Context context) {
		super(context);
	}

	public ChoiceText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs) ;
	}

	public ChoiceText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.widget_text, this, true);
		this.noticeText = (TextView) findViewById(R.id.widget_text_notice);
		this.clickText = (TextView) findViewById(R.id.widget_text_click);
		this.layout=  (RelativeLayout) findViewById(R.id.layout_widget_text);
		this.rightIcon = (ImageView) findViewById(R.id.widget_text_right_icon) ;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChoiceText, 0, 0);
		// Indices follow R.styleable.ChoiceText: 0 text size, 1 content, 2 content colour, 3
		// notice icon, 4 right icon, 5 notice text, 6 notice colour.
		String notice = a.getString(5);
		String content = a.getString(1);
		int resText = a.getResourceId(2, 0);
		int resNotice = a.getResourceId(6, 0);
		int resNoticeIcon= a.getResourceId(3,0);
		int resRight = a.getResourceId(4,0) ;
		float textSize = a.getDimension(0,0);
		// A resource id of 0 or less means the colour attribute is absent, so black is used.
		if(resNotice<=0){
			this.noticeText.setTextColor(ContextCompat.getColor(context,R.color.BLACK));
		}else{
			this.noticeText.setTextColor(ContextCompat.getColor(context,resNotice));
		}
		this.noticeText.setText(notice);
		if(resNoticeIcon>0){
			// The icon sits to the left of the notice text at its intrinsic size.
			this.noticeText.setCompoundDrawablesWithIntrinsicBounds(resNoticeIcon,0,0,0);
		}
		if(textSize>0){
			// The pixel dimension is converted with Dip.px2dp and applied in dip units, to the
			// notice label only.
			float text = Dip.px2dp(context,textSize);
			this.noticeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text);
			this.noticeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, text);
		}

		if (resText<=0 ) {
			this.clickText.setTextColor(ContextCompat.getColor(context,R.color.BLACK));

		} else {
			this.clickText.setTextColor(ContextCompat.getColor(context,resText));
		}
		this.clickText.setText(content);

		// Without the attribute, the right icon keeps whatever the layout gives it.
		if(resRight>0){
			rightIcon.setImageResource(resRight);
		}

		a.recycle();
	}
	public String getText(){
		return this.clickText.getText().toString();
	}
	/**
	 * Both overloads replace the clickable text itself, so getText returns what was set; the
	 * Spanned version keeps its styling spans.
	 */
	public void setHintText(Spanned text){
		clickText.setText(text);
	}
	public void setHintText(String text){
		clickText.setText(text);
	}
}
