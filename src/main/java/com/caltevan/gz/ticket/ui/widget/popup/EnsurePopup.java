/*
 * Reuses the delete popup layout as a single-button notice. The first constructor sets the
 * message, hides the divider and cancel views, relabels the confirm view and gives it the caller's
 * listener.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class EnsurePopup extends PopupPaul {

	private TextView contentView;

    public EnsurePopup(Context context, View popupPanel, String content, int width, int height, View.OnClickListener listener) {
        super(popupPanel, width, height, 0, true);
		this.setOutSideCancelable();
		contentView = (TextView) popupPanel.findViewById(R.id.popup_delete_content);
		contentView.setText(content);
		popupPanel.findViewById(R.id.popup_delete_line).setVisibility(View.GONE);
		popupPanel.findViewById(R.id.popup_delete_cancel).setVisibility(View.GONE);
		((TextView) popupPanel.findViewById(R.id.popup_delete_ensure)).setText("我知道了");
		// Nothing here dismisses the popup; the given listener decides.
		popupPanel.findViewById(R.id.popup_delete_ensure).setOnClickListener(listener);
    }

	/**
	 * Applies only the animation and outside-touch cancel; the panel's views keep their layout
	 * defaults.
	 */
	public EnsurePopup(View popupPanel, int width, int height, int animResId) {
		super(popupPanel, width, height, animResId, true);
		this.setOutSideCancelable();
	}
}
