package com.daltedex.business.func.noah.activate;

import android.content.Context;

/** The activation token for server calls. */
public class TokenProvider {

    /**
     * Empty until activation, as ActivateGate gives it.
     */
    public static String getToken(Context context) {
        return ActivateGate.getToken(context);
    }
}
