/*
 * Shows a confirmation popup whose message is parsed as HTML and whose confirm action comes from
 * the caller. The constructor finds the content and confirm views in the given panel, wires cancel
 * to dismiss and enables cancel on outside touch.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class BackTicketPopup extends PopupPaul {

	private TextView contentView, ensureView;

    public BackTicketPopup(View popupPanel, int width, int height) {
        super(popupPanel, width, height, 0, true);
        this.setOutSideCancelable();
        initViews();
    }

    private void initViews() {
        contentView = (TextView) popupPanel.findViewById(R.id.popup_back_ticket_content);
        ensureView = (TextView) popupPanel.findViewById(R.id.popup_back_ticket_ensure);
        popupPanel.findViewById(R.id.popup_back_ticket_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContentText(String content){
        contentView.setText(Html.fromHtml(content));
    }

    /**
     * The confirm view does not dismiss the popup on its own; the supplied listener decides what
     * happens.
     */
    public void setEnsureOnClickListener(View.OnClickListener clickListener){
        ensureView.setOnClickListener(clickListener);
    }
}
