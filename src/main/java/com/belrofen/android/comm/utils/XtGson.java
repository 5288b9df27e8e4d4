package com.belrofen.android.comm.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 转换（transient 和值为 null 的字段不输出）
 */
public final class XtGson {

    private static final Gson GSON = new Gson();

    private XtGson() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
