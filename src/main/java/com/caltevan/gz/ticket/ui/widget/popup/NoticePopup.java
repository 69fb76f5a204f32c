/*
 * Shows an HTML-formatted notice with a title and one button that closes it. PopupPaul first
 * applies its default focusable setup. setOutSideCancelable then turns outside touches off and
 * replaces the menu-key listener with one that never consumes keys, so neither an outside touch
 * nor the menu key closes the notice.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class NoticePopup extends PopupPaul {

    private TextView contentView;
    private TextView buttonView;
    private TextView titleView;

    public NoticePopup(View popupPanel, int width, int height) {
        super(popupPanel, width, height, 0, true);
        setOutSideCancelable();
        initViews();
    }

    private void initViews() {
        titleView = (TextView) popupPanel.findViewById(R.id.popup_notice_title);
        contentView = (TextView) popupPanel.findViewById(R.id.popup_notice_content);
        buttonView = (TextView) popupPanel.findViewById(R.id.click_popup_notice);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while dismissing is printed and swallowed, so this click
                // handler itself never throws.
                try{
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void setContentText(String content) {
        // Html.fromHtml turns markup such as <b>text</b> into styled text before it is shown.
        this.contentView.setText(Html.fromHtml(content));
    }

    @Override
    public TextView getContentView() {
        return contentView;
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }
    public void setButtonText(String button){
        buttonView.setText(button);
    }
}
