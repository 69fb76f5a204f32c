/*
 * Sorts departure cities by short name, with A to Z first and every other first character after
 * them.
 */
package com.caltevan.gz.ticket.util.sort;

import com.caltevan.gz.ticket.data.bean.City;

import java.util.Comparator;

/**
 * 出发城市按拼音首字母排序，"#" 排在最后。列表按 getShortName 的首字母分组，所以按它排。
 */
public class PinyinComparator implements Comparator<City> {

	@Override
	public int compare(City c1, City c2) {
		return compareLetters(c1.getShortName(), c2.getShortName());
	}

	/**
	 * 首字母不是 A-Z 的（如 "#"）排在字母之后
	 */
	static int compareLetters(String s1, String s2) {
		boolean letter1 = isLetter(s1);
		boolean letter2 = isLetter(s2);
		// Example: "B" against "#" gives -1, so B comes first; two letters or two non-letters fall
		// back to plain string order.
		if (letter1 != letter2) {
			return letter1 ? -1 : 1;
		}
		return s1.compareTo(s2);
	}

	private static boolean isLetter(String s) {
		// Short names must be non-null and non-empty. Only uppercase counts as a letter, so a
		// lowercase first character sorts with "#".
		char first = s.charAt(0);
		return first >= 'A' && first <= 'Z';
	}
}
