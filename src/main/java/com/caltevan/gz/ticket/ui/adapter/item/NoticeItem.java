/*
 * Fills one notice row with the title as plain text, the content rendered from HTML, and the
 * author and publish time on one line. Tapping the row opens the notice's htmlUrl in a web screen
 * titled with the notice title, through IntentUtil.startWeb.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class NoticeItem extends CommonListViewAdapter<Notice> {

    /**
     * These fields are reassigned on every convert call, so they point only at the row bound last.
     * The click listener uses the final data parameter instead of them.
     */
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    private LinearLayout clickLayout;

    public NoticeItem(Context context, List<Notice> data, int layout) {
        super(context, data, layout);
    }

    @Override
    public void convert(ViewHolder holder, final Notice data, int position) {
        titleView = (TextView) holder.getView(R.id.item_message_center_title);
        contentView = (TextView) holder.getView(R.id.item_message_center_content);
        timeView = (TextView) holder.getView(R.id.item_message_center_time);
        clickLayout = (LinearLayout) holder.getView(R.id.layout_click_message);
        titleView.setText(data.getTitle());
        // Html.fromHtml turns the content's markup into styled text, so tags show as formatting
        // rather than as literal text.
        contentView.setText(Html.fromHtml(data.getContent()));
        // Four spaces separate author and publish time, so author A and time T give "A    T".
        timeView.setText(data.getAuthor() + "    " + data.getPublicAt());
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startWeb(context, data.getTitle(), data.getHtmlUrl());
            }
        });
    }
}
