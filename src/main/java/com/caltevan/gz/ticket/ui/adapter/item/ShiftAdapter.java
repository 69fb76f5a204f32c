/*
 * Lists shifts with two row layouts. Shifts with amount 0 use item_shift_sell_out, bound by
 * ShiftSellOutItem, and all others use item_shift, bound by ShiftItem. getItemViewType makes that
 * choice, and getViewTypeCount reports both types, so each recycled layout is reused only for rows
 * of its own type. getView gets a ViewHolder for the chosen layout and passes it to the matching
 * binder.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class ShiftAdapter extends BaseAdapter {

    protected Context context;

    /**
     * setData replaces this list as a whole, and getData returns the same list.
     */
    protected List<Shift> data;

    protected LayoutInflater inflater;

    private ShiftItem shiftItem;
    private ShiftSellOutItem shiftSellOutItem;

    public ShiftAdapter(Context context, List<Shift> data, ShiftItem shItem, ShiftSellOutItem itemSellOut) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        shiftItem = shItem;
        shiftSellOutItem = itemSellOut;
    }

    private ViewHolder obtainHolder(int position, View convertView, int layoutId, ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent, layoutId, position);
    }


    @Override
    public int getCount() {
        return data.size();
    }

    public List<Shift> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Amount 0 gives type 1. Any other amount, including a negative one, gives type 0, so
        // amount 5 uses item_shift.
        if (data.get(position).getAmount() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        if (type == 0) {
            holder = obtainHolder(position, convertView, R.layout.item_shift, parent);
            shiftItem.convert(holder, (Shift) getItem(position));
        } else {
            holder = obtainHolder(position, convertView, R.layout.item_shift_sell_out, parent);
            shiftSellOutItem.convert(holder, (Shift) getItem(position));
        }
        // The holder's root view is what the list shows for this position.
        return holder.getConvertView();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), because the
        // list keeps one recycle pool per type.
        return 2;
    }

    /**
     * Only swaps the reference. Without a call to notifyDataSetChanged, the list keeps showing the
     * old rows.
     */
    public void setData(@NonNull List<Shift> data) {
        this.data = data;
    }
}
