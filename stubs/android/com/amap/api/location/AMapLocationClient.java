package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

/**
 * Stand-in for the AMap location SDK's client, a plain device: once started it hands its listener,
 * on the main thread, the device's last known location from Android's LocationManager (GPS, then
 * network, then passive; Robolectric's ShadowLocationManager sets it), then again every option
 * interval until stopped. The address fields come from the nearest place of the PlaceTable.
 * With no location known the listener gets an AMapLocation with a non-zero error code
 * (12 without location permission, 13 with no fix).
 */
public class AMapLocationClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            // The listener may have stopped the client.
            if (started) {
                // Keeps reporting every interval whatever onceLocationLatest says, unlike the AMap
                // SDK, which gives a single fix when it is set.
                handler.postDelayed(this, option.interval > 0 ? option.interval : 2000);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The device's last known location now, or null when none is known. */
    public AMapLocation getLastKnownLocation() {
        AMapLocation location = locate();
        return location.getErrorCode() == 0 ? location : null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean denied = false;
        Location found = null;
        if (manager != null) {
            for (String provider : PROVIDERS) {
                try {
                    // Only the device's cached last fix is read, where the AMap SDK works out its
                    // own position.
                    found = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    denied = true;
                } catch (IllegalArgumentException e) {
                    // provider unknown to this device
                }
                if (found != null) {
                    break;
                }
            }
        }
        if (found == null) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.errorCode = denied ? 12 : 13;
            failed.errorInfo = denied ? "缺少定位权限" : "定位失败，暂无可用的定位结果";
            return failed;
        }
        AMapLocation location = new AMapLocation(found);
        // The address comes from the nearest PlaceTable entry, not from the reverse geocoding the
        // AMap SDK uses.
        PlaceTable.Place place = PlaceTable.nearest(found.getLatitude(), found.getLongitude());
        location.city = place.city;
        location.district = place.district;
        location.street = place.street;
        location.streetNum = place.number;
        location.aoiName = place.name;
        return location;
    }
}
