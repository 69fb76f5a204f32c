/*
 * Checks TransLocation.bdDecrypt by making a BD-09 point from a known GCJ-02 point with the
 * forward formula and expecting the inverse to come back within 1e-5 degrees. It also checks
 * DistanceUtil.isServiceArea against circular areas built from JSON.
 */
package com.caltevan.gz.ticket.util;

import com.caltevan.gz.ticket.data.bean.MapDot;
import com.caltevan.gz.ticket.data.bean.OpenCityInfoResult;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Map coordinates: BD-09 dots from the server shown on AMap (GCJ-02), and the shuttle service areas.
 */
public class LocationUtilTest {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    @Test
    public void baiduDotsComeBackToTheGcjPointTheyWereMadeFrom() {
        // Tiananmen in GCJ-02, turned into BD-09 with the forward conversion
        double lng = 116.397428, lat = 39.90923;
        // Forward conversion: the point's polar radius and angle get small sine and cosine
        // corrections, then the offsets 0.0065 and 0.006 are added.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        MapDot dot = new MapDot();
        dot.setLongitude(z * Math.cos(theta) + 0.0065);
        dot.setLatitude(z * Math.sin(theta) + 0.006);

        MapDot converted = TransLocation.bdDecrypt(dot);
        // The inverse is approximate, so equality is not expected; 1e-5 degrees of latitude is
        // about a metre.
        assertEquals(lng, converted.getLongitude(), 1e-5);
        assertEquals(lat, converted.getLatitude(), 1e-5);
    }

    private static OpenCityInfoResult.Area area(double lng, double lat, double radius) {
        // Built through Gson so the fields are set as parsed JSON sets them: coordinates as
        // strings, the radius as a number in metres.
        return new Gson().fromJson("{\"longitude\":\"" + lng + "\",\"latitude\":\"" + lat + "\",\"radius\":" + radius + "}",
                OpenCityInfoResult.Area.class);
    }

    @Test
    public void aPointIsInServiceWithinTheRadiusOfAnyArea() {
        // 0.01 degree of latitude is about 1112 m
        double lng = 116.397, lat = 39.908;
        // About 1112 m away: inside a 1200 m circle, outside a 1000 m one. With several areas a
        // single match is enough.
        assertTrue(DistanceUtil.isServiceArea(Collections.singletonList(area(lng, lat, 1200)), lng, lat + 0.01));
        assertFalse(DistanceUtil.isServiceArea(Collections.singletonList(area(lng, lat, 1000)), lng, lat + 0.01));
        assertTrue(DistanceUtil.isServiceArea(Arrays.asList(area(113.26, 23.13, 5000), area(lng, lat, 1200)), lng, lat + 0.01));
        // Beijing to Guangzhou is far beyond 1000 km
        assertFalse(DistanceUtil.isServiceArea(Collections.singletonList(area(113.26, 23.13, 1000000)), lng, lat));
    }
}
