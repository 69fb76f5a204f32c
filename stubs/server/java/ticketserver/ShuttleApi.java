// Backend server replacement (a stand-in): booked shuttle trips, their service cities, fares, refunds and comments; charter requests.
package ticketserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shuttle groups (postShuttle: city, charging, passengerOrder; postCommon: comment, which
 * carry the signed-in user's openId) and chartered. Service cities, their counties and areas
 * (radius in metres) and fares are seeded; a placed trip stays unpaid until the billing
 * stand-in's TicketServer.markPaid, gets a driver as its time nears (Store.sweep) and ends after it.
 */
public class ShuttleApi extends Api {

    public ShuttleApi(Store store) {
        super(store);
    }

    /** The service city, or null when the code has no shuttle service. */
    static JsonObject city(Store store, String code) {
        for (JsonElement c : store.seedArray("shuttleCities")) {
            if (str(c, "serviceCityCode").equals(code)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** {carpool, own car} fares in whole yuan for numbers people over km: carpool per person, a bigger car above 4. */
    static double[] fare(JsonObject city, int numbers, double km) {
        JsonObject f = city.getAsJsonObject("fare");
        double own = Math.ceil(f.get("base").getAsDouble() + f.get("perKm").getAsDouble() * km);
        if (numbers > 4) {
            own = Math.ceil(own * f.get("bigCar").getAsDouble());
        }
        double pool = Math.ceil(f.get("carpoolBase").getAsDouble() + f.get("carpoolPerKm").getAsDouble() * km) * numbers;
        return new double[]{pool, own};
    }

    @Override
    public void register(TicketServer server) {
        server.route("/shuttle/city/getOpenCityInfo", new Endpoint() {
            public Object handle(Req req) {
                List<Object> data = new ArrayList<>();
                for (JsonElement c : store.seedArray("shuttleCities")) {
                    List<Object> areas = new ArrayList<>();
                    for (JsonElement a : c.getAsJsonObject().getAsJsonArray("area")) {
                        areas.add(obj("id", str(a, "id"), "latitude", str(a, "latitude"), "longitude", str(a, "longitude"),
                                "radius", a.getAsJsonObject().get("radius").getAsDouble(),
                                "serviceCityCode", str(c, "serviceCityCode")));
                    }
                    data.add(obj("serviceCityCode", str(c, "serviceCityCode"), "serviceCityName", str(c, "serviceCityName"),
                            "cityName", str(c, "cityName"), "cityCode", str(c, "cityCode"), "carryStaId", str(c, "carryStaId"),
                            "isOpen", "1", "countys", c.getAsJsonObject().get("countys"), "area", areas));
                }
                return obj("data", data);
            }
        });
        server.route("/shuttle/city/getCarTime", new Endpoint() {
            public Object handle(Req req) {
                JsonObject c = serviceCity(req.need("cityCode"));
                return obj("cityCode", str(c, "serviceCityCode"), "startTime", str(c, "startTime"),
                        "endTime", str(c, "endTime"), "maxPreDay", str(c, "maxPreDay"), "lastMinute", str(c, "lastMinute"));
            }
        });
        server.route("/shuttle/charging/getAutoShuttlePrice", new Endpoint() {
            public Object handle(Req req) {
                JsonObject c = serviceCity(req.need("cityCode"));
                int numbers = TicketApi.people(req.need("numbers"));
                double[] fares = fare(c, numbers, distance(req.get("onDimension"), req.get("onLongitude"),
                        req.get("offDimension"), req.get("offLongitude")));
                String carpool = "1".equals(req.get("isCarpool")) ? "1" : "0";
                String pay = yuan("1".equals(carpool) ? fares[0] : fares[1]);
                return obj("carpoolPayPrice", yuan(fares[0]), "notCarpoolPayPrice", yuan(fares[1]),
                        "carpoolDiscountPrice", "0.00", "notCarpoolDiscountPrice", "0.00", "channelCode", "SHUTTLE",
                        "tradeType", "auto", "details", Collections.singletonList(obj("cityCode", str(c, "serviceCityCode"),
                                "isCarpool", carpool, "type", "1", "payPrice", pay, "realPrice", pay, "discountPrice", "0.00")));
            }
        });
        server.route("/shuttle/charging/getAutoRefundFee", new Endpoint() {
            public Object handle(Req req) {
                Store.Ride r = cancellable(mine(req, req.need("productNum")));
                double fee = fee(r);
                return obj("fee", yuan(fee), "payPrice", yuan(r.price), "refundPrice", yuan(r.price - fee),
                        "orderNum", r.orderNum, "channelCode", "SHUTTLE", "tradeType", "refund", "userCode", r.userId,
                        "details", new ArrayList<>());
            }
        });
        server.route("/shuttle/passengerOrder/placeOrder", new Endpoint() {
            public Object handle(Req req) {
                return place(req);
            }
        });
        server.route("/shuttle/passengerOrder/getBookingOrderList", new Endpoint() {
            public Object handle(Req req) {
                return bookings(req);
            }
        });
        server.route("/shuttle/passengerOrder/getBookingOrderDetail", new Endpoint() {
            public Object handle(Req req) {
                return detail(mine(req, req.need("productNum")));
            }
        });
        server.route("/shuttle/passengerOrder/backOrder", new Endpoint() {
            public Object handle(Req req) {
                Store.Ride r = cancellable(mine(req, req.need("productNum")));
                if (!r.orderId.equals(req.get("orderId"))) {
                    throw fail("订单不存在");
                }
                r.fee = fee(r);
                r.state = "backed";
                store.addMessage(store.user(req.get("openId")), "行程已取消", "<p>您预约的" + minute(r.useAt)
                        + "接送行程已取消，退款 ¥" + yuan(r.price - r.fee) + " 预计7个工作日内退回原支付账户。</p>");
                return null;
            }
        });
        server.route("/common/comment/getLabels", new Endpoint() {
            public Object handle(Req req) {
                String server = req.need("server");
                List<Object> labels = new ArrayList<>();
                for (JsonElement l : store.seedArray("shuttleLabels")) {
                    labels.add(obj("level", str(l, "level"), "labels", str(l, "labels"), "server", server));
                }
                return obj("isMsg", "1", "labelInfo", obj("isMsg", "1", "labelsDtos", labels));
            }
        });
        server.route("/common/comment/execComment", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                List<JsonElement> items = jsonList(req.need("commentInfo"));
                for (JsonElement e : items) {
                    Store.Ride r = mine(req, str(e, "orderIds"));
                    if (!"completed".equals(r.state)) {
                        throw fail("行程结束后才能评价");
                    }
                    if (r.comment != null) {
                        throw fail("该行程已评价");
                    }
                    int level = (int) TicketApi.number(str(e, "level"));
                    if (level < 1 || level > 5) {
                        throw fail("请选择评分");
                    }
                }
                for (JsonElement e : items) {
                    mine(req, str(e, "orderIds")).comment = obj("orderIds", str(e, "orderIds"), "server", str(e, "server"),
                            "level", String.valueOf((int) TicketApi.number(str(e, "level"))), "labels", str(e, "labels"),
                            "content", str(e, "content"), "userId", user.userId,
                            "createdAt", Store.time(System.currentTimeMillis()));
                }
                return null;
            }
        });
        server.route("/common/comment/getCommentRecord", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                List<String> ids = csv(req.need("orderIds"));
                List<Object> data = new ArrayList<>();
                for (Store.Ride r : store.rides) {
                    if (r.userId.equals(user.userId) && ids.contains(r.productNum) && r.comment != null) {
                        data.add(r.comment);
                    }
                }
                return obj("data", data);
            }
        });
        server.route("/chartered/charteredBus", new Endpoint() {
            public Object handle(Req req) {
                String phone = req.need("phone");
                if (!phone.matches(TicketApi.PHONE)) {
                    throw fail("请输入正确的手机号");
                }
                if (TicketApi.people(req.need("passengerCount")) > 300) {
                    throw fail("乘车人数不正确");
                }
                Map<String, Object> charter = new LinkedHashMap<String, Object>(req.params);
                charter.put("name", req.need("name"));
                charter.put("drvDate", req.need("drvDate"));
                charter.put("startAddress", req.need("startAddress"));
                charter.put("endAddress", req.need("endAddress"));
                charter.put("id", store.newId());
                charter.put("createTime", Store.time(System.currentTimeMillis()));
                store.charters.add(charter);
                System.out.println("[ticket-server] 包车需求 " + charter);
                return obj("msg", store.seedString("charterReply"));
            }
        });
    }

    private Object place(Req req) {
        store.sweep();
        Store.User user = store.user(req.get("openId"));
        int numbers = TicketApi.people(req.need("numbers"));
        if (numbers > 6) {
            throw fail("乘车人数不正确");
        }
        String phone = req.need("phone");
        if (!phone.matches(TicketApi.PHONE)) {
            throw fail("请输入正确的手机号");
        }
        JsonObject a = jsonList(req.need("shuttleAddr")).get(0).getAsJsonObject();
        Map<String, String> addr = new LinkedHashMap<>();
        for (String key : a.keySet()) {
            addr.put(key, str(a, key));
        }
        JsonObject c = city(store, addr.get("startCityCode"));
        if (c == null) {
            throw fail("上车地点未开通接送服务");
        }
        double km = distance(addr.get("onLatitude"), addr.get("onLongitude"), addr.get("offLatitude"), addr.get("offLongitude"));
        long now = System.currentTimeMillis();
        long useAt = millis(req.need("drvDate"));
        String hm = minute(useAt).substring(11);
        if (hm.compareTo(str(c, "startTime")) < 0 || hm.compareTo(str(c, "endTime")) > 0) {
            throw fail("用车时间须在" + str(c, "startTime") + "至" + str(c, "endTime") + "之间");
        }
        if (useAt < now + Long.parseLong(str(c, "lastMinute")) * 60000) {
            throw fail("请至少提前" + str(c, "lastMinute") + "分钟预约");
        }
        if (day(useAt).compareTo(day(now + Long.parseLong(str(c, "maxPreDay")) * 86400000L)) > 0) {
            throw fail("最多可提前" + str(c, "maxPreDay") + "天预约");
        }
        Store.Ride r = new Store.Ride();
        r.orderId = store.newId();
        r.orderNum = "S" + day(now).replace("-", "") + r.orderId;
        r.productNum = "P" + store.newId();
        r.userId = user.userId;
        r.contactPerson = empty(req.get("contactPerson")) ? user.realName : req.get("contactPerson");
        r.phone = phone;
        r.numbers = numbers;
        r.carpool = "1".equals(req.get("isCarpool")) ? "1" : "0";
        r.cityCode = str(c, "serviceCityCode");
        r.addr = addr;
        double[] fares = fare(c, numbers, km);
        r.price = "1".equals(r.carpool) ? fares[0] : fares[1];
        r.useAt = useAt;
        r.createdAt = now;
        r.payTimeout = now + store.seed.get("payMinutes").getAsLong() * 60000;
        r.state = "unpaid";
        store.rides.add(r);
        return obj("orderId", r.orderId, "channelCode", "SHUTTLE");
    }

    // 已支付的接送行程与车票订单的接送站服务，新的在前
    private Object bookings(Req req) {
        store.sweep();
        Store.User user = store.user(req.get("openId"));
        List<Object[]> items = new ArrayList<>();   // {createdAt, item}
        for (Store.Ride r : store.rides) {
            if (r.userId.equals(user.userId) && !"unpaid".equals(r.state) && !"revoke".equals(r.state)) {
                Map<String, String> a = r.addr;
                items.add(new Object[]{r.createdAt, obj("orderNum", r.orderNum, "productNum", r.productNum, "productType", "1", "orderType", "auto",
                        "state", listState(r.state), "schType", "0", "time", Store.time(r.useAt),
                        "startAddr", a.get("startPlace"), "endAddr", a.get("endPlace"), "numbers", String.valueOf(r.numbers),
                        "carpool", r.carpool, "phone", r.phone, "contactPerson", r.contactPerson,
                        "onLatitude", a.get("onLatitude"), "onLongitude", a.get("onLongitude"),
                        "offLatitude", a.get("offLatitude"), "offLongitude", a.get("offLongitude"),
                        "orderDto", orderDto(r.orderId, r.price, r.payTimeout), "channelCode", "SHUTTLE",
                        "tradeType", "auto", "userCode", r.userId)});
            }
        }
        for (Store.Order o : store.orders) {
            if (!o.userId.equals(user.userId)) {
                continue;
            }
            for (Store.Leg leg : o.legs) {
                if (!"pending".equals(leg.state) && !"revoke".equals(leg.state)) {
                    items.add(new Object[]{o.createdAt, obj("orderNum", o.orderNum, "productNum", leg.productNum,
                            "productType", "1".equals(leg.type) ? "2" : "1", "orderType", "shuttle",
                            "state", listState(leg.state), "schType", o.shift.get("schTypeId"), "time", Store.time(leg.serviceAt),
                            "startAddr", leg.start, "endAddr", leg.end, "numbers", String.valueOf(leg.numbers),
                            "carpool", leg.carPool, "phone", o.contactPhone, "contactPerson", o.contactPerson,
                            "orderDto", orderDto(o.orderNum, leg.price, o.payTimeout), "channelCode", "TICKET",
                            "tradeType", "shuttle", "userCode", o.userId)});
                }
            }
        }
        Collections.sort(items, new Comparator<Object[]>() {
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) b[0], (Long) a[0]);
            }
        });
        List<Object> all = new ArrayList<>();
        for (Object[] item : items) {
            all.add(item[1]);
        }
        int pageNum = req.intParam("pageNum", 1);
        int pageSize = req.intParam("pageSize", 10);
        int pages = (all.size() + pageSize - 1) / pageSize;
        List<Object> list = page(all, pageNum, pageSize);
        int startRow = (pageNum - 1) * pageSize + 1;
        return obj("pageNum", String.valueOf(pageNum), "pageSize", String.valueOf(pageSize), "pages", String.valueOf(pages),
                "total", String.valueOf(all.size()), "startRow", String.valueOf(list.isEmpty() ? 0 : startRow),
                "endRow", String.valueOf(list.isEmpty() ? 0 : startRow + list.size() - 1), "list", list);
    }

    // 行程详情（BookingOrderDetail）
    private Object detail(Store.Ride r) {
        JsonObject rules = store.seedObject("shuttleRules");
        long now = System.currentTimeMillis();
        boolean call = "assigned".equals(r.state) || ("completed".equals(r.state)
                && now < r.completedAt + Long.parseLong(str(rules, "callPhoneTime")) * 3600000);
        Map<String, Object> addr = new LinkedHashMap<String, Object>(r.addr);
        addr.put("productNum", r.productNum);
        addr.put("productState", r.state);
        Map<String, Object> info = obj("state", "unpaid".equals(r.state) ? "pending" : r.state,
                "useCarTime", Store.time(r.useAt), "contactPerson", r.contactPerson, "phone", r.phone,
                "numbers", String.valueOf(r.numbers), "carpool", r.carpool, "payAmount", yuan(r.price),
                "orderType", "auto", "channelCode", "SHUTTLE", "tradeType", "auto", "userCode", r.userId,
                "servicePhone", store.seedString("servicePhone"), "callPhoneTime", str(rules, "callPhoneTime"),
                "isCallPhone", call ? "1" : "0", "completedAt", r.completedAt > 0 ? Store.time(r.completedAt) : "",
                "orderDto", orderDto(r.orderId, r.price, r.payTimeout), "shuttleAddr", addr);
        if (r.driver != null) {
            for (String key : r.driver.keySet()) {
                info.put(key, str(r.driver, key));
            }
        }
        List<Object> comments = new ArrayList<>();
        if (r.comment != null) {
            comments.add(r.comment);
        }
        return obj("orderInfo", info, "commentState", r.comment == null ? "0" : "1", "commentInfo", comments, "isMsg", "1");
    }

    private static Map<String, Object> orderDto(String orderId, double amount, long expire) {
        return obj("orderId", orderId, "amount", yuan(amount), "expireTime", Store.time(expire), "isFirst", "0");
    }

    // 列表状态（ShuttleOrderState）
    private static String listState(String state) {
        if ("pay".equals(state) || "pre_assign".equals(state)) {
            return "pay";
        }
        return "assigned".equals(state) || "completed".equals(state) ? state : "closed";
    }

    private JsonObject serviceCity(String code) {
        JsonObject c = city(store, code);
        if (c == null) {
            throw fail("该城市未开通接送服务");
        }
        return c;
    }

    private static double distance(String onLat, String onLon, String offLat, String offLon) {
        double[] p = {TicketApi.number(onLat), TicketApi.number(onLon), TicketApi.number(offLat), TicketApi.number(offLon)};
        if (p[0] == 0 || p[1] == 0) {
            throw fail("请选择上车地点");
        }
        if (p[2] == 0 || p[3] == 0) {
            throw fail("请设置下车地点");
        }
        return km(p[0], p[1], p[2], p[3]);
    }

    /** The signed-in user's trip. */
    private Store.Ride mine(Req req, String productNum) {
        store.sweep();
        Store.User user = store.user(req.get("openId"));
        for (Store.Ride r : store.rides) {
            if (r.productNum.equals(productNum) && r.userId.equals(user.userId)) {
                return r;
            }
        }
        throw fail("订单不存在");
    }

    private static Store.Ride cancellable(Store.Ride r) {
        if (!"pay".equals(r.state) && !"assigned".equals(r.state)) {
            throw fail("该行程当前不能取消");
        }
        return r;
    }

    // 退款手续费：未派车免费，派车后按离用车时间收取
    private double fee(Store.Ride r) {
        if ("pay".equals(r.state)) {
            return 0;
        }
        double rate = refundRate(store.seedObject("shuttleRules"), r.useAt - System.currentTimeMillis());
        return Math.round(r.price * rate * 100) / 100.0;
    }
}
