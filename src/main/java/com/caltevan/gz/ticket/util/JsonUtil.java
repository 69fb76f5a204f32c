/*
 * Converts between objects, JSON text and maps with Gson, building a fresh default Gson on every
 * call so no state is shared between calls. parseToMap(Object) goes from object to JSON text to a
 * String map, so a null target becomes "" and Gson returns null for that empty input.
 */
package com.caltevan.gz.ticket.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 用于解析Json字符串与对象、Map之间的工具类
 */
public class JsonUtil {
    /**
     * Nested objects or arrays in the target fail here, because every value of the resulting map
     * is read as a string.
     */
    public static Map<String, String> parseToMap(final Object target) {
        return parseToMapString(JsonUtil.parseToString(target));
    }

    /**
     * Gson turns JSON numbers in a Map<String, Object> into Double, so 3 comes back as 3.0.
     */
    public static Map<String, Object> parseToMap(final String jsonString) {
        // The anonymous TypeToken subclass keeps the generic arguments that Map.class would lose,
        // so Gson knows the key and value types.
        final Type type = new TypeToken<Map<String, Object>>() {}.getType();
        return new GsonBuilder().create().fromJson(jsonString, type);
    }

    /**
     * Every value must be a JSON string or number for the String map.
     */
    public static Map<String, String> parseToMapString(final String jsonString) {
        final Type type = new TypeToken<Map<String, String>>() {}.getType();
        return new GsonBuilder().create().fromJson(jsonString, type);
    }

    public static <T> T parseToObject(String json, Class<T> classOfT) {
        return new Gson().fromJson(json, classOfT);
    }

    public static String parseToString(final Object object) {
        // Null input or a serialization exception yields "", never null.
        String result = "";
        if (null != object) {
            try {
                result = new Gson().toJson(object);
            } catch (final Exception e) {}
        }
        return result;
    }
}
