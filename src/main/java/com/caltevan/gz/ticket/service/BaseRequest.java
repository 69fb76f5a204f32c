/*
 * Turns a group, method and parameter map into a form POST against the configured server, then
 * decodes the shared envelope into a typed result and a status for the caller's callback. The six
 * post methods only pick a path prefix and decide whether to add the current user's openId. form
 * builds the body, and send does the blocking call, logging, envelope parsing and status mapping.
 * UploadThread and DownLoadImpl reuse send and client. Nothing is retried, and every outcome
 * reaches the callback with a non-null message.
 */
package com.caltevan.gz.ticket.service;

import com.caltevan.gz.ticket.data.Code;
import com.caltevan.gz.ticket.data.Constant;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.util.JsonUtil;
import com.caltevan.gz.ticket.util.LogCat;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking form posts to <server>/<group>/<method>, answered by one envelope
 * {"code", "msg", "data"}. Runs on the caller's pool thread; back is called exactly once.
 */
public class BaseRequest {

    /**
     * One client is shared by all requests and by DownLoadImpl. A connect taking over 15 seconds
     * or a read stalling for over 30 seconds throws inside send and is reported as ERROR_NETWORK.
     */
    static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final String ERROR_NETWORK = "网络连接失败，请稍后重试";
    private static final String ERROR_DATA = "数据解析失败";
    private static final String ERROR_SERVER = "请求失败，请稍后重试";

    /**
     * Sends to <group>/<method> with no prefix and no automatic openId, so callers that need one
     * put it in maps themselves, as Pay does for ticket orders.
     */
    protected <T> void post(String group, String method, Map<String, String> maps, Class<?> clazz,
                            int key, RequestCallBack<T> back) {
        send(group + "/" + method, form(maps, null), clazz, back);
    }

    protected <T> void postObject(String group, String method, Map<String, Object> maps, Class<?> clazz,
                                  int key, RequestCallBack<T> back) {
        send(group + "/" + method, form(maps, null), clazz, back);
    }

    protected <T> void postShuttle(String group, String method, Map<String, String> maps, Class<?> clazz,
                                   int key, RequestCallBack<T> back) {
        // Shuttle paths get a shuttle/ prefix and the current openId unless maps already holds
        // one; success here may also arrive as SHUTTLE_RESULT_SUCCESS.
        send("shuttle/" + group + "/" + method, form(maps, openId()), clazz, back);
    }

    protected <T> void postShuttleObject(String group, String method, Map<String, Object> maps, Class<?> clazz,
                                         int key, RequestCallBack<T> back) {
        send("shuttle/" + group + "/" + method, form(maps, openId()), clazz, back);
    }

    protected <T> void postCommon(String group, String method, Map<String, String> maps, Class<?> clazz,
                                  int key, RequestCallBack<T> back) {
        send("common/" + group + "/" + method, form(maps, openId()), clazz, back);
    }

    protected <T> void postCommonObject(String group, String method, Map<String, Object> maps, Class<?> clazz,
                                        int key, RequestCallBack<T> back) {
        send("common/" + group + "/" + method, form(maps, openId()), clazz, back);
    }

    // 当前登录用户的openId
    private static String openId() {
        // Read at call time, so each request carries whichever user is logged in when it is built.
        return MyApplication.getInstance().getUserInfo().getOpenId();
    }

    // 非字符串的值以JSON文本发送
    private static RequestBody form(Map<String, ?> maps, String openId) {
        FormBody.Builder builder = new FormBody.Builder();
        if (maps != null) {
            for (Map.Entry<String, ?> entry : maps.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    builder.add(entry.getKey(), (String) value);
                } else if (value != null) {
                    builder.add(entry.getKey(), JsonUtil.parseToString(value));
                }
            }
        }
        // openId is added only when the caller supplied none, so an explicit openId in maps always
        // wins; with a null map the body may hold just openId.
        if (openId != null && (maps == null || maps.get("openId") == null)) {
            builder.add("openId", openId);
        }
        return builder.build();
    }

    /**
     * Posts body to <server><path>, maps the envelope's code to a status and data to clazz, then
     * calls back once. UploadThread posts its multipart bodies through here too.
     */
    @SuppressWarnings("unchecked")
    static <T> void send(String path, RequestBody body, Class<?> clazz, RequestCallBack<T> back) {
        Object result = null;
        int status = 0;
        String message;
        String text = null;
        try {
            String url = Constant.getServerUrl(MyApplication.getInstance()) + path;
            LogCat.catRequest(url);
            Request request = new Request.Builder().url(url).post(body).build();
            Response response = client.newCall(request).execute();
            try {
                // The body is read fully and the response closed in finally. The HTTP status code
                // is not checked, so an error page's text still goes on to envelope parsing.
                text = response.body().string();
            } finally {
                response.close();
            }
            LogCat.catResponse(text);
        } catch (Exception e) {
            text = null;
        }

        if (text == null) {
            message = ERROR_NETWORK;
        } else {
            try {
                // Text that is not a JSON object, such as an HTML error page, throws here and
                // becomes ERROR_DATA with status 0.
                JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
                status = status(string(envelope.get("code")));
                message = string(envelope.get("msg"));
                // data is decoded only for a nonzero mapped status, so the result is null whenever
                // status is 0.
                if (status != 0) {
                    result = parse(envelope.get("data"), clazz);
                }
                // An empty or missing msg becomes ERROR_SERVER when the status is 0 and an empty
                // string otherwise, so message is never null.
                if (status == 0 && (message == null || message.isEmpty())) {
                    message = ERROR_SERVER;
                } else if (message == null) {
                    message = "";
                }
            } catch (Exception e) {
                status = 0;
                result = null;
                message = ERROR_DATA;
            }
        }

        if (back != null) {
            back.onResult((T) result, status, message);
        }
    }

    private static int status(String code) {
        // Both the main and the shuttle success codes map to RESULT_OK; any code not listed,
        // including a missing one, maps to RESULT_FALUIR.
        if (Code.RESULT_SUCCESS.equals(code) || Code.SHUTTLE_RESULT_SUCCESS.equals(code)) {
            return Code.RESULT_OK;
        } else if (Code.RESULT_FIAL_SEND.equals(code)) {
            return Code.RESULT_SEND;
        } else if (Code.RESULT_EXPIRED_CODE.equals(code)) {
            return Code.RESULT_EXPIRED;
        } else if (Code.RESULT_REPEAT_TICKET.equals(code)) {
            return Code.RESULT_REPEAT;
        }
        return Code.RESULT_FALUIR;
    }

    private static String string(JsonElement element) {
        // A JSON null or an absent member reads as null, and a number such as 200 reads as "200";
        // an object throws and ends as ERROR_DATA.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Object parse(JsonElement data, Class<?> clazz) throws Exception {
        if (clazz == null || data == null || data.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        if (clazz == JSONObject.class) {
            return new JSONObject(data.toString());
        }
        // Any other class goes through Gson, so field names in clazz must match the keys in data.
        return new Gson().fromJson(data, clazz);
    }
}
