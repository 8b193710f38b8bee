package com.daltedex.tark.privacy;

/**
 * Address of a privacy page (privacy policy or user agreement).
 */
public class PrivacyUrl {
    /**
     * May be null or empty; openUrl then opens nothing.
     */
    private final String url;

    public PrivacyUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
