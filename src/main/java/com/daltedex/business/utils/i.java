package com.daltedex.business.utils;

import android.content.Context;

/**
 * Obfuscated twin of {@link MarketUtils}.
 */
public class i {

    /**
     * Behaves exactly as MarketUtils.openMarket; only the name differs.
     */
    public static void b(Context context, String packageName) {
        MarketUtils.openMarket(context, packageName);
    }
}
