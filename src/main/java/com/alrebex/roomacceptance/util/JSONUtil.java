/*
 * Wraps one shared Gson instance and JsonParser, and adds lookups that return defaults instead of
 * throwing. The opt readers go through primitive(), which accepts only primitive values stored
 * under a key of an object.
 */
package com.alrebex.roomacceptance.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * 基于 Gson 的 JSON 解析。
 */
public class JSONUtil {

    /**
     * One instance is shared because Gson is thread-safe and costly to build.
     */
    private static final Gson gson = new Gson();

    /**
     * 解析 JSON 文本；不是合法 JSON 时抛出 JsonSyntaxException。
     */
    public static JsonElement getJsonElement(String json) {
        return new JsonParser().parse(json);
    }

    /**
     * 取对象中 key 对应的元素；不是对象或没有该键时返回 null。
     */
    public static JsonElement getJsonElement(JsonElement json, String key) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        return json.getAsJsonObject().get(key);
    }

    /**
     * 把 JSON 文本转成 clazz 对象；为空或解析失败时返回 null。
     */
    public static <T> T fromGsonString(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 把 JSON 数组文本转成列表，type 如 new TypeToken<List<X>>(){}.getType()。
     */
    public static <T> T convertJsonStringToList(String json, Type type) {
        // Unlike fromGsonString, syntax errors are not caught here and reach the caller.
        return gson.fromJson(json, type);
    }

    public static boolean optBoolean(JsonElement json, String key) {
        JsonElement e = primitive(json, key);
        // Missing, null, object or array values give false; a string primitive is parsed as text,
        // so "true" gives true.
        return e != null && e.getAsBoolean();
    }

    /**
     * 取字符串值；没有该键或为 null 时返回 ""。
     */
    public static String optString(JsonElement json, String key) {
        JsonElement e = primitive(json, key);
        // Numbers and booleans come back as text, e.g. 12 gives "12"; a JSON null gives "".
        return e == null ? "" : e.getAsString();
    }

    public static int optInt(JsonElement json, String key, int defValue) {
        JsonElement e = primitive(json, key);
        if (e == null) {
            return defValue;
        }
        try {
            // A string "12" parses to 12; a boolean or "abc" throws NumberFormatException and
            // yields defValue.
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return defValue;
        }
    }

    private static JsonElement primitive(JsonElement json, String key) {
        JsonElement e = getJsonElement(json, key);
        // JsonNull, objects and arrays are filtered out here.
        return (e != null && e.isJsonPrimitive()) ? e : null;
    }
}
