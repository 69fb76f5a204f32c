/*
 * Pages through a list of codes, drawing each one as a CODE_128 barcode bitmap, with previous and
 * next buttons and a current/total counter. currentIndex is 1-based while setImage takes a 0-based
 * position, so the page handlers pass currentIndex - 1. setImagePath must run before setImage or
 * any page click, because setImage reads from that list. setTotal resets the counter to page 1,
 * and the page buttons clamp the index to 1..total and grey the button at the end reached.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.BarcodeUtil;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;
import com.google.zxing.BarcodeFormat;

import java.util.List;

public class ImagePopup extends PopupPaul {

    private Context context;
	private List<String> imagePaths;

    private ImageView qrImageView;
	private TextView userNameView, totalView, preView, nextView;

    private int total;
    /**
     * 1-based page number shown in the counter; the barcode drawn is the list element one below
     * it.
     */
    private int currentIndex = 1;


    public ImagePopup(Context context, View popupPanel, int width, int height) {
        super(popupPanel, width, height);
        this.context = context;
		initViews();
    }

    /**
     * 初始化视图及翻页事件
     */
    private void initViews() {
        userNameView = (TextView) popupPanel.findViewById(R.id.popup_image_user_name);
        totalView = (TextView) popupPanel.findViewById(R.id.popup_image_total);
        preView = (TextView) popupPanel.findViewById(R.id.popup_image_pre);
		nextView = (TextView) popupPanel.findViewById(R.id.popup_image_next);
        qrImageView = (ImageView) popupPanel.findViewById(R.id.popup_image_erweima);

        popupPanel.findViewById(R.id.popup_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

		preView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Going back from page 1 clamps to 1 and still redraws. For example, 1 becomes 0,
				// is clamped back to 1, and element 0 is shown again.
				currentIndex--;
				if (currentIndex < 1) {
					currentIndex = 1;
				}
				totalView.setText(Html.fromHtml(currentIndex + "<font color=\"#9b9b9b\">/" + total));
				setImage(currentIndex - 1);
				if (currentIndex == 1) {
					preView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
					nextView.setTextColor(ContextCompat.getColor(context, R.color.title));
				} else {
					preView.setTextColor(ContextCompat.getColor(context, R.color.title));
					nextView.setTextColor(ContextCompat.getColor(context, R.color.title));
				}
			}
		});

		nextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With total 3, pressing next on page 3 clamps back to 3 and redraws element 2.
				currentIndex++;
				if (currentIndex > total) {
					currentIndex = total;
				}
				totalView.setText(Html.fromHtml(currentIndex + "<font color=\"#9b9b9b\">/" + total));
				setImage(currentIndex - 1);
				if (currentIndex == total) {
					nextView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
					preView.setTextColor(ContextCompat.getColor(context, R.color.title));
				} else {
					preView.setTextColor(ContextCompat.getColor(context, R.color.title));
					nextView.setTextColor(ContextCompat.getColor(context, R.color.title));
				}
			}
		});
    }

	public void setImage(int ticketOrder) {
		// The bitmap is 250 by 70 dp converted to pixels for the screen density. An index outside
		// the path list makes get throw.
		Bitmap qrBitmap = BarcodeUtil.createBarcode(context, imagePaths.get(ticketOrder), Dip.dip2px(context, 250), Dip.dip2px(context, 70), true, BarcodeFormat.CODE_128);
		qrImageView.setImageBitmap(qrBitmap);
	}

	public void setImagePath(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

    public void setTotal(int total) {
        this.total = total;
        currentIndex = 1;
        totalView.setText(Html.fromHtml(currentIndex + "<font color=\"#9b9b9b\">/" + total + "</font>"));
        // A single page greys both buttons; otherwise previous is grey and next is blue, which
        // matches page 1 of several.
        if (total == 1) {
            preView.setTextColor(context.getResources().getColor(R.color.text_gray));
            nextView.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            preView.setTextColor(context.getResources().getColor(R.color.text_gray));
            nextView.setTextColor(context.getResources().getColor(R.color.blue));
        }
    }

}
