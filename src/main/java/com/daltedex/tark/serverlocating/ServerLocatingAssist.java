/*
 * Lets the host app supply the Context and, while isOverrideEnabled returns true, replace the
 * resolved region, operator, locale, any address or port. Each default returns null, which
 * ServerLocator treats as "keep the computed value".
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;

public abstract class ServerLocatingAssist {

    protected boolean isOverrideEnabled() {
        return false;
    }

    protected String getOverrideServerAddress(int region) {
        return null;
    }

    protected String getOverrideStaticAddress(int region) {
        return null;
    }

    protected String getOverrideCloudAddress(int region) {
        return null;
    }

    protected String getOverrideCdnAddress(int region) {
        return null;
    }

    protected Integer getOverridePort(int region, boolean isHttps) {
        return null;
    }

    protected String getOverrideNetworkOperator() {
        return null;
    }

    protected String getOverrideLocaleTag() {
        return null;
    }

    protected Integer getOverrideRegion() {
        return null;
    }

    /**
     * Must be non-null whenever a saved region is read or written, because shared preferences are
     * opened on it.
     */
    protected abstract Context getContext();
}
