/*
 * A thin pass-through that hands the context and package name unchanged to
 * AppUtils.openAppStorePage, adding no checks of its own.
 */
package com.daltedex.business.utils;

import android.content.Context;

import stepcounter.pedometer.steps.steptracker.utils.AppUtils;

/**
 * Opens a package's store page.
 */
public class MarketUtils {

    public static void openMarket(Context context, String packageName) {
        AppUtils.openAppStorePage(context, packageName);
    }
}
