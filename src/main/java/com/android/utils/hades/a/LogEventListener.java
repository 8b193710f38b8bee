package com.android.utils.hades.a;

/**
 * Receiver of the SDK's ad statistics (HadesSdk.statsProvider).
 */
public interface LogEventListener {
}
