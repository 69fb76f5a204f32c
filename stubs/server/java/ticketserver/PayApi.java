// Backend server replacement (a stand-in): the billing stand-in — pay channels, pay info, the cashier page, order summaries, issue results.
package ticketserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The pay group (ticket orders, by payOrderId) and the payment group (postCommon: shuttle trips,
 * by orderId), plus the summaries the Pay screen shows and querySucceedTicket. The channel picked
 * is sent as plateform (a PayType code). Pay info points at a cashier page on this server, which
 * only says whether the order is paid: nothing the app calls pays an order. TicketServer.markPaid does.
 */
public class PayApi extends Api {

    // PayType 的渠道代码
    private static final String[][] CHANNELS = {{"appWeixin", "微信支付"}, {"wsAlipay", "支付宝"}, {"wsUnionpay", "银联支付"}};

    public PayApi(Store store) {
        super(store);
    }

    @Override
    public void register(TicketServer server) {
        server.route("/pay/getPayChannel", new Endpoint() {
            public Object handle(Req req) {
                return obj("payChannel", channels());
            }
        });
        server.route("/common/payment/getPayChannel", new Endpoint() {
            public Object handle(Req req) {
                return obj("channel", channels());
            }
        });
        server.route("/pay/getPayInfo", new Endpoint() {
            public Object handle(Req req) {
                Store.Order o = unpaid(order(req.need("payOrderId"), ""));
                return obj("payInfo", Collections.singletonList(payInfo(o.orderNum, channel(req))));
            }
        });
        server.route("/common/payment/getPayInfo", new Endpoint() {
            public Object handle(Req req) {
                Store.Ride r = ride(req.need("orderId"));
                if (!"unpaid".equals(r.state)) {
                    throw fail("revoke".equals(r.state) ? "订单已关闭" : "订单已支付");
                }
                return obj("payInfo", payInfo(r.orderNum, channel(req)));
            }
        });
        server.route("/ticket/queryOrderConfirmInfo", new Endpoint() {
            public Object handle(Req req) {
                Store.Order o = unpaid(order(req.need("payOrderId"), ""));
                double tickets = 0;
                double shuttles = 0;
                for (Store.Ticket t : o.tickets) {
                    tickets += t.fare + t.service + t.insurance;
                }
                for (Store.Leg leg : o.legs) {
                    shuttles += "revoke".equals(leg.state) ? 0 : leg.price;
                }
                List<Object> goods = new ArrayList<>();
                goods.add(obj("orderBusiness", "ticket", "price", yuan(tickets), "webOrderId", o.orderNum));
                if (shuttles > 0) {
                    goods.add(obj("orderBusiness", "shuttle", "price", yuan(shuttles), "webOrderId", o.orderNum));
                }
                return obj("payOrderId", o.id, "orderNum", o.orderNum, "currentTime", Store.time(System.currentTimeMillis()),
                        "expireTime", Store.time(o.payTimeout), "goods", goods, "totalPence", yuan(o.total()));
            }
        });
        server.route("/shuttle/passengerOrder/queryOrderConfirmInfo", new Endpoint() {
            public Object handle(Req req) {
                Store.User user = store.user(req.get("openId"));
                Store.Ride r = ride(req.need("orderId"));
                if (!r.userId.equals(user.userId)) {
                    throw fail("订单不存在");
                }
                Map<String, String> a = r.addr;
                return obj("orderInfo", obj("orderId", r.orderId, "expireTime", Store.time(r.payTimeout),
                                "amount", yuan(r.price)), "currentTime", Store.time(System.currentTimeMillis()),
                        "orderList", Collections.singletonList(obj("drvDate", minute(r.useAt), "start", a.get("startPlace"),
                                "end", a.get("endPlace"), "phone", r.phone, "number", String.valueOf(r.numbers))));
            }
        });
        server.route("/ticket/querySucceedTicket", new Endpoint() {
            public Object handle(Req req) {
                String no = req.need("outTradeNo");
                store.sweep();
                for (Store.Order o : store.orders) {
                    if (o.orderNum.equals(no) || o.id.equals(no)) {
                        String state = Store.PAID.equals(o.state) ? "preprint" : Store.DONE.equals(o.state) ? "print"
                                : Store.UNPAID.equals(o.state) ? "locked" : "cancelled";
                        return obj("state", state, "code", o.code, "passCode", o.passCode, "waitTime", "0");
                    }
                }
                for (Store.Ride r : store.rides) {
                    if (r.orderNum.equals(no) || r.orderId.equals(no)) {
                        // a paid trip is issued: its trip number is the code shown at boarding
                        String state = "unpaid".equals(r.state) ? "locked"
                                : "backed".equals(r.state) || "revoke".equals(r.state) ? "cancelled" : "preprint";
                        return obj("state", state, "code", r.orderNum, "waitTime", "0");
                    }
                }
                throw fail("订单不存在");
            }
        });
        server.files("/cashier/", new FileRoute() {
            public Served serve(String outTradeNo) {
                store.sweep();
                for (Store.Order o : store.orders) {
                    if (o.orderNum.equals(outTradeNo)) {
                        return cashier(outTradeNo, o.total(), Store.UNPAID.equals(o.state) ? "待支付"
                                : Store.CLOSED.equals(o.state) ? "已关闭" : "已支付");
                    }
                }
                for (Store.Ride r : store.rides) {
                    if (r.orderNum.equals(outTradeNo)) {
                        return cashier(outTradeNo, r.price, "unpaid".equals(r.state) ? "待支付"
                                : "revoke".equals(r.state) ? "已关闭" : "已支付");
                    }
                }
                return null;
            }
        });
    }

