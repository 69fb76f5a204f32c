package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's options: keeps what is set. The client reads the interval.
 */
public class AMapLocationClientOption {

    long interval = 2000;
    boolean onceLocationLatest;
    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    /**
     * Only Hight_Accuracy here; AMap's enum also has Battery_Saving and Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
