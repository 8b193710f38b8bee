package com.daltedex.business.utils;

/**
 * Parses with the default engine of {@link JsonHelper}.
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Malformed JSON throws Gson's unchecked JsonSyntaxException; nothing here catches it.
        return JsonHelper.fromJson(json, classOfT);
    }
}
