/*
 * Gives each thread its own Gson, created lazily on that thread's first call and reused
 * afterwards. The three methods only delegate to it, so default Gson rules apply.
 */
package com.belrofen.android.comm.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 转换（transient 和值为 null 的字段不输出）
 */
public final class XtGson {

    // 每个线程一个 Gson：并发的 HTTP 线程首次解析自引用的类型（如 childDept）时共用一个会出错
    private static final ThreadLocal<Gson> GSON = new ThreadLocal<Gson>() {
        @Override
        protected Gson initialValue() {
            return new Gson();
        }
    };

    private XtGson() {
    }

    public static String toJson(Object object) {
        return GSON.get().toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.get().fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.get().fromJson(json, type);
    }
}
