/*
 * Orders shifts latest first by comparing departure time text with the arguments swapped.
 */
package com.caltevan.gz.ticket.util.sort;

import com.caltevan.gz.ticket.data.bean.Shift;

import java.util.Comparator;

/**
 * 班次按发车时间降序
 */
public class SortTimeDownCompare implements Comparator<Shift> {

	@Override
	public int compare(Shift s1, Shift s2) {
		return s2.getDrvDateTime().compareTo(s1.getDrvDateTime());
	}
}
