package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's POI: one place of the PlaceTable as the search answers it.
 */
public class PoiItem {

    private final PlaceTable.Place place;

    public PoiItem(PlaceTable.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    /** The street address, without province, city and district. */
    public String getSnippet() {
        return place.snippet();
    }

    /** The district. */
    public String getAdName() {
        return place.district;
    }

    public String getCityName() {
        return place.city;
    }

    public String getProvinceName() {
        return place.province;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.lat, place.lon);
    }
}
