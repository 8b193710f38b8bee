/* Stand-in for the Twitter Kit SDK (not served by any Maven registry): initialisation does nothing. */
package com.twitter.sdk.android.core;

public class Twitter {

    /**
     * Twitter Kit keeps this config as its shared instance; this stub drops it.
     */
    public static void initialize(TwitterConfig config) {
    }
}
