package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap forward-geocode result. The code makes no forward geocoding, so this is
 * only the listener's parameter type.
 */
public class GeocodeResult {
}
