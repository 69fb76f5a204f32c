/*
 * Shows a dialog with HTML-formatted text and one confirm button that cancels it. The dialog is
 * sized from the application-reported width, and touches outside do not close it.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.qxn.ticket.R;

public class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, String content) {
		super(context, R.style.dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		initView(context,content);
	}
	
	private TextView titleView;
	private TextView contentView;
	private TextView confirmView;

	private void initView(Context context,String content){
		View view = LayoutInflater.from(context).inflate(R.layout.popup_notice, null);
		titleView = (TextView) view.findViewById(R.id.popup_notice_title);
		contentView = (TextView) view.findViewById(R.id.popup_notice_content);
		confirmView = (TextView) view.findViewById(R.id.click_popup_notice);
		// The content string is parsed as HTML, so tags in it are rendered and not shown as text.
		contentView.setText(Html.fromHtml(content));
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeDialog.this.cancel();
			}
		});
		// The width is the value from MyApplication.getInstance().getWidth() minus 60, and the
		// height wraps the content.
		setContentView(view,new ViewGroup.LayoutParams(MyApplication.getInstance().getWidth() - 60, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Cancels a dialog that is already showing before showing it again.
	 */
	public void showDialog() {
		if (isShowing()) {
			cancel();
		}
		show();
	}
}
