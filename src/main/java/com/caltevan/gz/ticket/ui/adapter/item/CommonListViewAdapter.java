/*
 * Generic BaseAdapter base for the item adapters. getView asks ViewHolder.get for a holder built
 * on itemLayoutId, passes it to the subclass's convert with the item at that position, and returns
 * the holder's root view. Subclasses only map one item onto the holder's views.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltevan.gz.ticket.ui.adapter.ViewHolder;

import java.util.List;

public abstract class CommonListViewAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> data;
    protected int itemLayoutId;
    protected LayoutInflater inflater;

    public CommonListViewAdapter(Context context, List<T> data, int itemLayoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * Called on every getView, recycled rows included, so any view state it leaves unset keeps the
     * value from the row shown there before.
     */
    public abstract void convert(ViewHolder viewHolder, T item, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    public List<T> getData() {
        return this.data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * 这里给出当前Item的ViewHolder
     */
    private ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent, itemLayoutId, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = createHolder(position, convertView, parent);
        // The cast back to T relies on getItem returning data.get(position) unchanged.
        convert(viewHolder, (T) getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * 重新设置列表数据
     * @param data 需要重新设置的数据
     */
    public void setData(@NonNull List<T> data) {
        this.data = data;
    }
}
