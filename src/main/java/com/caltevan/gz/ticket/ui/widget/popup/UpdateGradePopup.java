/*
 * Shows an upgrade prompt and passes button presses to an OnDialogListener. The prompt has a
 * title, scrollable content, an optional version code, and cancel and ensure buttons. The buttons
 * only call the listener and do not close the popup; any closing is left to the listener or
 * caller. isMustUpgrade picks the setup. A required upgrade hides cancel and its divider and
 * ignores outside touches. An optional one makes the popup focusable, with a background and
 * menu-key dismissal.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class UpdateGradePopup extends PopupPaul {

    private TextView titleView;

    private TextView contentView;

    private TextView cancelView;

    private TextView ensureView;

    private View lineView;

    private TextView codeView;

    private Context context;

    private OnDialogListener listener;

    public UpdateGradePopup(Context context, View popupPanel, boolean isCode, int width, int height) {
        // The plain PopupPaul constructor applies no focus, background or key settings; those come
        // only from isMustUpgrade.
        super(popupPanel, width, height);
        this.context = context;
        titleView = (TextView) popupPanel.findViewById(R.id.popup_update_title);
        // codeView is looked up only when isCode is true, so setCode needs a popup built with
        // isCode true, or it meets a null view.
        if (isCode){
            codeView = (TextView) popupPanel.findViewById(R.id.popup_update_code);
        }
        contentView = (TextView) popupPanel.findViewById(R.id.popup_update_content);
        // ScrollingMovementMethod lets content longer than the text view scroll inside it.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        lineView = popupPanel.findViewById(R.id.popup_update_line);
        cancelView = (TextView) popupPanel.findViewById(R.id.popup_update_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.cancel();
                }
            }
        });

        ensureView = (TextView) popupPanel.findViewById(R.id.popup_update_ensure);
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.confirm();
                }
            }
        });
    }

    /**
     * 是否必须更新
     * @param must
     */
    public void isMustUpgrade(boolean must){
        if (must){
            cancelView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            setOutSideCancelable();
        } else {
            defaultSetting();
        }
    }

    public void setCancel(String cancel){
        this.cancelView.setText(cancel);
    }

    public void setCode(String code){
        this.codeView.setText(code);
    }

    public void setContent(int content){
        // The int is a string resource id resolved through the context.
        this.contentView.setText(context.getResources().getString(content));
    }

    public void setContent(String content){
        this.contentView.setText(content);
    }

    public void setEnsure(String ensure){
        this.ensureView.setText(ensure);
    }

    public void setOnDialogListener(OnDialogListener listener){
        this.listener = listener;
    }

    public void setTitle(String title){
        this.titleView.setText(title);
    }

    public interface OnDialogListener
    {
        void cancel();
        void confirm();
    }
}
