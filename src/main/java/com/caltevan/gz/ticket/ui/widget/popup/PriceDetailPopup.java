/*
 * Shows a price breakdown list in a popup that ignores outside touches and closes when the
 * layout_popup_price_detail view is tapped. initViews attaches an adapter before any list is
 * given. Each setList call builds and attaches a fresh adapter for the new list. Rows show name
 * and price, and every row but the first also shows a number.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.PriceDetail;
import com.caltevan.gz.ticket.ui.adapter.BaseAdapter;
import com.caltevan.gz.ticket.ui.widget.MostListView;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class PriceDetailPopup extends PopupPaul {

    private MostListView listView;

    private PriceDetailAdapter adapter;

    private List<PriceDetail> list;

    private Context context;

    public PriceDetailPopup(Context context, View popupPanel, int width, int height) {
        // Passing false routes through setOutSideCancelable, so touches outside the panel do not
        // close it.
        super(popupPanel, width, height, false);
        this.context = context;
        initViews();
    }

    private void initViews() {
        listView = (MostListView) popupPanel.findViewById(R.id.price_detail_list);
        popupPanel.findViewById(R.id.layout_popup_price_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // list is always null here, because setList cannot run before the constructor returns;
        // setList replaces this adapter later.
        adapter = new PriceDetailAdapter(context,list);
        listView.setAdapter(adapter);
        listView.setDividerHeight(Dip.dip2px(context,10.0F));
    }

    /**
     * 设置价格明细列表
     * @param list
     */
    public void setList(List<PriceDetail> list) {
        this.list = list;
        // A new adapter is built rather than updating the old one, so each call replaces whatever
        // the list view showed before.
        adapter = new PriceDetailAdapter(context,list);
        listView.setAdapter(adapter);
    }

    private class PriceDetailAdapter extends BaseAdapter<PriceDetail>{

        public PriceDetailAdapter(Context context, List<PriceDetail> list) {
            super(context, list);
        }

        @Override
        public View getViews(int position, View convertView, ViewGroup parent) {
            PriceDetailHolder holder;
            // Rows are recycled: the holder is created and tagged once per inflated view and
            // fetched back from the tag when the view is reused.
            if (convertView == null){
                holder = new PriceDetailHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_price_detail,null);
                holder.nameView = (TextView) convertView.findViewById(R.id.price_detail_name);
                holder.numberView = (TextView)convertView.findViewById(R.id.price_detail_number);
                holder.priceView = (TextView)convertView.findViewById(R.id.price_detail_price);
                convertView.setTag(holder);
            } else {
                holder = (PriceDetailHolder) convertView.getTag();
            }

            holder.nameView.setText(list.get(position).getName());
            // The first row clears its number text explicitly because a recycled view may still
            // hold another row's number; a view that showed row 3 and is reused for row 0 would
            // otherwise keep row 3's number.
            if (position == 0){
                holder.priceView.setText(list.get(position).getPrice());
                holder.numberView.setText("");
            } else {
                holder.priceView.setText(list.get(position).getPrice());
                holder.numberView.setText(list.get(position).getNumber());
            }

            return convertView;
        }

        private class PriceDetailHolder {
            private TextView nameView;
            private TextView numberView;
            private TextView priceView;
        }
    }
}
