/*
 * Builds one map of manufacturer, model, API level, pixel size and density dpi and hands it to the
 * SDK's usage recorder under a fixed event name.
 */
package com.android.utils.hades.c;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.android.utils.hades.sdk.HadesSdk;

import java.util.HashMap;

/**
 * Records the device's make, model, system and screen once through the SDK's usage recorder.
 */
public class DeviceInfoCollector {
    private static final String EVENT = "device_info";

    public static void collect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        HashMap<String, Object> info = new HashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("sdk_int", Build.VERSION.SDK_INT);
        // Width comes first, e.g. a 1080 by 2340 display gives "1080x2340".
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("density", metrics.densityDpi);
        HadesSdk.usageRecorder.recordEvent(EVENT, info);
    }
}
