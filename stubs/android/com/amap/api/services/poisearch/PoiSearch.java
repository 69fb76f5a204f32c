package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap POI search: AMap's servers can't be reached, so it searches the small
 * PlaceTable. A keyword matches a place whose name or address contains it, within the query's
 * city (empty = everywhere), or within the bound's radius when a bound is set (then nearest
 * first; an empty keyword lists everything in the bound). Answers 1000 with one page of the
 * matches, on the main thread.
 */
public class PoiSearch {

    /** Result code of a search that worked. */
    private static final int OK = 1000;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The table is searched on the calling thread and only the callback is posted; AMap searches
     * over the network off the caller's thread and can answer error codes, while this stub always
     * answers OK.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, page(search()));
        final OnPoiSearchListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(result, OK);
                }
            }
        });
    }

    private List<PlaceTable.Place> search() {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        List<PlaceTable.Place> found = new ArrayList<PlaceTable.Place>();
        for (PlaceTable.Place p : PlaceTable.all()) {
            if (bound != null) {
                if (PlaceTable.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lon)
                        > bound.radius) {
                    continue;
                }
            } else if (!inCity(p, query.city)) {
                continue;
            }
            String address = p.province + p.city + p.district + p.snippet();
            if (keyword.length() == 0 || p.name.contains(keyword) || address.contains(keyword)) {
                found.add(p);
            }
        }
        if (bound != null) {
            final LatLonPoint c = bound.center;
            Collections.sort(found, new Comparator<PlaceTable.Place>() {
                @Override
                public int compare(PlaceTable.Place a, PlaceTable.Place b) {
                    return Double.compare(PlaceTable.distance(c.getLatitude(), c.getLongitude(), a.lat, a.lon),
                            PlaceTable.distance(c.getLatitude(), c.getLongitude(), b.lat, b.lon));
                }
            });
        }
        return found;
    }

    /** City given by name ("兰州" or "兰州市"), citycode or adcode; empty means everywhere. */
    private static boolean inCity(PlaceTable.Place p, String city) {
        if (city == null || city.trim().length() == 0) {
            return true;
        }
        String c = city.trim();
        return stripShi(p.city).equals(stripShi(c)) || p.citycode.equals(c) || p.adcode.equals(c);
    }

    private static String stripShi(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    /** The query's page (numbered from 0, as the callers do). */
    private List<PoiItem> page(List<PlaceTable.Place> found) {
        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        int size = query.pageSize > 0 ? query.pageSize : 20;
        int from = Math.max(query.pageNum, 0) * size;
        for (int i = from; i < found.size() && i < from + size; i++) {
            items.add(new PoiItem(found.get(i)));
        }
        return items;
    }

    /** A keyword search: keyword, POI type (unused) and city. */
    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The type is dropped, so no category filter applies, unlike AMap, which limits results to
         * that POI type.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** A circle: centre and radius in metres. */
    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
