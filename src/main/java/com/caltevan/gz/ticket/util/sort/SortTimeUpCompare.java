/*
 * Orders shifts earliest first by comparing departure time text; a null time throws.
 */
package com.caltevan.gz.ticket.util.sort;

import com.caltevan.gz.ticket.data.bean.Shift;

import java.util.Comparator;

/**
 * 班次按发车时间升序。时间为 "yyyy-MM-dd HH:mm"，按文本比较即按时间先后。
 */
public class SortTimeUpCompare implements Comparator<Shift> {

	@Override
	public int compare(Shift s1, Shift s2) {
		return s1.getDrvDateTime().compareTo(s2.getDrvDateTime());
	}
}
