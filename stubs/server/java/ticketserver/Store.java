// Backend server replacement (a stand-in): its in-memory state and the seed it starts from.
package ticketserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Everything the server knows. Seeded from seed.json on the class path, where "{server}" stands
 * for the server's base address. Endpoints run holding this object's lock.
 */
public class Store {

    public final String baseUrl;
    public final JsonObject seed;
    public final Random random = new Random();

    public final Map<String, User> users = new LinkedHashMap<>();       // by openId
    public final Map<String, Code> codes = new HashMap<>();             // by phone|codeType
    public final Map<String, String> lastCodes = new HashMap<>();       // phone -> last code sent
    public final List<Passenger> passengers = new ArrayList<>();
    public final List<Msg> messages = new ArrayList<>();
    public final List<Favourite> favourites = new ArrayList<>();
    public final Map<String, byte[]> uploads = new HashMap<>();         // file name -> bytes
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    public final Map<String, Integer> clicks = new HashMap<>();         // clickType -> count
    /** Refund rule per payOrderId ("0" none, "1" whole order, "2" by tickets), set by the ticket area. */
    public final Map<String, String> refundRules = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();                // ticket orders, oldest first
    public final List<Ride> rides = new ArrayList<>();                  // booked shuttle trips
    public final Map<String, Integer> seatsTaken = new HashMap<>();     // signId|yyyy-MM-dd -> seats
    public final Map<String, String[]> refundApplies = new HashMap<>(); // back_apply_id -> {ticketIds, productNums}
    public final List<Map<String, Object>> charters = new ArrayList<>();

    // 车票订单状态（OrderState）
    public static final String UNPAID = "pending";
    public static final String PAID = "sell_succeeded";
    public static final String CLOSED = "closed";
    public static final String REFUNDED = "give_back_ticket";
    public static final String DONE = "completed";

    private long nextId = 1000;

    public static class User {
        public String openId;
        public String userId;
        public String phone;
        public String password;        // MD5.signPassWord form
        public String plainPassword;   // to check the signed form login sends
        public String email;
        public String userName;
        public String realName;
        public String gender;
        public String idType;
        public String idNumber;
        public String birthday;
        public String accessHeadUrl;
        public String channel;
        public final List<String> thirdIds = new ArrayList<>();   // loginChannel:userId
    }

    public static class Code {
        public String code;
        public long sentAt;
    }

    public static class Passenger {
        public String id;
        public String userId;
        public String realName;
        public String phone;
        public String idType;
        public String idNumber;
        public String birthday;
    }

    public static class Msg {
        public int msgId;
        public String userId;
        public String title;
        public String content;
        public String source;
        public long createdAt;
    }

    public static class Favourite {
        public String id;
        public String userId;
        public String type;
        public String productName;
        public String imgUrl;
        public String param;
        public String code;
        public String channelCode;
        public long createdAt;
    }

    /** A ticket order: one shift, its passengers' tickets and its station shuttles. */
    public static class Order {
        public String id;                   // payOrderId
        public String orderNum;             // also the order number of its station shuttles
        public String userId;
        public String state;
        public Map<String, Object> shift;   // the shift as sold (queryByCity's fields)
        public String seatKey;              // signId|yyyy-MM-dd
        public String refundType;
        public long departAt;
        public long arriveAt;
        public long createdAt;
        public long payTimeout;
        public String contactPerson;
        public String contactPhone;
        public String code;
        public String passCode;
        public final List<Ticket> tickets = new ArrayList<>();
        public final List<Leg> legs = new ArrayList<>();
        public List<Object> feedback;       // the rating, null until rated
        public long ratedAt;

        /** Tickets with their fees, and the shuttles not dropped before payment. */
        public double total() {
            double total = 0;
            for (Ticket t : tickets) {
                total += t.fare + t.service + t.insurance;
            }
            for (Leg leg : legs) {
                if (!"revoke".equals(leg.state)) {
                    total += leg.price;
                }
            }
            return total;
        }
    }

    public static class Ticket {
        public String id;
        public String name;
        public String idNumber;
        public String phone;
        public String type;                 // TicketType: "0" full, "1" half, "2" with a child
        public double fare;
        public double service;
        public double insurance;            // 0 when not insured
        public String insuranceId;
        public String state;                // TicketState
    }

    /** A station shuttle of a ticket order: type "2" to the departure station, "1" from the arrival station. */
    public static class Leg {
        public String productNum;
        public String type;
        public String start;
        public String end;
        public String place;
        public String cityCode;
        public String countyCode;
        public String county;
        public String carPool;
        public int numbers;
        public double price;
        public double lat;
        public double lon;
        public long serviceAt;
        public String state;                // ShuttleState
        public JsonObject driver;
    }

    /** A booked shuttle trip (point to point). */
    public static class Ride {
        public String orderId;
        public String orderNum;
        public String productNum;
        public String userId;
        public String contactPerson;
        public String phone;
        public String carpool;
        public String cityCode;
        public int numbers;
        public Map<String, String> addr;    // shuttleAddr as placed
        public double price;
        public double fee;                  // refund fee, once cancelled
        public long useAt;
        public long createdAt;
        public long payTimeout;
        public long completedAt;
        public String state;                // unpaid, then ShuttleState: pay, assigned, completed, backed; revoke if never paid
        public JsonObject driver;
        public Map<String, Object> comment;
    }

    public Store(String baseUrl) {
        this.baseUrl = baseUrl;
        String text = resource("/seed.json").replace("{server}", baseUrl);
        seed = JsonParser.parseString(text).getAsJsonObject();
    }

    public JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    public JsonObject seedObject(String key) {
        return seed.getAsJsonObject(key);
    }

