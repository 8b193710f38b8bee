package com.daltedex.business.func.upgrade;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.AppVersionUtils;

import java.io.Serializable;

/**
 * The upgrade address's answer: the newest version, whether it must be installed, and how often
 * the guide may show ("1|day", "1|version" or "1|0").
 */
public class UpgradeConfig implements Serializable {
    private int error_code;
    private int version_code;
    private String version_name;
    private boolean force;
    /**
     * Serializable, so the whole config travels as the guide's intent extra.
     */
    private String frequence;

    public int getError_code() {
        return error_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    /** The newest version is newer than the app's. */
    public boolean canUpgrade() {
        // Compared with the running app's version code: 12 against 11 is true, equal codes are
        // false.
        return version_code > AppVersionUtils.getVersionCode(bbase.getContext());
    }

    public boolean shouldForce() {
        return force;
    }

    public String getFrequence() {
        return frequence;
    }
}