    private List<Object> channels() {
        List<Object> list = new ArrayList<>();
        for (String[] c : CHANNELS) {
            list.add(obj("plateform", c[0], "name", c[1], "checkedPlateform", list.isEmpty() ? "1" : "0", "banks", "",
                    "plateformUrl", store.baseUrl + "cashier/"));
        }
        return list;
    }

    private static String channel(Req req) {
        String plateform = req.need("plateform");
        for (String[] c : CHANNELS) {
            if (c[0].equals(plateform)) {
                return plateform;
            }
        }
        throw fail("不支持的支付方式");
    }

    // 收银信息：微信给 App 支付参数，其余渠道给收银台地址
    private Map<String, Object> payInfo(String outTradeNo, String plateform) {
        String url = store.baseUrl + "cashier/" + outTradeNo;
        Map<String, Object> info = obj("outTradeNo", outTradeNo, "payUrl", url);
        if ("appWeixin".equals(plateform)) {
            long now = System.currentTimeMillis();
            // These WeChat Pay app fields only have the right shape. Here sign is just the hex
            // hash of outTradeNo, but WeChat Pay checks a sign computed from the parameters with
            // the merchant's key, so an app payment started with them cannot succeed.
            info.put("appWeixin", obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "0000000000",
                    "prepayid", "wx" + outTradeNo, "package", "Sign=WXPay", "noncestr", Long.toHexString(now),
                    "timestamp", String.valueOf(now / 1000), "sign", Integer.toHexString(outTradeNo.hashCode())));
        } else {
            info.put(plateform, url);
        }
        return info;
    }

    private static FileRoute.Served cashier(String outTradeNo, double amount, String state) {
        return html("收银台", "<p>订单号：" + outTradeNo + "</p><p>金额：¥" + yuan(amount) + "</p><p>状态：" + state
                + "</p><p>本机收银台不受理付款。</p>");
    }

    private static Store.Order unpaid(Store.Order o) {
        if (!Store.UNPAID.equals(o.state)) {
            throw fail(Store.CLOSED.equals(o.state) ? "订单已关闭" : "订单已支付");
        }
        return o;
    }

    private Store.Ride ride(String orderId) {
        store.sweep();
        for (Store.Ride r : store.rides) {
            if (r.orderId.equals(orderId)) {
                return r;
            }
        }
        throw fail("订单不存在");
    }
}
