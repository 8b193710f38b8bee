/* Stand-in for the Twitter Kit SDK (not served by any Maven registry): the app's consumer key and
   secret; it only keeps them. */
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    final String consumerKey;
    final String consumerSecret;

    /**
     * Twitter Kit throws on a null key or secret; this stub keeps nulls.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
