package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;

/**
 * Stand-in for the AMap reverse-geocoded address: that of one place of the PlaceTable.
 */
public class RegeocodeAddress {

    private final PlaceTable.Place place;

    RegeocodeAddress(PlaceTable.Place place) {
        this.place = place;
    }

    /** Province, city, district, street, number and place name in one text. */
    public String getFormatAddress() {
        return place.province + place.city + place.district + place.snippet() + place.name;
    }

    public String getCity() {
        return place.city;
    }
}
