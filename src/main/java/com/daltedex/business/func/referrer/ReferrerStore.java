package com.daltedex.business.func.referrer;

import com.appsflyer.AppsFlyerProperties;
import com.daltedex.business.bbase;

/**
 * The install referrer (k=v&k=v), as AppsFlyer's install receiver keeps it.
 */
public class ReferrerStore {

    /**
     * Each call asks AppsFlyerProperties again; nothing is kept here.
     */
    public static String getReferrer() {
        return AppsFlyerProperties.getInstance().getReferrer(bbase.getContext());
    }
}
