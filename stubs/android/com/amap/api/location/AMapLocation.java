package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK's fix: an android.location.Location with an error code
 * (0 = fix found) and the address of the nearest place of the search stand-in's PlaceTable.
 */
public class AMapLocation extends Location {

    int errorCode;
    String errorInfo = "success";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String aoiName = "";

    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    /** Name of the place the fix lies in (the nearest place). */
    public String getAoiName() {
        return aoiName;
    }
}
