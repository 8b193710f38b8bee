/*
 * Singleton registered with bbase.Registry that forwards app-start and loyal-user calls to
 * AppsflyerDataCollect's static methods, while onResume and onPause do nothing. Its status, URL
 * and initialized flag are static, so every caller sees the same values. initSdk runs the SDK
 * setup on its first call only.
 */
package com.daltedex.business.func.appsflyer;

import com.daltedex.business.bbase;

public final class AppsflyerTrackerImpl implements AppsflyerTracker {
    private static volatile AppsflyerTrackerImpl instance = null;
    private static final Object lock = new Object();
    private static boolean initialized = false;
    private static String status = "none";
    /**
     * Written by AppsflyerDataCollect's open-attribution callback through setAfUrl.
     */
    private static String afUrl = "";

    private AppsflyerTrackerImpl() {

    }

    public static void init() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppsflyerTrackerImpl();
                    // Cleared when the instance is first created, so the next initSdk call sets up
                    // the SDK.
                    initialized = false;
                }
            }
        }
        bbase.Registry.setAppsflyerTracker(instance);
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        // status is static, so assigning through this changes the value every caller sees.
        this.status = status;
    }

    @Override
    public String getAfUrl() {
        return afUrl;
    }

    /** Kept from AppsFlyer's app-open attribution ("link"). */
    static void setAfUrl(String url) {
        // Null becomes "", so getAfUrl never returns null.
        afUrl = url != null ? url : "";
    }

    @Override
    public void initSdk() {
        if (!initialized) {
            initialized = true;
            AppsflyerDataCollect.init();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAppStart() {
        AppsflyerDataCollect.trackAppStart();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void recordLoyalUser() {
        AppsflyerDataCollect.recordLoyalUser();
    }

    @Override
    public void recordLoyalUserReal() {
        AppsflyerDataCollect.recordLoyalUserReal();
    }

    @Override
    public void recordLoyalUserReal5To30() {
        AppsflyerDataCollect.recordLoyalUserReal5To30();
    }

}
