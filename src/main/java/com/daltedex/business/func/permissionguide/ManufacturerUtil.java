/*
 * Maps the device's reported manufacturer onto one of a fixed set of lowercase brand constants, so
 * callers can choose brand-specific behaviour by comparing against these strings. The raw value is
 * also logged at debug level.
 */
package com.daltedex.business.func.permissionguide;

import android.os.Build;
import android.util.Log;

public class ManufacturerUtil {
    public static final String XIAOMI = "xiaomi";
    public static final String MEIZU = "meizu";
    public static final String LENOVO = "lenovo";
    public static final String HUAWEI = "huawei";
    public static final String OPPO = "oppo";
    public static final String ZTE = "zte";
    public static final String NONE = "none";
    public static final String SMARTISAN = "smartisan";

    public static String getManufacturer() {

        String manufacturer = Build.MANUFACTURER.toLowerCase();

        Log.d("ManufacturerUtil", "Manufactory: " + manufacturer);

        // The substring tests run in this order and the first hit wins, so a value containing two
        // brand names yields the earlier one. A value matching none, for example "generic",
        // returns NONE.
        return manufacturer.contains(MEIZU) ? MEIZU :
                manufacturer.contains(XIAOMI) ? XIAOMI :
                        manufacturer.contains(HUAWEI) ? HUAWEI :
                                manufacturer.contains(OPPO) ? OPPO :
                                        manufacturer.contains(LENOVO) ? LENOVO :
                                                manufacturer.contains(ZTE) ? ZTE :
                                                        manufacturer.contains(SMARTISAN) ? SMARTISAN :
                                                                NONE;
    }
}
