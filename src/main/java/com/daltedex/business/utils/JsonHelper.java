package com.daltedex.business.utils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import java.io.IOException;

/**
 * The default JSON engine: a plain Gson that reads and writes every field.
 */
public class JsonHelper {
    /**
     * Package-private so that e shares this instance. Gson is thread-safe, so one instance serves
     * every caller.
     */
    static final Gson GSON = new Gson();

    public static String toJson(Object object) throws IOException {
        try {
            return GSON.toJson(object);
        } catch (JsonIOException e) {
            // Gson's unchecked I/O failure is turned into a checked IOException.
            throw new IOException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
