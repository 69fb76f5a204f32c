/*
 * Builds a fixed list of places once, when the class loads, grouped under three cities. Each
 * city() call sets the province, city and city code that the add() calls after it copy into their
 * rows, so the order of the static block matters. all() exposes the list read-only. nearest()
 * scans every row with the haversine distance() in metres and keeps the first row on ties.
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in data for the AMap search and location stand-ins: the small place table they search
 * and reverse-geocode over (three seed cities: 兰州, 天水, 定西). Not part of the SDK.
 */
public final class PlaceTable {

    /** One place: name, street address, district (adcode), city (citycode), province, point. */
    public static final class Place {
        public final String name;
        public final String street;
        public final String number;
        public final String district;
        public final String adcode;
        public final String city;
        public final String citycode;
        public final String province;
        public final double lat;
        public final double lon;

        Place(String name, String street, String number, String district, String adcode,
              String city, String citycode, String province, double lat, double lon) {
            this.name = name;
            this.street = street;
            this.number = number;
            this.district = district;
            this.adcode = adcode;
            this.city = city;
            this.citycode = citycode;
            this.province = province;
            this.lat = lat;
            this.lon = lon;
        }

        /** Street and number, as a POI's snippet. */
        public String snippet() {
            return street + number;
        }
    }

    private static final List<Place> PLACES = new ArrayList<Place>();

    // City of the rows added next.
    private static String province;
    private static String city;
    private static String citycode;

    static {
        city("甘肃省", "兰州市", "0931");
        add("兰州站", "火车站东路", "393号", "城关区", "620102", 36.0307, 103.8466);
        add("兰州汽车东站", "平凉路", "208号", "城关区", "620102", 36.0531, 103.8652);
        add("东方红广场", "庆阳路", "1号", "城关区", "620102", 36.0583, 103.8362);
        add("西关十字", "张掖路", "88号", "城关区", "620102", 36.0614, 103.8186);
        add("中山桥", "滨河中路", "1号", "城关区", "620102", 36.0669, 103.8228);
        add("兰州大学", "天水南路", "222号", "城关区", "620102", 36.0501, 103.8612);
        add("兰州汽车南站", "南山路", "1号", "七里河区", "620103", 36.0185, 103.8040);
        add("兰州西站", "西站西路", "1号", "七里河区", "620103", 36.0668, 103.7519);
        add("兰州汽车西站", "西津西路", "458号", "七里河区", "620103", 36.0656, 103.7580);
        add("甘肃省博物馆", "西津西路", "3号", "七里河区", "620103", 36.0641, 103.7708);
        add("兰州市第一人民医院", "西津东路", "1号", "七里河区", "620103", 36.0600, 103.7960);
        add("兰州交通大学", "安宁西路", "88号", "安宁区", "620105", 36.1013, 103.7214);
        add("西固公园", "福利西路", "66号", "西固区", "620104", 36.0935, 103.6280);
        add("兰州中川国际机场", "机场路", "1号", "永登县", "620121", 36.5152, 103.6212);
        add("榆中汽车站", "栖云北路", "12号", "榆中县", "620123", 35.8480, 104.1200);

        city("甘肃省", "天水市", "0938");
        add("天水站", "渭滨北路", "1号", "麦积区", "620503", 34.5746, 105.8896);
        add("天水南站", "南站路", "1号", "麦积区", "620503", 34.5560, 105.8480);
        add("麦积汽车站", "商埠路", "6号", "麦积区", "620503", 34.5700, 105.8880);
        add("麦积山石窟", "麦积山路", "1号", "麦积区", "620503", 34.3530, 106.0050);
        add("天水汽车总站", "民主西路", "36号", "秦州区", "620502", 34.5810, 105.7180);
        add("伏羲庙", "伏羲路", "110号", "秦州区", "620502", 34.5792, 105.7136);
        add("天水中心广场", "民主路", "1号", "秦州区", "620502", 34.5808, 105.7256);
        add("天水师范学院", "藉河南路", "1号", "秦州区", "620502", 34.5640, 105.7470);
        add("南郭寺", "南山路", "8号", "秦州区", "620502", 34.5650, 105.7270);

        city("甘肃省", "定西市", "0932");
        add("定西站", "站前路", "1号", "安定区", "621102", 35.5600, 104.6020);
        add("定西北站", "北站路", "1号", "安定区", "621102", 35.6180, 104.5930);
        add("定西汽车站", "永定路", "2号", "安定区", "621102", 35.5790, 104.6190);
        add("定西人民广场", "交通路", "1号", "安定区", "621102", 35.5820, 104.6270);
        add("定西市人民医院", "新城大道", "22号", "安定区", "621102", 35.5870, 104.6350);
        add("甘肃中医药大学定西校区", "永定西路", "1号", "安定区", "621102", 35.5700, 104.6040);
        add("陇西汽车站", "北关路", "9号", "陇西县", "621122", 35.0050, 104.6360);
        add("李家龙宫", "文峰路", "5号", "陇西县", "621122", 35.0010, 104.6290);
    }

    private PlaceTable() {
    }

    private static void city(String p, String c, String code) {
        province = p;
        city = c;
        citycode = code;
    }

    private static void add(String name, String street, String number, String district, String adcode,
                            double lat, double lon) {
        PLACES.add(new Place(name, street, number, district, adcode, city, citycode, province, lat, lon));
    }

    public static List<Place> all() {
        return Collections.unmodifiableList(PLACES);
    }

    /** The place nearest to the point. */
    public static Place nearest(double lat, double lon) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double d = distance(lat, lon, p.lat, p.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }
}
