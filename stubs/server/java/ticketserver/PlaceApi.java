// Backend server replacement (a stand-in): default city by IP, outlets and stops nearby, favourites.
package ticketserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * ticket/queryDefalutCityByIp, netdot/queryNearbyDotStopInfo and the collection group.
 * Outlets and stops are seeded in BD-09 (the app converts them); the sent point is the map's.
 */
public class PlaceApi extends Api {

    public PlaceApi(Store store) {
        super(store);
    }

    @Override
    public void register(TicketServer server) {
        server.route("/ticket/queryDefalutCityByIp", new Endpoint() {
            public Object handle(Req req) {
                String cityId = null;
                for (JsonElement range : store.seedArray("ipCities")) {
                    if (cityId == null && req.remoteIp.startsWith(str(range, "prefix"))) {
                        cityId = str(range, "city_id");
                    }
                }
                JsonElement city = store.seedArray("cities").get(0);
                for (JsonElement c : store.seedArray("cities")) {
                    if (str(c, "city_id").equals(cityId)) {
                        city = c;
                    }
                }
                return obj("data", city);
            }
        });
        server.route("/netdot/queryNearbyDotStopInfo", new Endpoint() {
            public Object handle(Req req) {
                double lng = req.doubleParam("longitude");
                double lat = req.doubleParam("latitude");
                String type = req.get("type") == null ? "" : req.get("type");
                List<Object> dots = "2".equals(type) ? new ArrayList<>() : nearby("netDots", 1, lng, lat);
                List<Object> stops = "1".equals(type) ? new ArrayList<>() : nearby("stops", 2, lng, lat);
                return obj("nearbyNetDotInfos", dots, "nearbyStopInfos", stops);
            }
        });
        server.route("/collection/getAllCollection", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                List<Store.Favourite> mine = new ArrayList<>();
                for (Store.Favourite f : store.favourites) {
                    if (f.userId.equals(user.userId)) {
                        mine.add(0, f);
                    }
                }
                List<Object> data = new ArrayList<>();
                for (Store.Favourite f : page(mine, req.intParam("pageNo", 1), req.intParam("pageSize", 10))) {
                    data.add(obj("id", f.id, "userCode", user.userId, "type", f.type, "productName", f.productName,
                            "imgUrl", f.imgUrl, "param", f.param, "state", "1", "code", f.code,
                            "channelCode", f.channelCode, "createTime", Store.time(f.createdAt),
                            "updateTime", Store.time(f.createdAt)));
                }
                return obj("count", String.valueOf(mine.size()), "data", data);
            }
        });
        server.route("/collection/saveCollection", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                String code = req.need("code");
                for (Store.Favourite f : store.favourites) {
                    if (f.userId.equals(user.userId) && f.code.equals(code)) {
                        throw fail("已收藏");
                    }
                }
                Store.Favourite f = new Store.Favourite();
                f.id = store.newId();
                f.userId = user.userId;
                f.code = code;
                f.type = req.need("type");
                f.productName = req.need("productName");
                f.imgUrl = req.get("imgUrl");
                f.channelCode = req.get("channelCode");
                f.param = req.get("param") != null ? req.get("param")
                        : new Gson().toJson(obj("detailUrl", req.get("detailUrl")));
                f.createdAt = System.currentTimeMillis();
                store.favourites.add(f);
                return f.id;
            }
        });
        server.route("/collection/updateBatchCollection", new Endpoint() {
            public Object handle(Req req) {
                List<Store.Favourite> removed = new ArrayList<>();
                for (String id : req.need("collectionId").split(",")) {
                    for (Store.Favourite f : store.favourites) {
                        if (f.id.equals(id.trim())) {
                            removed.add(f);
                        }
                    }
                }
                if (removed.isEmpty()) {
                    throw fail("收藏不存在");
                }
                store.favourites.removeAll(removed);
                return String.valueOf(removed.size());
            }
        });
    }

    // 按距离由近到远
    private List<Object> nearby(String key, int type, double lng, double lat) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : store.seedArray(key)) {
            JsonObject dot = e.getAsJsonObject();
            double dotLng = dot.get("longitude").getAsDouble();
            double dotLat = dot.get("latitude").getAsDouble();
            double km = Math.round(distanceKm(lng, lat, dotLng, dotLat) * 100) / 100.0;
            list.add(obj("name", str(dot, "name"), "address", str(dot, "address"), "tel", str(dot, "tel"),
                    "businessTime", str(dot, "businessTime"), "preSale", str(dot, "preSale"),
                    "festivalPreSale", str(dot, "festivalPreSale"), "mainImg", str(dot, "mainImg"),
                    "url", str(dot, "url"), "type", type, "longitude", dotLng, "latitude", dotLat, "distansce", km));
        }
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare((Double) a.get("distansce"), (Double) b.get("distansce"));
            }
        });
        return new ArrayList<Object>(list);
    }

    // The sent point is GCJ-02, a dot BD-09: bring the dot back to GCJ-02 first.
    private static double distanceKm(double lng, double lat, double bdLng, double bdLat) {
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double dotLng = Math.toRadians(z * Math.cos(theta));
        double dotLat = Math.toRadians(z * Math.sin(theta));
        double lat1 = Math.toRadians(lat);
        double a = Math.pow(Math.sin((dotLat - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(dotLat) * Math.pow(Math.sin((dotLng - Math.toRadians(lng)) / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }
}
