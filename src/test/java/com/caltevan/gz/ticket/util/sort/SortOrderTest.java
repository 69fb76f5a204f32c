/*
 * Sorts Shift lists with the two time and two price comparators, and City and TargetCity lists
 * with the two pinyin comparators. Each resulting order is compared as joined ids or names. The
 * city data include one entry with an empty short name.
 */
package com.caltevan.gz.ticket.util.sort;

import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.bean.TargetCity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The orders of the shift list (time, price) and of the city lists (letter groups, "#" last).
 */
public class SortOrderTest {

    private static Shift shift(String id, String drvDateTime, String price) {
        Shift shift = new Shift();
        shift.setSchId(id);
        shift.setDrvDateTime(drvDateTime);
        shift.setFullPrice(price);
        return shift;
    }

    /**
     * Ids are single letters, so a whole order fits one string.
     */
    private static String ids(List<Shift> shifts) {
        StringBuilder builder = new StringBuilder();
        for (Shift shift : shifts) {
            builder.append(shift.getSchId());
        }
        return builder.toString();
    }

    @Test
    public void shiftsByTimeAndByPrice() {
        // All times fall on one day with zero-padded hours, so ascending time is b 08:05, d 10:45,
        // a 14:30, c 21:00.
        List<Shift> shifts = new ArrayList<>(Arrays.asList(
                shift("a", "2024-05-01 14:30", "55.5"),
                shift("b", "2024-05-01 08:05", "120"),
                shift("c", "2024-05-01 21:00", "9"),
                shift("d", "2024-05-01 10:45", "")));
        Collections.sort(shifts, new SortTimeUpCompare());
        assertEquals("bdac", ids(shifts));
        Collections.sort(shifts, new SortTimeDownCompare());
        // Descending is the exact reverse, since no two times are equal.
        assertEquals("cadb", ids(shifts));
        // numeric, not text order ("120" < "9" as text); an empty price counts as 0
        Collections.sort(shifts, new SortPriceUpCompare());
        // As numbers the prices are d 0, c 9, a 55.5, b 120.
        assertEquals("dcab", ids(shifts));
        Collections.sort(shifts, new SortPriceDownCompare());
        assertEquals("bacd", ids(shifts));
    }

    @Test
    public void citiesGroupByTheirLetterWithHashLast() {
        // The entry with an empty short name has no letter and is expected after all lettered
        // ones.
        String[][] data = {{"深圳", "sz"}, {"无名", ""}, {"北京", "bj"}, {"上海", "sh"}, {"广州", "gz"}};
        List<City> cities = new ArrayList<>();
        List<TargetCity> targets = new ArrayList<>();
        for (String[] row : data) {
            City city = new City();
            city.setCityName(row[0]);
            city.setShortName(row[1]);
            cities.add(city);
            TargetCity target = new TargetCity();
            target.setStopName(row[0]);
            target.setShortName(row[1]);
            targets.add(target);
        }
        Collections.sort(cities, new PinyinComparator());
        Collections.sort(targets, new PinyinComparatorTargetCity());
        StringBuilder cityOrder = new StringBuilder();
        StringBuilder targetOrder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            cityOrder.append(cities.get(i).getCityName());
            targetOrder.append(targets.get(i).getStopName());
        }
        // bj, gz, sh, sz in letter order, then the empty one; both comparators must give the same
        // order.
        assertEquals("北京广州上海深圳无名", cityOrder.toString());
        assertEquals("北京广州上海深圳无名", targetOrder.toString());
    }
}
