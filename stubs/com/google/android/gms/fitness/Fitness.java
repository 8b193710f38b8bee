/* Stand-in for Google Fit (com.google.android.gms.fitness, not on this build's class path):
   hands out the clients; there is no Fit service here, so their calls fail. */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {

    /**
     * Context and account are ignored here, while Google Fit binds each client to them.
     */
    public static ConfigClient getConfigClient(Context context, GoogleSignInAccount account) {
        return new ConfigClient();
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }
}
