/*
 * A mutable switch, off by default; when it is on, PrivacyHelper.recordUsage logs each event.
 */
package com.daltedex.tark.privacy.support;

public class DebugConfig {
    public static boolean DEBUG_ENABLED = false;
}
