/*
 * Parses and writes JSON through one shared Gson instance. The Class overload forwards to the Type
 * overload, so both give null for null input or any parse failure.
 */
package cn.garnera.lib.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers; a null or unparsable string gives null.
 */
public final class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        // Unlike parsing, writing catches nothing, so a Gson error reaches the caller.
        return gson.toJson(object);
    }
}
