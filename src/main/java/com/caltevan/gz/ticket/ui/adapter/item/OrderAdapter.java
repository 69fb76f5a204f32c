/*
 * Lists orders as rows, each an OrderImageText holding a title and an icon, with a divider line
 * beneath. getView uses the holder pattern: a fresh row is inflated once and its child views are
 * cached in an OrderHolder stored as the view's tag. Each call then rebinds the title, the image
 * and the divider for the given position.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltevan.gz.ticket.data.bean.OrderListInfoResult;
import com.caltevan.gz.ticket.ui.widget.OrderImageText;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private List<OrderListInfoResult.OrderInfo> orders;
    private Context context;

    public OrderAdapter(Context context, List<OrderListInfoResult.OrderInfo> orders) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes whenever rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up only this once.
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = View.inflate(context, R.layout.item_order_list, null);
            holder.orderImage = (OrderImageText) convertView.findViewById(R.id.click_order_item);
            holder.divider = convertView.findViewById(R.id.order_list_line);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }
        OrderListInfoResult.OrderInfo info = orders.get(position);
        holder.orderImage.setTitleName(info.getTitle());
        // Glide loads the image URL into the icon view and shows icon_default both while loading
        // and when the load fails.
        Glide.with(context).load(info.getImgUrl()).error(R.mipmap.icon_default).placeholder(R.mipmap.icon_default).into(holder.orderImage.getIconView());
        // Only the last row hides its divider. The else branch shows it again because a recycled
        // row may arrive with it hidden. With 3 orders, positions 0 and 1 show it and position 2
        // does not.
        if (position == orders.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's two child views so that findViewById runs only when the row is first
     * inflated.
     */
    private class OrderHolder {
        private OrderImageText orderImage;
        private View divider;
    }
}
