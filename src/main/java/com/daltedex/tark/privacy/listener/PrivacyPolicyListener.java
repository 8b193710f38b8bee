package com.daltedex.tark.privacy.listener;

/**
 * Answers of the privacy-policy consent dialog.
 */
public interface PrivacyPolicyListener {

    void onLinkClicked();

    /**
     * Called on acceptance; onCancel covers closing without it.
     */
    void onAccept();

    /**
     * The dialog closed without acceptance.
     */
    void onCancel();
}
