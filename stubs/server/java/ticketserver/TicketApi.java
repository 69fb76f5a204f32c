// Backend server replacement (a stand-in): bus tickets — start cities, stops, shifts and seats, orders, refunds, ratings.
package ticketserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ticket group (the Pay screen's summaries are in PayApi). A seeded route's shifts run every
 * day of its start city's presale window; seats are counted per shift and day. lock makes an
 * unpaid order holding its seats until its pay timeout (Store.sweep); only the billing stand-in
 * (TicketServer.markPaid, never the app) pays it. Station coordinates are GCJ-02, as the AMap
 * stand-in's.
 */
public class TicketApi extends Api {

    static final String PHONE = "1[3-9]\\d{9}";

    public TicketApi(Store store) {
        super(store);
    }

    /** One day's run of a route's shift; signId is "<route id>-<index>". */
    private static class Run {
        JsonObject route;
        JsonObject from;
        JsonObject to;
        String signId;
        String date;
        long departAt;
        long lastAt;      // sold until (a rolling shift runs until its end)
        long arriveAt;
        int seats;
        Map<String, Object> json;
    }

    /** Tickets and station shuttles picked for a refund, with their amounts. */
    private static class Quote {
        Store.Order order;
        final List<Store.Ticket> tickets = new ArrayList<>();
        final List<Store.Leg> legs = new ArrayList<>();
        double ticketPence;
        double insurPence;
        double fee;
        double payPrice;
    }

    @Override
    public void register(TicketServer server) {
        server.route("/ticket/getAllStartCity", new Endpoint() {
            public Object handle(Req req) {
                Map<String, List<Object>> groups = new LinkedHashMap<>();
                Map<String, String> ids = new LinkedHashMap<>();
                for (JsonElement c : store.seedArray("cities")) {
                    if (!routesFrom(str(c, "city_id")).isEmpty()) {
                        String province = str(c, "province_name");
                        if (!groups.containsKey(province)) {
                            groups.put(province, new ArrayList<>());
                            ids.put(province, str(c, "parent_id"));
                        }
                        groups.get(province).add(c);
                    }
                }
                List<Object> list = new ArrayList<>();
                for (String province : groups.keySet()) {
                    list.add(obj("province_id", ids.get(province), "province_name", province,
                            "province_alias", province.substring(0, 1), "city", groups.get(province)));
                }
                return obj("start_city", list);
            }
        });
        server.route("/ticket/getTargetCity", new Endpoint() {
            public Object handle(Req req) {
                String cityId = req.need("cityId");
                Map<String, Object> stops = new LinkedHashMap<>();
                for (JsonObject route : routesFrom(cityId)) {
                    String stop = str(route, "stop");
                    if (!stops.containsKey(stop)) {
                        JsonObject from = station(str(shiftsOf(route).get(0), "sta"));
                        stops.put(stop, obj("stop_name", stop, "short_name", str(route, "short_name"),
                                "full_name", str(route, "full_name"), "en_name", str(route, "full_name"),
                                "carry_sta_id", str(from, "id"), "carry_sta_name", str(from, "name"),
                                "starting_city_id", cityId));
                    }
                }
                return obj("target_city", new ArrayList<>(stops.values()));
            }
        });
        server.route("/ticket/getPreSaleDay", new Endpoint() {
            public Object handle(Req req) {
                int days = preSaleDays(req.need("cityId"));
                String today = day(System.currentTimeMillis());
                List<Object> holidays = new ArrayList<>();
                for (JsonElement h : store.seedArray("holidays")) {
                    if (str(h, "year").compareTo(today) >= 0) {
                        holidays.add(obj("id", str(h, "id"), "name", str(h, "name"), "date", str(h, "year"),
                                "year", str(h, "year"), "play", h.getAsJsonObject().get("play").getAsInt()));
                    }
                }
                return obj("preSaleDay", days, "holidays", holidays);
            }
        });
        server.route("/ticket/queryByCity", new Endpoint() {
            public Object handle(Req req) {
                String cityId = req.need("cityId");
                String stopName = req.need("stopName");
                String date = day(millis(req.need("ridingDate")));
                List<Run> runs = new ArrayList<>();
                if (onSale(cityId, date)) {
                    for (JsonObject route : routesFrom(cityId)) {
                        if (stopName.equals(str(route, "stop"))) {
                            for (int i = 0; i < shiftsOf(route).size(); i++) {
                                Run run = run(route, i, date);
                                if (run.lastAt > System.currentTimeMillis()) {
                                    runs.add(run);
                                }
                            }
                        }
                    }
                }
                Collections.sort(runs, new Comparator<Run>() {
                    public int compare(Run a, Run b) {
                        return Long.compare(a.departAt, b.departAt);
                    }
                });
                List<Object> lines = new ArrayList<>();
                Set<String> stations = new LinkedHashSet<>();
                for (Run run : runs) {
                    lines.add(run.json);
                    stations.add(str(run.from, "name"));
                }
                return obj("ticketLines", lines, "carryStaList", new ArrayList<>(stations));
            }
        });
        server.route("/ticket/getTicketInfo", new Endpoint() {
            public Object handle(Req req) {
                Run run = sellable(req.need("signId"), req.need("drvDate"), req.get("carryStaId"), req.get("stopName"));
                List<Object> shuttles = new ArrayList<>();
                for (JsonObject station : new JsonObject[]{run.from, run.to}) {
                    JsonObject city = ShuttleApi.city(store, str(station, "serviceCityCode"));
                    if (city != null) {
                        shuttles.add(stationShuttle(station, city));
                    }
                }
                JsonObject notes = store.seedObject("shuttleNotes");
                return obj("ticketLines", Collections.singletonList(run.json), "shuttles", shuttles, "totalPrice", 0,
                        "isFixed", "0".equals(run.json.get("schTypeId")) ? "1" : "0",
                        "insurePrice", run.json.get("insurePrice"), "insuranceUrl", str(store.seedObject("insurance"), "url"),
                        "shuttleUrl", store.baseUrl + "html/p_shuttle", "buyTicketUrl", store.baseUrl + "html/p_ticket",
                        "scPageZhuanche", str(notes, "zhuanche"), "scPagePinche", str(notes, "pinche"),
                        "scPageNoinfo", str(notes, "noinfo"),
                        "startLatitude", str(run.from, "lat"), "startLongitude", str(run.from, "lon"),
                        "endLatitude", str(run.to, "lat"), "endLongitude", str(run.to, "lon"));
            }
        });
        server.route("/ticket/shuttlePrice", new Endpoint() {
            public Object handle(Req req) {
                store.user(req.get("openId"));
                double carpool = 0;
                double own = 0;
                List<Object> details = new ArrayList<>();
                for (JsonElement leg : jsonList(req.need("shuttlePrices"))) {
                    JsonObject city = ShuttleApi.city(store, str(leg, "cityCode"));
                    if (city == null) {
                        throw fail("该城市未开通接送站服务");
                    }
                    double km = km(number(str(leg, "onDimension")), number(str(leg, "onLongitude")),
                            number(str(leg, "offDimension")), number(str(leg, "offLongitude")));
                    double[] fares = ShuttleApi.fare(city, people(str(leg, "numbers")), km);
                    carpool += fares[0];
                    own += fares[1];
                    details.add(obj("cityCode", str(leg, "cityCode"), "type", str(leg, "type"),
                            "payPrice", yuan("1".equals(str(leg, "isCarpool")) ? fares[0] : fares[1]), "discountPrice", "0.00"));
                }
                return obj("carpoolPayPrice", yuan(carpool), "notCarpoolPayPrice", yuan(own),
                        "carpoolDiscountPrice", "0.00", "notCarpoolDiscountPrice", "0.00", "details", details);
            }
        });
        server.route("/ticket/lock", new Endpoint() {
            public Object handle(Req req) {
                return lock(req);
            }
        });
        server.route("/ticket/unLock", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                List<String> ids = csv(req.need("ticketIds"));
                Store.Order o = orderOfTicket(ids.get(0));
                if (o == null || !o.userId.equals(user.userId)) {
                    throw fail("订单不存在");
                }
                if (!Store.UNPAID.equals(o.state)) {
                    throw fail("只能作废待支付的订单");
                }
                store.close(o);
                return obj("ticketId", req.get("ticketIds"));
            }
        });
        server.route("/ticket/unlockShuttle", new Endpoint() {
            public Object handle(Req req) {
                Store.Order o = mine(req, "", req.need("orderNum"));
                if (!Store.UNPAID.equals(o.state)) {
                    throw fail("只能撤销待支付订单的接送站服务");
                }
                int dropped = 0;
                for (Store.Leg leg : o.legs) {
                    if (!"revoke".equals(leg.state)) {
                        leg.state = "revoke";
                        dropped++;
                    }
                }
                if (dropped == 0) {
                    throw fail("没有可撤销的接送站服务");
                }
                return null;
            }
        });
        server.route("/ticket/getUserOrderInfo", new Endpoint() {
            public Object handle(Req req) {
                store.sweep();
                Store.User user = store.user(req.get("openId"));
                String state = req.get("state") == null ? "" : req.get("state");
                String wanted = "noPay".equals(state) ? Store.UNPAID : "noPrinted".equals(state) ? Store.PAID : null;
                List<Store.Order> mine = new ArrayList<>();
                for (Store.Order o : store.orders) {
                    if (o.userId.equals(user.userId) && (wanted == null || wanted.equals(o.state))) {
                        mine.add(0, o);
                    }
                }
                List<Object> data = new ArrayList<>();
                for (Store.Order o : page(mine, req.intParam("pageNo", 1), req.intParam("pageSize", 10))) {
                    data.add(listItem(o));
                }
                return obj("recordCount", mine.size(), "data", data);
            }
        });
        server.route("/ticket/getUserOrderTicketInfo", new Endpoint() {
            public Object handle(Req req) {
                return detail(mine(req, req.get("payOrderId"), req.get("orderNum")));
            }
        });
        server.route("/ticket/applyBackTicket", new Endpoint() {
            public Object handle(Req req) {
                Quote q = quote(req.get("ticketId"), req.get("productNums"));
                String id = store.newId();
                store.refundApplies.put(id, new String[]{req.get("ticketId"), req.get("productNums")});
                return answer(q, id);
            }
        });
        server.route("/ticket/refundType", new Endpoint() {
            public Object handle(Req req) {
                // 整单退票的金额
                Store.Order o = order(req.need("payOrderId"), "");
                List<String> ids = new ArrayList<>();
                for (Store.Ticket t : o.tickets) {
                    if ("preprint".equals(t.state)) {
                        ids.add(t.id);
                    }
                }
                String ticketIds = String.join(",", ids);
                Quote q = quote(ticketIds, "");
                String id = store.newId();
                store.refundApplies.put(id, new String[]{ticketIds, ""});
                return answer(q, id);
            }
        });
        server.route("/ticket/backTicket", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                String applyId = req.get("applyId");
                Quote q;
                if (!empty(applyId)) {
                    String[] apply = store.refundApplies.get(applyId);
                    if (apply == null) {
                        throw fail("退票申请不存在或已处理");
                    }
                    q = quote(apply[0], apply[1]);
                    store.refundApplies.remove(applyId);
                } else {
                    q = quote("", req.need("productNums"));
                    applyId = store.newId();
                }
                Store.Order o = q.order;
                if (!o.userId.equals(user.userId)) {
                    throw fail("订单不存在");
                }
                for (Store.Ticket t : q.tickets) {
                    t.state = "cancelled";
                    store.freeSeats(o, 1);
                }
                for (Store.Leg leg : q.legs) {
                    leg.state = "backed";
                }
                boolean all = true;
                for (Store.Ticket t : o.tickets) {
                    all &= "cancelled".equals(t.state);
                }
                if (all && Store.PAID.equals(o.state)) {
                    o.state = Store.REFUNDED;
                }
                double refund = q.ticketPence + q.insurPence + q.payPrice - q.fee;
                store.addMessage(user, "退款申请已受理", "<p>订单 " + o.orderNum + " 退款 ¥" + yuan(refund)
                        + " 已受理，预计7个工作日内退回原支付账户。</p>");
                Map<String, Object> data = answer(q, applyId);
                data.put("total_pence", yuan(q.ticketPence + q.insurPence));
                data.put("insur_pence", yuan(q.insurPence));
                return data;
            }
        });
        server.route("/ticket/getLabels", new Endpoint() {
            public Object handle(Req req) {
                Set<String> servers = new HashSet<>();
                Collections.addAll(servers, req.need("servers").split("\\|"));
                List<Object> list = new ArrayList<>();
                for (JsonElement label : store.seedArray("ticketLabels")) {
                    if (servers.contains(str(label, "server"))) {
                        list.add(label);
                    }
                }
                return obj("labelList", list);
            }
        });
        server.route("/ticket/feedback", new Endpoint() {
            public Object handle(Req req) {
                Store.Order o = order(req.get("payOrderId"), req.get("orderNum"));
                if (!Store.DONE.equals(o.state)) {
                    throw fail("行程结束后才能评价");
                }
                if (o.feedback != null) {
                    throw fail("该订单已评价");
                }
                List<Object> items = new ArrayList<>();
                for (JsonElement e : jsonList(req.need("feedback"))) {
                    String server = str(e, "server");
                    if (!"1".equals(server) && !"2".equals(server) && !"3".equals(server)) {
                        throw fail("评价项目不正确");
                    }
                    int level = (int) number(str(e, "level"));
                    if (level < 1 || level > 5) {
                        throw fail("请为每项服务评分");
                    }
                    items.add(obj("server", server, "level", String.valueOf(level), "labels", str(e, "labels"),
                            "content", str(e, "content")));
                }
                if (items.isEmpty()) {
                    throw fail("请为每项服务评分");
                }
                o.feedback = items;
                o.ratedAt = System.currentTimeMillis();
                return null;
            }
        });
        server.route("/ticket/getFeedback", new Endpoint() {
            public Object handle(Req req) {
                Store.Order o = order(req.get("payOrderId"), req.get("orderNum"));
                return obj("orderNum", o.orderNum, "createdAt", o.feedback == null ? "" : Store.time(o.ratedAt),
                        "feedback", o.feedback == null ? new ArrayList<>() : o.feedback);
            }
        });
    }

    private Object lock(Req req) {
        store.sweep();
        Store.User user = store.user(req.get("openId"));
        for (Store.Order o : store.orders) {
            if (o.userId.equals(user.userId) && Store.UNPAID.equals(o.state)) {
                return new Reply("B00046", "您有未支付的订单，请先支付或作废后再购票", lockResult(o));
            }
        }
        Run run = sellable(req.need("signId"), req.need("strDate"), req.need("carryStaId"), req.need("stopName"));
        JsonObject rules = store.seedObject("ticketRules");
        List<JsonElement> buyers = jsonList(req.need("buyTicketInfo"));
        int max = rules.get("maxTickets").getAsInt();
        if (buyers.isEmpty()) {
            throw fail("请至少添加一个乘客信息");
        }
        if (buyers.size() > max) {
            throw fail("每单最多购买" + max + "张车票");
        }
        if (run.seats == 0) {
            throw fail("该班次已售完");
        }
        if (buyers.size() > run.seats) {
            throw fail("余票不足，仅剩" + run.seats + "张");
        }
        String person = req.need("contactPerson");
        String phone = req.need("contactPhone");
        if (!phone.matches(PHONE)) {
            throw fail("请输入正确的手机号");
        }
        long now = System.currentTimeMillis();
        long lead = store.seedObject("shuttleRules").get("leadMinutes").getAsLong() * 60000;
        List<Store.Leg> legs = new ArrayList<>();
        for (JsonElement p : jsonList(req.get("product"))) {
            String type = str(p, "type");
            JsonObject station = "2".equals(type) ? run.from : "1".equals(type) ? run.to : null;
            if (station == null) {
                throw fail("接送站类型不正确");
            }
            JsonObject city = ShuttleApi.city(store, str(station, "serviceCityCode"));
            if (city == null) {
                throw fail(str(station, "name") + "未开通接送站服务");
            }
            Store.Leg leg = new Store.Leg();
            leg.type = type;
            leg.serviceAt = "2".equals(type) ? run.departAt : run.arriveAt;
            if (leg.serviceAt - now < lead) {
                return new Reply("3009", "接送站服务需提前" + lead / 60000 + "分钟预约，已过预约时间", null);
            }
            leg.lat = number(str(p, "latitude"));
            leg.lon = number(str(p, "longitude"));
            if (leg.lat == 0 || leg.lon == 0) {
                throw fail("请选择接送地址");
            }
            leg.numbers = people(str(p, "numbers"));
            leg.carPool = "1".equals(str(p, "carPool")) ? "1" : "0";
            double[] fares = ShuttleApi.fare(city, leg.numbers, km(leg.lat, leg.lon,
                    station.get("lat").getAsDouble(), station.get("lon").getAsDouble()));
            leg.price = "1".equals(leg.carPool) ? fares[0] : fares[1];
            leg.start = str(p, "start");
            leg.end = str(p, "end");
            leg.place = str(p, "place");
            leg.cityCode = str(city, "serviceCityCode");
            leg.countyCode = str(p, "countryCode");
            leg.county = str(p, "country");
            leg.state = "pending";
            legs.add(leg);
        }

        Store.Order o = new Store.Order();
        o.id = store.newId();
        o.orderNum = "T" + day(now).replace("-", "") + o.id;
        o.userId = user.userId;
        o.state = Store.UNPAID;
        o.shift = run.json;
        o.seatKey = run.signId + "|" + run.date;
        o.refundType = str(run.route, "refundType");
        o.departAt = run.lastAt;
        o.arriveAt = run.arriveAt;
        o.createdAt = now;
        o.payTimeout = now + store.seed.get("payMinutes").getAsLong() * 60000;
        o.contactPerson = person;
        o.contactPhone = phone;
        double full = run.route.get("fullPrice").getAsDouble();
        Set<String> idNumbers = new HashSet<>();
        for (JsonElement b : buyers) {
            Store.Ticket t = new Store.Ticket();
            t.id = store.newId();
            t.name = str(b, "realName");
            t.idNumber = str(b, "idNumber");
            t.phone = str(b, "phone");
            t.type = str(b, "ticketType") == null ? "0" : str(b, "ticketType");
            if (empty(t.name) || empty(t.idNumber)) {
                throw fail("乘客信息不完整");
            }
            if (!idNumbers.add(t.idNumber.toUpperCase())) {
                throw fail("乘客重复：" + t.name);
            }
            if (!"0".equals(t.type) && !"1".equals(t.type) && !"2".equals(t.type)) {
                throw fail("票种不正确");
            }
            t.fare = "1".equals(t.type) ? full / 2 : full;
            t.service = rules.get("serviceFee").getAsDouble();
            boolean insured = "1".equals(str(run.route, "isInsure")) && "1".equals(str(b, "isInsure"));
            t.insurance = insured ? rules.get("insuranceFee").getAsDouble() : 0;
            t.state = "locked";
            o.tickets.add(t);
        }
        for (Store.Leg leg : legs) {
            leg.productNum = "P" + store.newId();
            o.legs.add(leg);
        }
        Integer taken = store.seatsTaken.get(o.seatKey);
        store.seatsTaken.put(o.seatKey, (taken == null ? 0 : taken) + o.tickets.size());
        store.orders.add(o);
        store.refundRules.put(o.id, o.refundType);
        return lockResult(o);
    }

    private Map<String, Object> lockResult(Store.Order o) {
        double shuttles = 0;
        boolean insured = false;
        for (Store.Leg leg : o.legs) {
            shuttles += "revoke".equals(leg.state) ? 0 : leg.price;
        }
        for (Store.Ticket t : o.tickets) {
            insured |= t.insurance > 0;
        }
        return obj("payOrderId", o.id, "insureStatus", insured ? "1" : "0", "product", obj("orderNum", o.orderNum,
                "businessNum", o.orderNum, "totalPrice", yuan(shuttles), "discountPrice", "0.00"));
    }

    // 订单列表项（Order）
    private Map<String, Object> listItem(Store.Order o) {
        Map<String, Object> s = o.shift;
        double fares = 0;
        double service = 0;
        double insurance = 0;
        for (Store.Ticket t : o.tickets) {
            fares += t.fare;
            service += t.service;
            insurance += t.insurance;
        }
        String numbers = "";
        double shuttles = 0;
        for (Store.Leg leg : o.legs) {
            if (!"revoke".equals(leg.state)) {
                numbers = String.valueOf(leg.numbers);
                shuttles += leg.price;
            }
        }
        return obj("id", Long.parseLong(o.id), "orderNum", o.orderNum, "webOrderId", o.orderNum, "state", o.state,
                "drvDate", s.get("drvDateTime") + ":00", "endTime", s.get("endDateTime") + ":00",
                "stopName", s.get("stopName"), "carryStaName", s.get("carryStaName"), "busTypeName", s.get("busTypeName"),
                "schId", s.get("schId"), "schTypeName", s.get("schTypeName"), "codeSchTypeId", s.get("schTypeId"),
                "code", o.code, "passCode", o.passCode, "codeType", o.code == null ? "0" : "1", "codeState", "0",
                "personCount", o.tickets.size(), "count", o.tickets.size(), "numbers", numbers,
                "price", Float.parseFloat((String) s.get("fullPrice")), "ticketTotalPrice", yuan(fares),
                "insurancePrice", yuan(insurance), "servicePrice", yuan(service), "shuttlePrice", yuan(shuttles),
                "totalPrice", yuan(o.total()), "realPrice", yuan(o.total()), "mile", s.get("mile"),
                "payTimeout", Store.time(o.payTimeout), "createdAt", Store.time(o.createdAt), "ticketType", 0,
                "type", legType(o));
    }

    // 订单详情（OrderDetailResult）
    private Map<String, Object> detail(Store.Order o) {
        Map<String, Object> s = o.shift;
        JsonObject ins = store.seedObject("insurance");
        long now = System.currentTimeMillis();
        List<Object> tickets = new ArrayList<>();
        List<Object> insurance = new ArrayList<>();
        int adults = 0;
        int children = 0;
        int insured = 0;
        boolean live = false;
        for (Store.Ticket t : o.tickets) {
            tickets.add(obj("ticketId", t.id, "passengerName", t.name, "passengerIdNo", t.idNumber,
                    "insuranceId", t.insuranceId, "ticketState", t.state, "ticketType", t.type));
            if ("1".equals(t.type)) {
                children++;
            } else {
                adults++;
            }
            if (t.insurance > 0) {
                insured++;
                String state = "cancelled".equals(t.state) ? "已退保" : t.insuranceId == null ? "待生效" : "已生效";
                insurance.add(obj("assuredName", t.name, "plyNo", t.insuranceId, "state", state,
                        "premiumCount", yuan(t.insurance), "coverageCount", str(ins, "coverageCount"),
                        "proName", str(ins, "proName"), "coFullname", str(ins, "coFullname"),
                        "telphone", str(ins, "telphone"), "url", str(ins, "url")));
            }
            live |= "preprint".equals(t.state);
        }
        List<Object> shuttles = new ArrayList<>();
        Map<String, Object> amounts = obj("adultCount", String.valueOf(adults), "adultPrice", s.get("fullPrice"),
                "childCount", String.valueOf(children), "childPrice", s.get("halfPrice"),
                "personCount", String.valueOf(o.tickets.size()),
                "insuranceCount", String.valueOf(insured), "insurancePrice", s.get("insurePrice"),
                "servicePriceCount", String.valueOf(o.tickets.size()), "servicePrice", s.get("servicePrice"));
        for (Store.Leg leg : o.legs) {
            shuttles.add(obj("orderNum", o.orderNum, "productNum", leg.productNum, "start", leg.start, "end", leg.end,
                    "numbers", String.valueOf(leg.numbers), "price", yuan(leg.price), "state", leg.state,
                    "type", leg.type, "carPool", leg.carPool, "cityCode", leg.cityCode));
            if (!"revoke".equals(leg.state)) {
                String side = "2".equals(leg.type) ? "deliver" : "receive";
                amounts.put(side + "PersonCount", String.valueOf(leg.numbers));
                amounts.put(side + "Price", yuan(leg.price));
            }
        }
        boolean refundable = Store.PAID.equals(o.state) && live && now < o.departAt && !"0".equals(o.refundType);
        Map<String, Object> data = obj("id", o.id, "webOrderId", o.orderNum, "state", o.state,
                "createdAt", Store.time(o.createdAt), "payTimeout", Store.time(o.payTimeout), "serviceTime", Store.time(now),
                "drvDate", s.get("drvDateTime") + ":00", "city", s.get("startCityName"),
                "carryStaId", s.get("carryStaId"), "carryStaName", s.get("carryStaName"), "stopName", s.get("stopName"),
                "stopStaId", s.get("stopStaId"), "stopStaName", s.get("stopStaName"), "mile", s.get("mile"),
                "schId", s.get("schId"), "schTypeId", s.get("schTypeId"), "codeSchTypeId", s.get("schTypeId"),
                "schTypeName", s.get("schTypeName"), "busTypeName", s.get("busTypeName"),
                "isFixed", "0".equals(s.get("schTypeId")) ? "1" : "0",
                "code", o.code, "passCode", o.passCode, "codeType", o.code == null ? "0" : "1", "codeState", "0",
                "personCount", String.valueOf(o.tickets.size()), "price", s.get("fullPrice"),
                "servicePrice", s.get("servicePrice"), "serviceUnitPrice", s.get("servicePrice"),
                "insurancePrice", s.get("insurePrice"), "insuranceUnitPrice", s.get("insurePrice"),
                "totalPrice", yuan(o.total()), "realPrice", yuan(o.total()),
                "insurance", insurance, "insuranceProName", str(ins, "proName"), "insuranceCoFullname", str(ins, "coFullname"),
                "insuranceTelphone", str(ins, "telphone"), "insuranceUrl", str(ins, "url"),
                "insuranceProtocolUrl", str(ins, "url"), "ticketProtocolUrl", store.baseUrl + "html/p_ticket",
                "lastBuyDate", s.get("drvDateTime") + ":00",
                "isFeedback", o.feedback == null ? "0" : "1", "isRefundTicket", refundable ? "1" : "0",
                "personTickets", tickets, "shuttles", shuttles, "orderAmountDetail", amounts);
        return data;
    }

    // 接送站类型：两端都有为 "3"
    private static String legType(Store.Order o) {
        String type = null;
        for (Store.Leg leg : o.legs) {
            if (!"revoke".equals(leg.state)) {
                type = type == null || type.equals(leg.type) ? leg.type : "3";
            }
        }
        return type;
    }

    /** Picks tickets (by id) and station shuttles (by productNum) of one order and prices their refund. */
    private Quote quote(String ticketIds, String productNums) {
        Quote q = new Quote();
        for (String id : csv(ticketIds)) {
            Store.Order o = orderOfTicket(id);
            if (o == null || (q.order != null && q.order != o)) {
                throw fail("车票不存在");
            }
            q.order = o;
            for (Store.Ticket t : o.tickets) {
                if (t.id.equals(id)) {
                    q.tickets.add(t);
                }
            }
        }
        for (String num : csv(productNums)) {
            for (Store.Order o : store.orders) {
                for (Store.Leg leg : o.legs) {
                    if (leg.productNum.equals(num)) {
                        if (q.order != null && q.order != o) {
                            throw fail("接送站服务不属于同一订单");
                        }
                        q.order = o;
                        q.legs.add(leg);
                    }
                }
            }
        }
        if (q.order == null) {
            throw fail("请选择需要退订的车票或接送站服务");
        }
        Store.Order o = q.order;
        long now = System.currentTimeMillis();
        if (!q.tickets.isEmpty()) {
            if (!Store.PAID.equals(o.state)) {
                throw fail("该订单当前不能退票");
            }
            if (now >= o.departAt) {
                throw fail("班次已发车，不能退票");
            }
            if ("0".equals(o.refundType)) {
                throw fail("该班次车票售出后不退不换");
            }
            int live = 0;
            for (Store.Ticket t : o.tickets) {
                live += "preprint".equals(t.state) ? 1 : 0;
            }
            for (Store.Ticket t : q.tickets) {
                if (!"preprint".equals(t.state)) {
                    throw fail(t.name + "的车票已退或不能退");
                }
            }
            if ("1".equals(o.refundType) && q.tickets.size() < live) {
                throw fail("该订单仅支持整单退票");
            }
            double rate = refundRate(store.seedObject("ticketRules"), o.departAt - now);
            for (Store.Ticket t : q.tickets) {
                q.ticketPence += Math.round(t.fare * (1 - rate) * 100) / 100.0;
                q.insurPence += t.insurance;
            }
        }
        for (Store.Leg leg : q.legs) {
            if (!"pre_assign".equals(leg.state) && !"assigned".equals(leg.state)) {
                throw fail("该接送站服务不能退订");
            }
            q.fee += Math.round(leg.price * refundRate(store.seedObject("shuttleRules"), leg.serviceAt - now) * 100) / 100.0;
            q.payPrice += leg.price;
        }
        return q;
    }

    // 退票金额（ApliyBackTicketResult / BackTicketResult）
    private Map<String, Object> answer(Quote q, String applyId) {
        Map<String, Object> ticket = null;
        Map<String, Object> shuttle = null;
        if (!q.tickets.isEmpty()) {
            ticket = obj("ticketPence", yuan(q.ticketPence), "insurPence", yuan(q.insurPence),
                    "totalPence", yuan(q.ticketPence + q.insurPence));
        }
        if (!q.legs.isEmpty()) {
            List<Object> details = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Store.Leg leg : q.legs) {
                double fee = Math.round(leg.price * refundRate(store.seedObject("shuttleRules"), leg.serviceAt - now) * 100) / 100.0;
                details.add(obj("productNum", leg.productNum, "serviceType", leg.type, "type", leg.type,
                        "payPrice", yuan(leg.price), "fee", yuan(fee), "refundPrice", yuan(leg.price - fee)));
            }
            shuttle = obj("orderNum", q.order.orderNum, "fee", yuan(q.fee), "payPrice", yuan(q.payPrice),
                    "refundPrice", yuan(q.payPrice - q.fee), "channelCode", "TICKET", "tradeType", "refund",
                    "userCode", q.order.userId, "details", details);
        }
        return obj("back_apply_id", applyId, "ticket", ticket, "shuttle", shuttle);
    }

    // 车站接送服务（ShiftDetailResult.ShiftShuttle），区域半径以千米计
    private static Object stationShuttle(JsonObject station, JsonObject city) {
        List<Object> areas = new ArrayList<>();
        for (JsonElement a : city.getAsJsonArray("area")) {
            areas.add(obj("id", str(a, "id"), "latitude", str(a, "latitude"), "longitude", str(a, "longitude"),
                    "radius", String.valueOf(a.getAsJsonObject().get("radius").getAsDouble() / 1000),
                    "serviceCityCode", str(city, "serviceCityCode")));
        }
        return obj("cityName", str(city, "cityName"), "serviceCityName", str(city, "serviceCityName"),
                "serviceCityCode", str(city, "serviceCityCode"), "cityCode", str(city, "cityCode"), "isOpen", "1",
                "carryStaId", str(station, "id"), "area", areas, "countys", city.get("countys"));
    }

    private Run run(JsonObject route, int index, String date) {
        JsonObject s = shiftsOf(route).get(index);
        JsonObject rules = store.seedObject("ticketRules");
        boolean roll = "1".equals(str(s, "type"));
        Run run = new Run();
        run.route = route;
        run.from = station(str(s, "sta"));
        run.to = station(str(route, "stopSta"));
        run.signId = str(route, "id") + "-" + index;
        run.date = date;
        run.departAt = millis(date + " " + str(s, "time"));
        run.lastAt = roll ? millis(date + " " + str(s, "end")) : run.departAt;
        run.arriveAt = run.lastAt + (long) (route.get("hours").getAsDouble() * 3600000);
        int capacity = s.has("seats") ? s.get("seats").getAsInt() : route.get("seats").getAsInt();
        Integer taken = store.seatsTaken.get(run.signId + "|" + date);
        run.seats = Math.max(0, capacity - (taken == null ? 0 : taken));
        double full = route.get("fullPrice").getAsDouble();
        run.json = obj("signId", run.signId, "schId", str(route, "id") + String.format("%02d", index + 1),
                "schTypeId", roll ? "1" : "0", "schTypeName", roll ? "流水班" : "固定班",
                "busTypeName", str(route, "busType"), "mile", str(route, "mile"),
                "drvDateTime", minute(run.departAt), "startDateTime", minute(run.departAt),
                "endDateTime", minute(roll ? run.lastAt : run.arriveAt), "amount", run.seats,
                "fullPrice", yuan(full), "halfPrice", yuan(full / 2), "childAmount", str(route, "childAmount"),
                "insurePrice", yuan(rules.get("insuranceFee").getAsDouble()),
                "servicePrice", yuan(rules.get("serviceFee").getAsDouble()), "isInsure", str(route, "isInsure"),
                "startCityName", cityName(str(route, "from")), "carryStaId", str(run.from, "id"),
                "carryStaName", str(run.from, "name"), "stopName", str(route, "stop"), "stopStaId", str(run.to, "id"),
                "stopStaName", str(run.to, "name"), "endStaName", str(run.to, "name"), "warpStopName", "",
                "isWarpStop", 0, "tips", s.has("tips") ? str(s, "tips") : "", "passId", "", "motName", "", "bus", "",
                "bookingUrl", "", "extraFlag", "");
        return run;
    }

    /** The run of signId on the date of drvDate, refused unless it can still be bought. */
    private Run sellable(String signId, String drvDate, String carryStaId, String stopName) {
        String date = day(millis(drvDate));
        int dash = signId.lastIndexOf('-');
        JsonObject route = dash < 0 ? null : route(signId.substring(0, dash));
        int index = -1;
        try {
            index = Integer.parseInt(signId.substring(dash + 1));
        } catch (NumberFormatException e) {
            // 班次不存在
        }
        if (route == null || index < 0 || index >= shiftsOf(route).size()) {
            throw fail("班次不存在");
        }
        Run run = run(route, index, date);
        if ((carryStaId != null && !carryStaId.equals(str(run.from, "id")))
                || (stopName != null && !stopName.equals(str(route, "stop")))) {
            throw fail("班次信息不符");
        }
        if (!onSale(str(route, "from"), date) || run.lastAt <= System.currentTimeMillis()) {
            throw fail("该班次已停止售票");
        }
        return run;
    }

    private boolean onSale(String cityId, String date) {
        long now = System.currentTimeMillis();
        return date.compareTo(day(now)) >= 0
                && date.compareTo(day(now + (preSaleDays(cityId) - 1) * 86400000L)) <= 0;
    }

    private int preSaleDays(String cityId) {
        JsonElement days = store.seedObject("preSaleDays").get(cityId);
        if (days == null) {
            throw fail("该城市暂未开通售票");
        }
        return days.getAsInt();
    }

    private List<JsonObject> routesFrom(String cityId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement r : store.seedArray("routes")) {
            if (str(r, "from").equals(cityId)) {
                list.add(r.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject route(String id) {
        for (JsonElement r : store.seedArray("routes")) {
            if (str(r, "id").equals(id)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> shiftsOf(JsonObject route) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : route.getAsJsonArray("shifts")) {
            list.add(s.getAsJsonObject());
        }
        return list;
    }

    private JsonObject station(String id) {
        for (JsonElement s : store.seedArray("stations")) {
            if (str(s, "id").equals(id)) {
                return s.getAsJsonObject();
            }
        }
        throw new IllegalStateException("seed: no station " + id);
    }

    private String cityName(String cityId) {
        for (JsonElement c : store.seedArray("cities")) {
            if (str(c, "city_id").equals(cityId)) {
                return str(c, "city_name");
            }
        }
        return "";
    }

    private Store.Order orderOfTicket(String ticketId) {
        for (Store.Order o : store.orders) {
            for (Store.Ticket t : o.tickets) {
                if (t.id.equals(ticketId)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The signed-in user's order. */
    private Store.Order mine(Req req, String payOrderId, String orderNum) {
        Store.User user = store.user(req.get("openId"));
        Store.Order o = order(payOrderId, orderNum);
        if (!o.userId.equals(user.userId)) {
            throw fail("订单不存在");
        }
        return o;
    }

    static double number(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw fail("参数格式错误：" + text);
        }
    }

    // 人数（至少1）
    static int people(String text) {
        int n = (int) number(text);
        if (n < 1) {
            throw fail("人数不正确");
        }
        return n;
    }
}
