package com.daltedex.tark.privacy;

/**
 * Callbacks that apps hand to the privacy dialogs.
 */
public class PrivacyCallbacks {

    /**
     * Same methods as the listener package's PrivacyPolicyListener, under this class's name.
     */
    public interface PrivacyPolicyListener extends com.daltedex.tark.privacy.listener.PrivacyPolicyListener {
    }
}
