/*
 * Static helpers that answer app facts from Android's package, connectivity, asset and activity
 * managers; version code and name come from AppInfoUtils.
 */
package com.daltedex.business.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.reform.utils.AppInfoUtils;

/**
 * Version, install, process and network facts of the app.
 */
public class AppVersionUtils {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L keeps the product in long arithmetic.
     */
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static int getVersionCode(Context context) {
        return AppInfoUtils.getVersionCode(context);
    }

    public static String getAppVersion(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    /**
     * True when the app was updated over an earlier install.
     */
    public static boolean isUpgradeInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A fresh install has equal times, so only an update makes lastUpdateTime larger.
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the app ships the named asset.
     */
    public static boolean fileExists(String name) {
        // Uses the app context from bbase, not a parameter. Try-with-resources closes the stream,
        // and any IOException from opening, such as a missing asset, gives false.
        try (InputStream in = com.daltedex.business.bbase.getContext().getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whole days from start to end, rounded down.
     */
    public static long daysBetween(long start, long end) {
        // Integer division truncates toward zero: 36 h gives 1, and with end before start, -36 h
        // gives -1.
        return (end - start) / ONE_DAY_MILLIS;
    }

    /**
     * Version name of the Play Store app, "" when it is not installed.
     */
    public static String getGpVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0).versionName;
            // A null versionName is returned as "" too, the same as a missing package.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null manager or process list counts as no match. The first process with the pid gives
        // its name, else null is returned.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