    public String seedString(String key) {
        JsonElement e = seed.get(key);
        return e == null ? null : e.getAsString();
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    public String newOpenId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The signed-in user; refused when the openId is unknown. */
    public User user(String openId) {
        User user = openId == null ? null : users.get(openId);
        if (user == null) {
            throw new ApiException("用户未登录或不存在");
        }
        return user;
    }

    public User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** Sends a message to the user's message centre. */
    public Msg addMessage(User user, String title, String content) {
        Msg msg = new Msg();
        msg.msgId = Integer.parseInt(newId());
        msg.userId = user.userId;
        msg.title = title;
        msg.content = content;
        msg.source = "系统消息";
        msg.createdAt = System.currentTimeMillis();
        messages.add(msg);
        return msg;
    }

    public User userById(String userId) {
        for (User user : users.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Moves orders on with the clock: an unpaid order closes at its pay timeout (seats back), a
     * paid shuttle gets a driver when its time nears, trips and shifts end after their time.
     */
    public void sweep() {
        long now = System.currentTimeMillis();
        JsonObject rules = seedObject("shuttleRules");
        long dispatch = rules.get("dispatchMinutes").getAsLong() * 60000;
        long ride = rules.get("rideMinutes").getAsLong() * 60000;
        for (Order o : orders) {
            if (UNPAID.equals(o.state) && now > o.payTimeout) {
                close(o);
            } else if (PAID.equals(o.state) && now > o.departAt) {
                finish(o);
            }
            for (Leg leg : o.legs) {
                if ("pre_assign".equals(leg.state) && leg.serviceAt - now < dispatch) {
                    leg.state = "assigned";
                    leg.driver = driver(leg.productNum);
                }
            }
        }
        for (Ride r : rides) {
            if ("unpaid".equals(r.state) && now > r.payTimeout) {
                r.state = "revoke";
            }
            if ("pay".equals(r.state) && r.useAt - now < dispatch) {
                r.state = "assigned";
                r.driver = driver(r.productNum);
            }
            if ("assigned".equals(r.state) && now > r.useAt + ride) {
                r.state = "completed";
                r.completedAt = r.useAt + ride;
            }
        }
    }

    /** Voids an order: tickets cancelled, seats back, shuttles dropped. */
    public void close(Order o) {
        o.state = CLOSED;
        for (Ticket t : o.tickets) {
            if (!"cancelled".equals(t.state)) {
                t.state = "cancelled";
                freeSeats(o, 1);
            }
        }
        for (Leg leg : o.legs) {
            leg.state = "revoke";
        }
    }

    public void freeSeats(Order o, int n) {
        Integer taken = seatsTaken.get(o.seatKey);
        seatsTaken.put(o.seatKey, Math.max(0, (taken == null ? 0 : taken) - n));
    }

    // 行程结束
    private void finish(Order o) {
        o.state = DONE;
        for (Ticket t : o.tickets) {
            if ("preprint".equals(t.state)) {
                t.state = "printing";
            }
        }
        for (Leg leg : o.legs) {
            if ("pre_assign".equals(leg.state) || "assigned".equals(leg.state)) {
                leg.state = "completed";
                if (leg.driver == null) {
                    leg.driver = driver(leg.productNum);
                }
            }
        }
    }

    private JsonObject driver(String productNum) {
        JsonArray drivers = seedArray("drivers");
        return drivers.get(Math.abs(productNum.hashCode()) % drivers.size()).getAsJsonObject();
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * The billing stand-in's only way to "pay": marks an unpaid ticket order (payOrderId or
     * orderNum) or shuttle trip (orderId or orderNum) paid and issues it. False when there is no
     * such unpaid order (or it has timed out).
     */
    public boolean markPaid(String id) {
        sweep();
        for (Order o : orders) {
            if ((o.id.equals(id) || o.orderNum.equals(id)) && UNPAID.equals(o.state)) {
                o.state = PAID;
                o.code = digits(8);
                o.passCode = digits(6);
                for (Ticket t : o.tickets) {
                    t.state = "preprint";
                    if (t.insurance > 0) {
                        t.insuranceId = "PLY" + newId();
                    }
                }
                for (Leg leg : o.legs) {
                    if (!"revoke".equals(leg.state)) {
                        leg.state = "pre_assign";
                    }
                }
                User user = userById(o.userId);
                if (user != null) {
                    addMessage(user, "购票成功", "<p>您购买的" + o.shift.get("drvDateTime") + " " + o.shift.get("carryStaName")
                            + "至" + o.shift.get("stopName") + "车票已出票，取票号 " + o.code + "，取票密码 " + o.passCode + "。</p>");
                }
                sweep();
                return true;
            }
        }
        for (Ride r : rides) {
            if ((r.orderId.equals(id) || r.orderNum.equals(id)) && "unpaid".equals(r.state)) {
                r.state = "pay";
                sweep();
                return true;
            }
        }
        return false;
    }

    /** Stands in for the trip taking place: a paid ticket order or shuttle trip becomes completed. */
    public boolean markDone(String id) {
        sweep();
        for (Order o : orders) {
            if ((o.id.equals(id) || o.orderNum.equals(id)) && PAID.equals(o.state)) {
                finish(o);
                return true;
            }
        }
        for (Ride r : rides) {
            if ((r.orderId.equals(id) || r.orderNum.equals(id) || r.productNum.equals(id))
                    && ("pay".equals(r.state) || "assigned".equals(r.state))) {
                r.state = "completed";
                r.completedAt = System.currentTimeMillis();
                if (r.driver == null) {
                    r.driver = driver(r.productNum);
                }
                return true;
            }
        }
        return false;
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing resource " + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
