package com.daltedex.business.func.firebase.push.model;

/**
 * The receiver setting: whether messages to this device are forbidden.
 */
public class PushSettingResult extends BaseResult {
    private int p2p_forbidden;

    public boolean isForbidden() {
        // Any non-zero value counts as forbidden; a missing field reads as allowed.
        return p2p_forbidden != 0;
    }
}
