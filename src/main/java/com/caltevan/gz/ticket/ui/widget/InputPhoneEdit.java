/*
 * Builds a single input row from an icon and a ClearEditText, inflated from widget_input and set
 * up from the InputPhoneEdit styled attributes. Completion events from the inner ClearEditText go
 * through innerInputListener to the OnTextInputCompleteListener the caller registered, so the
 * caller can register after inflation.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltevan.qxn.ticket.R;

public class InputPhoneEdit extends LinearLayout {

	public InputPhoneEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context, attrs);
	}
	private ImageView icon;
	private ClearEditText phoneInput;
	private int maxLength;
	private OnTextInputCompleteListener textInputListener;

	public InputPhoneEdit(Context context) {
		super(context);
	}
	private void initViews(Context context, AttributeSet attrs){
		 LayoutInflater.from(context).inflate(R.layout.widget_input, this, true);
		icon = (ImageView) findViewById(R.id.input_icon);
		phoneInput = (ClearEditText) findViewById(R.id.input_phone_number);
		phoneInput.setonTextInputCompleteListener(innerInputListener);
		// Values are read by index into the InputPhoneEdit styleable array, and each unset value
		// falls back to 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputPhoneEdit, 0, 0);
		int iconResource = typedArray.getResourceId(2, 0);
		String hint = typedArray.getString(1);
		maxLength = typedArray.getInt(0, 0);
		int type = typedArray.getInt(3, 0);
		// A type of 0 means the attribute was not given, so the field keeps the input type set in
		// its layout.
		if(type > 0){
			phoneInput.setInputType(type);
		}
		icon.setImageResource(iconResource);
		phoneInput.setHint(hint);
		// The max length read from XML is handed to ClearEditText, which applies it.
		phoneInput.setLimit(maxLength);
		typedArray.recycle();
	}
	
	public String getText(){
		return phoneInput.getText().toString();
	}

	public void setInputType(int inputType){
		phoneInput.setInputType(inputType);
	}
	public void setText(String text){
		if(phoneInput != null){
			phoneInput.setText(text);
		}
	}
	public void setonTextInputCompleteListener(OnTextInputCompleteListener textInputListener){
		this.textInputListener = textInputListener;
	}
	/**
	 * Forwards only while an outer listener is set, so events raised before
	 * setonTextInputCompleteListener is called are dropped.
	 */
	private ClearEditText.OnTextInputCompleteListener innerInputListener = new ClearEditText.OnTextInputCompleteListener() {

		@Override
		public void onTextInputComplete(boolean completed) {
			if(textInputListener != null){
				textInputListener.onTextInputComplete(completed);
			}
		}
	};
	
	public interface OnTextInputCompleteListener{
		void onTextInputComplete(boolean completed);
	}
}
