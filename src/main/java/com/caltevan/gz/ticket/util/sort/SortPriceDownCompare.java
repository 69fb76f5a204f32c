/*
 * Orders shifts from highest to lowest full price by swapping the arguments to Double.compare.
 */
package com.caltevan.gz.ticket.util.sort;

import com.caltevan.gz.ticket.data.bean.Shift;

import java.util.Comparator;

/**
 * 班次按全票价降序
 */
public class SortPriceDownCompare implements Comparator<Shift> {

	@Override
	public int compare(Shift s1, Shift s2) {
		return Double.compare(s2.getFullPrice(), s1.getFullPrice());
	}
}
