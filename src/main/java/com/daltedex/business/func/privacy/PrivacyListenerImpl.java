/*
 * Bridges callbacks from the privacy library to this app. Consent changes go to the Hades SDK and
 * the app config, and events are forwarded to the usage recorder. The app name, feedback address
 * and policy links are read from the app config, while onPrivacyEvent ignores its input.
 */
package com.daltedex.business.func.privacy;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyListener;
import com.daltedex.tark.privacy.PrivacyUrl;

import java.util.Map;

class PrivacyListenerImpl implements PrivacyListener {
    @Override
	public void onPersonalizedChanged(boolean value) {
        // Switches personalised material in the Hades SDK on or off to match the user's choice.
        HadesSdk.setPersonalizedMaterial(value);
    }

	@Override
	public void onUsageCollectChanged(boolean value){
        bbase.getAppConfig().allowPersonalizedUsageCollect(value);
    }

	@Override
	public void logEvent(String page, String action, String dataStr) {
        bbase.getUsageRecorder().recordEvent(page, action, dataStr);
    }

	@Override
	public void logEvent(String pageName, String eName, Map<String, Object> maps) {
        bbase.getUsageRecorder().recordEvent(pageName, eName, maps);
    }

	@Override
	public String getFeedbackEmail(){
        return bbase.getAppConfig().getFeedBackEmailAddress();
    }

	@Override
	public void onPrivacyEvent(String event, String action) {
	}

	@Override
	public PrivacyUrl getPrivacyPolicyUrl() {
    	return bbase.getAppConfig().getPrivacyPolicyURL();
    }

	@Override
	public PrivacyUrl getUserAgreementUrl() {
        return bbase.getAppConfig().getUserAgreementURL();
    }

    @Override
    public String getAppName() {
        return bbase.getAppConfig().getAppName();
    }
}
