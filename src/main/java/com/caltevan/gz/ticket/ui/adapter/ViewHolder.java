/*
 * Binds a recycled list row to a given layout and lets callers fill its child views by id in a
 * chain of setter calls. get either inflates a new row or takes back the holder stored in the
 * row's tag, and later view lookups are cached in a SparseArray keyed by view id. The constructor
 * is private, so get is the only way to obtain a holder.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用ViewHolder
 */
public class ViewHolder {
    
    private final SparseArray<View> views;
    private View convertView;
    /**
     * Set only when the holder is created; a holder reused through get keeps that first value.
     */
    private int position;
    
    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.views = new SparseArray<View>();
        // Inflating with attachToRoot false uses the parent's layout params without adding the row
        // to it, which the adapter's caller does itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }
    
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // The tag is this class's holder only if every row of the list was made through get; any
        // other tag throws ClassCastException.
        return (ViewHolder) convertView.getTag();
    }
    
    public View getConvertView() {
        return convertView;
    }
    
    public int getPosition() {
        return position;
    }
    
    /**
     * The first call for an id uses findViewById and caches the result, so later calls for that id
     * skip the lookup.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's declared type must match the real view, or the assignment
        // throws ClassCastException.
        return (T) view;
    }
    
    /**
     * 方法封装
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        // Each setter returns the holder itself, so calls can be chained, for example setText(a,
        // s).setImageResource(b, r).
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }
    
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
    
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
