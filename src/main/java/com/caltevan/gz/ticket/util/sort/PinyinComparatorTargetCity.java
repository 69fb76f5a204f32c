/*
 * Orders TargetCity by short name through PinyinComparator.compareLetters, so both city lists sort
 * the same way.
 */
package com.caltevan.gz.ticket.util.sort;

import com.caltevan.gz.ticket.data.bean.TargetCity;

import java.util.Comparator;

/**
 * 到达地按拼音首字母排序，规则同 PinyinComparator
 */
public class PinyinComparatorTargetCity implements Comparator<TargetCity> {

	@Override
	public int compare(TargetCity c1, TargetCity c2) {
		return PinyinComparator.compareLetters(c1.getShortName(), c2.getShortName());
	}
}
