package com.daltedex.business.func.appsflyer;

/**
 * Facade over AppsFlyer setup and loyal-user reporting, registered with bbase.
 */
public interface AppsflyerTracker {
    String getStatus();

    void setStatus(String status);

    /** The attribution link the app was last opened with, or "". */
    String getAfUrl();

    void initSdk();

    void onAppStart();

    void onResume();

    void onPause();

    void recordLoyalUser();

    void recordLoyalUserReal();

    /**
     * 安装后 30 天内有 5 天打开
     */
    void recordLoyalUserReal5To30();

}
