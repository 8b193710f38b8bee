/*
 * Converts objects to and from JSON in one of two modes. LEGACY delegates to JsonHelper, and any
 * other mode value uses a shared Gson that handles only fields marked @Expose. The default toJson
 * and fromJson use LEGACY.
 */
package stepcounter.pedometer.steps.steptracker.util;

import com.daltedex.business.utils.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JsonUtils {

    /**
     * Public and assignable from outside this class.
     */
    public static Gson gson;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int LEGACY = 0; // 默认编码模式
        int GSON = 1;
    }

    static {
        // The field is still null when class initialization runs this block, so the Gson is always
        // built here. Fields without @Expose are skipped in both directions.
        if (gson == null) {
            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        }
    }

    /**
     * 默认模式转 json
     *
     * @param object pojo
     * @return string
     * @throws IOException exception
     */
    public static String toJson(Object object) throws IOException {
        return toJsonMode(object, Mode.LEGACY);
    }

    /**
     * 按模式转 json，非 LEGACY 均走 GSON
     *
     * @param srcObject pojo
     * @param mode      模式 LEGACY GSON
     * @return string
     * @throws IOException exception
     */
    public static String toJsonMode(Object srcObject, @Mode int mode) throws IOException {
        String outStr;
        switch (mode) {
            case Mode.LEGACY:
                outStr = JsonHelper.toJson(srcObject);
                break;
            case Mode.GSON:
            default:
                // The Gson path rejects null input with IOException instead of producing output.
                if (srcObject == null) {
                    throw new IOException("输入为null");
                }
                outStr = gson.toJson(srcObject);
        }
        return outStr;
    }

    /**
     * 默认模式解析 json
     *
     * @param json     字符串
     * @param classOfT 类
     * @return pojo
     * @throws IOException exception
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws IOException {
        return fromJsonMode(json, classOfT, Mode.LEGACY);
    }

    public static <T> T fromJsonMode(String json, Class<T> classOfT, @Mode int mode) {
        T object;
        switch (mode) {
            case Mode.LEGACY:
                object = JsonHelper.fromJson(json, classOfT);
                break;
            case Mode.GSON:
            default:
                // Null or empty text yields null rather than a Gson call.
                if (json == null || "".equals(json)) {
                    object = null;
                } else {
                    object = gson.fromJson(json, classOfT);
                }
        }
        return object;
    }

}
