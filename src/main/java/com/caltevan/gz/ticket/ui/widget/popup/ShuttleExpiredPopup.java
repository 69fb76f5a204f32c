/*
 * Shows an expired-shuttle notice with a cancel button that closes the popup and an ensure button
 * whose text, color, click handling and enabled state the caller sets. Outside touches do not
 * close it.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.view.View;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

/**
 * 备注：班车过期弹窗
 */
public class ShuttleExpiredPopup extends PopupPaul {

	private TextView ensureButton;

	public ShuttleExpiredPopup(View popupPanel, int width, int height) {
		super(popupPanel, width, height, false);
		initViews();
	}

	private void initViews() {

		ensureButton = (TextView) popupPanel.findViewById(R.id.popup_shuttle_expired_ensure);

		popupPanel.findViewById(R.id.popup_shuttle_expired_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setEnsureButtonClickable(boolean clickable) {
		ensureButton.setClickable(clickable);
		ensureButton.setFocusable(clickable);
	}

	public void setEnsureButtonText(String text){
		ensureButton.setText(text);
	}
	public void setEnsureButtonTextColor(int color){
		ensureButton.setTextColor(color);
	}

	/**
	 * Android's setOnClickListener makes the view clickable again, so call
	 * setEnsureButtonClickable(false) after this method, not before, to keep the button disabled.
	 */
	public void setOnEnsureClickListener(View.OnClickListener clickListener){
		ensureButton.setOnClickListener(clickListener);
	}
}
