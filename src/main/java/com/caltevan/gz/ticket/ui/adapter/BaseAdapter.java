/*
 * Adapts a List to android.widget.BaseAdapter: the count, item and id come from the list, and
 * getView simply forwards to the subclass's getViews. Subclasses therefore handle view recycling
 * themselves.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表适配器基类：持有 context 和数据 list，子类只需实现 getViews。
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Position must lie within the list; the item is returned as Object for the caller to
        // cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViews(position, convertView, parent);
    }

    public abstract View getViews(int position, View convertView, ViewGroup parent);
}
