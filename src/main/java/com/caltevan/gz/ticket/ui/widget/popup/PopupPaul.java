/*
 * Base popup for the panels in this package: it is a PopupWindow around the given panel and keeps
 * that panel in popupPanel so subclasses can look up their views. A dismiss flag picks between two
 * setups. defaultSetting makes the popup focusable, gives it a background and lets the menu key
 * close it. setOutSideCancelable ignores outside touches and installs a key listener that never
 * consumes keys. Both set an OnKeyListener on the same panel, so whichever runs last decides how
 * keys are handled.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.caltevan.qxn.ticket.R;

public class PopupPaul extends PopupWindow implements View.OnClickListener{

	/** 弹窗群组 **/
	protected View popupPanel;

	public PopupPaul(View popupPanel, int width, int height) {
		super(popupPanel, width, height);
		this.popupPanel = popupPanel;
	}

	public PopupPaul(View popupPanel, int width, int height, int style, boolean dismiss) {
		// The dismiss flag is also PopupWindow's focusable argument, so a non-dismissable popup
		// starts unfocusable.
		super(popupPanel, width, height, dismiss);
		this.popupPanel = popupPanel;
		this.setAnimationStyle(style);
		if(dismiss){
			defaultSetting();
		}else{
			setOutSideCancelable();
		}
		setOutsideTouchable(dismiss);
	}

	public PopupPaul(View popupPanel, int width, int height, boolean dismiss) {
		super(popupPanel, width, height);
		this.popupPanel = popupPanel;
		if(dismiss){
			defaultSetting();
		}else{
			setOutSideCancelable();
		}

		setOutsideTouchable(dismiss);
	}

	private void setMenuKeyListener() {
		popupPanel.setFocusable(true);
		popupPanel.setFocusableInTouchMode(true);
		popupPanel.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					dismissPopup();
					return false;
				}
				// Any key event other than a menu-key press returns true and is consumed by the
				// panel; the menu press itself dismisses the popup and returns false.
				return true;
			}
		});

	}

	private void dismissPopup() {
		dismiss();
	}

	public void defaultSetting() {

		setFocusable(true);

		// 点击Pop显示范围外关闭该popupWindow
		setBackgroundDrawable(new ColorDrawable());
		setMenuKeyListener();

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_delete_cancel:
				dismiss();
				break;

		}

	}

	protected void setOutSideCancelable() {

		setOutsideTouchable(false);

		popupPanel.setFocusableInTouchMode(true);
		popupPanel.setFocusable(true);
		popupPanel.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

				}
				return false;
			}
		});

	}
}
