package com.daltedex.business.func.noah.activate;

import android.content.Context;

/** Short name of {@link ActivateGate#getToken(Context)}. */
public class j {

    /**
     * Empty before activation, as ActivateGate gives it.
     */
    public static String a(Context context) {
        return ActivateGate.getToken(context);
    }
}
