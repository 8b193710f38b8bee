/* Stand-in for the Twitter Kit SDK (not served by any Maven registry): a logger setting given by its
   android.util.Log level; nothing is logged. */
package com.twitter.sdk.android.core;

public class DefaultLogger {

    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
