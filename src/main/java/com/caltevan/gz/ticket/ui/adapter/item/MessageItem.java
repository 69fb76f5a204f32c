/*
 * Binds each Message to a row showing its title, its content, and one line joining source and
 * date. Tapping the row opens the message's URL in an in-app web page titled with the message
 * title.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.Message;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class MessageItem extends CommonListViewAdapter<Message> {
    private TextView timeView, titleView, contentView;

    private LinearLayout layout;

    public MessageItem(Context context, List<Message> mData, int itemLayoutID) {
        super(context, mData, itemLayoutID);
    }

    @Override
    public void convert(ViewHolder holder, final Message message, int position) {
        titleView = holder.getView(R.id.item_message_center_title);
        contentView = holder.getView(R.id.item_message_center_content);
        timeView = holder.getView(R.id.item_message_center_time);
        layout = holder.getView(R.id.layout_click_message);

        titleView.setText(message.getMsgTitle());
        contentView.setText(message.getMsgContent());
        // Source and date share one text view, separated by four spaces. By string concatenation a
        // null part is printed as the word "null".
        timeView.setText(message.getMsgSource() + "    " + message.getMsgDate());

        // The listener is replaced on each bind, so a recycled row always opens its current
        // message.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startWeb(context, message.getMsgTitle(), message.getUrl());
            }
        });
    }
}
