package com.daltedex.tark.privacy;

import java.util.Map;

/**
 * What the app gives the privacy library: its name, page addresses, event log and the consumers
 * of the user's choices.
 */
public interface PrivacyListener {

    void onPersonalizedChanged(boolean value);

    void onUsageCollectChanged(boolean value);

    /**
     * Two forms: data as one string or as a map; PrivacyHelper.recordUsage calls the map form.
     */
    void logEvent(String page, String action, String dataStr);

    void logEvent(String pageName, String eName, Map<String, Object> maps);

    String getFeedbackEmail();

    void onPrivacyEvent(String event, String action);

    PrivacyUrl getPrivacyPolicyUrl();

    PrivacyUrl getUserAgreementUrl();

    String getAppName();
}
