/*
 * Wraps an AlertDialog that shows a custom two-button layout and reports cancel or confirm to an
 * OnDialogListener. initAlertDialog must run before show, hide or dismiss, since those do nothing
 * while dialog is null. The int given to initAlertDialog is handed back unchanged through confirm.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class BtnAlertDialog {
	private AlertDialog dialog;
	private TextView messageView;
	private View dialogView;
	private Activity activity;

	private OnDialogListener listener ;

	public BtnAlertDialog(Activity context) {
		this.activity = context;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void hide() {
		if (dialog != null) {
			dialog.hide();
		}
	}

	/**
	 * Each call inflates a fresh view and builds a new AlertDialog, replacing the previous one.
	 */
	public void initAlertDialog(String message,final int value) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.dialog_alert_two_btn, null);
		messageView = (TextView) dialogView.findViewById(R.id.dialog_text);
		messageView.setText(message);
		TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons hide rather than dismiss, so the same dialog can be shown again;
				// the listener runs after the hide.
				dialog.hide();
				if(listener!=null){
					listener.cancel();
				}
			}
		});

		TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.hide();
				if(listener!=null){
					listener.confirm(value);
				}
			}
		});
		dialog = new AlertDialog.Builder(activity).create();
	}

	public void setOnDialogListener(OnDialogListener listener) {
		this.listener = listener ;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
			// The content view is set after show because AlertDialog installs its own layout when
			// first shown, which would replace an earlier setContentView.
			dialog.getWindow().setContentView(dialogView);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			// The dialog width is 90% of the display width; for example, 1080 px gives 972.
			params.width = (int) (width * 0.9);
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().setGravity(Gravity.CENTER);
			// Clearing this flag lets the soft keyboard come up for input fields inside the custom
			// view.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}

	public interface OnDialogListener {
		void confirm(int value);
		void cancel() ;
	}
}
