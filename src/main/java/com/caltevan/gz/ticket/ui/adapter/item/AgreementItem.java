/*
 * Binds each Notice to a row that shows its title as a tappable link, with a divider line below
 * it. The shared base adapter supplies the ViewHolder and this class fills it. Tapping the title
 * opens an in-app web page with the notice's title and HTML address through IntentUtil.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class AgreementItem extends CommonListViewAdapter<Notice> {
    private TextView agreementText;
    private View dividerLine;

    public AgreementItem(Context context, List<Notice> mData, int itemLayoutID) {
        super(context, mData, itemLayoutID);
    }

    @Override
    public void convert(ViewHolder holder, final Notice notice, int position) {
        agreementText = holder.getView(R.id.agreement_text);
        dividerLine = holder.getView(R.id.agreement_line);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startWeb(context, notice.getTitle(), notice.getHtmlUrl());
            }
        });
        agreementText.setText(notice.getTitle());
        // Only the last row hides its divider: with 3 notices, row 2 equals getCount() - 1. The
        // VISIBLE branch is needed because a recycled row keeps whatever visibility it was last
        // given.
        if (position == getCount() - 1) {
            dividerLine.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }
}
