/*
 * Shows a popup whose call row passes a customer-service number to IntentUtil.call and then
 * closes; when the number is empty, the popup stays open and shows a short toast instead. The
 * first two constructors build a focusable popup that closes on outside touches or the menu key,
 * and they bind the call row. The third constructor only passes its style and dismiss flag to
 * PopupPaul.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.view.View;

import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

/**
 * 备注：更多弹窗
 */
public class MorePopup extends PopupPaul {

    private Context context;

    public MorePopup(Context context, View popupPanel, String phone, int width, int height) {
        super(popupPanel, width, height, true);
        this.context = context;
        bindCallButton(phone);
    }

    public MorePopup(Context context, View popupPanel, int width, int height) {
        super(popupPanel, width, height, true);
        this.context = context;
        bindCallButton("000-0000000");
    }

    public MorePopup(View popupPanel, int width, int height, int style, boolean dismiss) {
        super(popupPanel, width, height, style, dismiss);
    }

    /**
     * The click listener captures phone, so the number it checks is the one given at construction.
     */
    private void bindCallButton(final String phone) {
        popupPanel.findViewById(R.id.layout_popup_more_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtil.isEmptyString(phone)){
                    IntentUtil.call(context, phone);
                    dismiss();
                } else {
                    Toast.showShortToast(context, "客服电话获取失败");
                }
            }
        });
    }
}
