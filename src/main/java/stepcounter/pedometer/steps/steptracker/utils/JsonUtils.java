/*
 * Serializes and parses JSON through one of two engines chosen by an int flag. ENGINE_DEFAULT
 * delegates to JsonHelper, and ENGINE_GSON uses one shared Gson instance. The overloads without an
 * engine argument always use ENGINE_DEFAULT.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.support.annotation.IntDef;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Json utils
 *
 */
public class JsonUtils {

    /**
     * Source-retention IntDef lets lint check that engine arguments are one of the two constants.
     * It has no effect at runtime.
     */
    @IntDef({JsonEngine.ENGINE_DEFAULT, JsonEngine.ENGINE_GSON})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JsonEngine {
        int ENGINE_DEFAULT = 0;
        int ENGINE_GSON = 1;
    }

    public static Gson gson;
    static {
        if(gson == null) {
            // This instance reads and writes only fields marked with Gson's @Expose annotation;
            // all other fields are skipped.
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
    }

    public static String toJson(Object object) throws IOException {
        return toJson(object, JsonEngine.ENGINE_DEFAULT);
    }

    public static String toJson(Object object, @JsonEngine int engine) throws IOException {
        // Any value other than ENGINE_DEFAULT, not only ENGINE_GSON, selects Gson. On that path,
        // null input throws before Gson is called.
        if (engine == JsonEngine.ENGINE_DEFAULT) {
            return com.daltedex.business.utils.JsonHelper.toJson(object);
        } else {
            if (object == null) throw new IOException("input is null");
            return gson.toJson(object);
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) throws IOException {
        return fromJson(json, classOfT, JsonEngine.ENGINE_DEFAULT);
    }

    public static <T> T fromJson(String json, Class<T> classOfT, @JsonEngine int engine) {

        T ret = null;

        if (engine == JsonEngine.ENGINE_DEFAULT) {
            ret = com.daltedex.business.utils.JsonHelper.fromJson(json, classOfT);
        } else {
            // On the Gson path, null or empty text returns null without parsing.
            if (json == null || "".equals(json)) return null;
            ret = gson.fromJson(json, classOfT);
        }

        return ret;
    }
}
