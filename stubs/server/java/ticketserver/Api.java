// Backend server replacement (a stand-in): the base of each area class of endpoints.
package ticketserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An area (AccountApi, ContentApi...) registers its routes in register() and keeps its state in
 * the shared Store. Answers are built from maps and lists (Gson writes them as JSON).
 */
public abstract class Api {

    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    public abstract void register(TicketServer server);

    /** An order by payOrderId, or by orderNum when that is empty. */
    protected Store.Order order(String payOrderId, String orderNum) {
        store.sweep();
        for (Store.Order o : store.orders) {
            if (empty(payOrderId) ? o.orderNum.equals(orderNum) : o.id.equals(payOrderId)) {
                return o;
            }
        }
        throw fail("订单不存在");
    }

    /** A JSON object from name/value pairs, in order. */
    protected static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    protected static ApiException fail(String msg) {
        return new ApiException(msg);
    }

    /** One page (pageNo from 1) of a list. */
    protected static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return from >= to ? new ArrayList<T>() : new ArrayList<>(all.subList(from, to));
    }

    protected static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e);
        }
        return list;
    }

    protected static String str(JsonElement object, String name) {
        JsonElement e = object.getAsJsonObject().get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A small HTML page, for the htmlUrl and url fields the app opens in its web view. */
    protected static FileRoute.Served html(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new FileRoute.Served("text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    protected static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A field sent as JSON text (an Object map's list or map); an empty list when absent. */
    protected static List<JsonElement> jsonList(String text) {
        if (empty(text)) {
            return new ArrayList<>();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? list(e.getAsJsonArray()) : new ArrayList<>(Collections.singletonList(e));
        } catch (JsonParseException e) {
            throw fail("参数格式错误");
        }
    }

    /** The non-empty items of a comma-separated list. */
    protected static List<String> csv(String text) {
        List<String> items = new ArrayList<>();
        if (text != null) {
            for (String item : text.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    /** An amount in yuan with two decimals, e.g. 98.5 gives "98.50". */
    protected static String yuan(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The share kept as a fee with millisLeft before the service (rules' refundFees, first match). */
    protected static double refundRate(JsonObject rules, long millisLeft) {
        for (JsonElement f : rules.getAsJsonArray("refundFees")) {
            if (millisLeft >= f.getAsJsonObject().get("hours").getAsDouble() * 3600000) {
                return f.getAsJsonObject().get("rate").getAsDouble();
            }
        }
        return 1;
    }

    /** Great-circle distance in km. */
    protected static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    /** "yyyy-MM-dd HH:mm[:ss]" or "yyyy-MM-dd" as millis; refused when unreadable. */
    protected static long millis(String text) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                format.setLenient(false);
                return format.parse(text.trim()).getTime();
            } catch (ParseException | NullPointerException e) {
                // 换下一种格式
            }
        }
        throw fail("日期格式不正确：" + text);
    }

    /** yyyy-MM-dd */
    protected static String day(long millis) {
        return Store.time(millis).substring(0, 10);
    }

    /** yyyy-MM-dd HH:mm */
    protected static String minute(long millis) {
        return Store.time(millis).substring(0, 16);
    }
}
