/*
 * Holds an array for WheelView, which reads the count to limit scrolling and asks for each item's
 * text when drawing.
 */
package com.caltevan.gz.ticket.ui.widget.wheel;

import android.content.Context;

/**
 * 把一个数组交给 WheelView 显示，每项显示 toString()。
 */
public class ArrayWheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
