/*
 * Shows a modal loading indicator with an optional message on a transparent background. Touches
 * outside the dialog and the back key never close it, so only dismissLoading or dismiss ends it.
 * showLoading and dismissLoading check isShowing, so they are safe to call repeatedly.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

public class LoadingDialog extends Dialog {

    /**
     * Uses the default dialog theme and the built-in loading text, while the other two
     * constructors apply R.style.dialog.
     */
    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setupView(context, "加载中...");
    }

    public LoadingDialog(Context context, int message) {
        super(context, R.style.dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setupView(context, context.getResources().getString(message));
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setupView(context, message);
    }

    private void setupView(Context context, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        // For an empty or null message, the layout's own text view content stays unchanged.
        if (!TextUtil.isEmptyString(message)) {
            TextView textView = (TextView) view
                    .findViewById(R.id.loading_dialog_dialog);
            textView.setText(message);
        }
        setContentView(view);
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A dialog that is already showing is dismissed first, so each call shows it again.
     */
    public void showLoading() {
        if (isShowing()) {
            dismiss();
        }
        show();
    }
}
