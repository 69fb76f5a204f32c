/*
 * Shows download progress with a bar, a speed text and a total text, plus a cancel button hidden
 * when the update is required. Cancel only notifies the OnCancelListener and leaves the popup
 * open. setOutSideCancelable keeps outside touches from closing it.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class UpdateProgressPopup extends PopupPaul {

    private TextView allView;

    private TextView speedView;

    private TextView cancelView;

    private ProgressBar progressBar;

    private Context context;

    private OnCancelListener listener;

    public UpdateProgressPopup(Context context, View popupPanel, int width, int height, boolean mustUpdate) {
        // The plain constructor sets no background or focus, so setOutSideCancelable at the end is
        // the only touch and key setup.
        super(popupPanel, width, height);
        this.context = context;

        allView = (TextView) popupPanel.findViewById(R.id.popup_download_all);
        speedView = (TextView) popupPanel.findViewById(R.id.popup_download_speed);
        cancelView = (TextView) popupPanel.findViewById(R.id.popup_download_cancel);
        if (mustUpdate){
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
        }
        progressBar = (ProgressBar) popupPanel.findViewById(R.id.popup_download_progress);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener !=null)
                    listener.cancel();
            }
        });

        setOutSideCancelable();
    }

    public void setAll(String all){
        // The total is shown after a slash, so setAll("20MB") displays "/20MB".
        this.allView.setText("/"+all);
    }

    public void setOnCancelListener(OnCancelListener listener){
        this.listener = listener;
    }

    public void setProgress(int progress){
        // ProgressBar clamps the value to its range, from 0 to its max, which is 100 unless the
        // layout sets another.
        this.progressBar.setProgress(progress);
    }

    public void setSpeed(String speed){
        this.speedView.setText(speed);
    }

    public interface OnCancelListener{
        void cancel();
    }
}
