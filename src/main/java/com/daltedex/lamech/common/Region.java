package com.daltedex.lamech.common;

/**
 * Server region a DeviceInfo reports.
 */
public enum Region {
    /**
     * TEST is the only value this enum offers.
     */
    TEST
}
