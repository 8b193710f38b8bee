package com.daltedex.business.utils;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * Obfuscated twin of {@link JsonHelper}: the field a is its Gson, a(object) writes and
 * a(json, class) parses.
 */
public class e {
    /**
     * This is the same object as JsonHelper.GSON. Reassigning this field does not change a(...),
     * which calls JsonHelper.
     */
    public static Gson a = JsonHelper.GSON;

    public static String a(Object object) throws IOException {
        return JsonHelper.toJson(object);
    }

    public static <T> T a(String json, Class<T> classOfT) {
        return JsonHelper.fromJson(json, classOfT);
    }
}
