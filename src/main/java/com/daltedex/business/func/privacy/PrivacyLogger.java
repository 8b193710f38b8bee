/*
 * Records privacy-dialog interactions as usage_gdpr events tagged with the source given at
 * construction. For the link and accept actions, it also performs the action through
 * PrivacyHelper.
 */
package com.daltedex.business.func.privacy;

import android.content.Context;

import com.daltedex.tark.privacy.PrivacyHelper;

import java.util.HashMap;
import java.util.Map;

public class PrivacyLogger {

    private Context context;
    private String source;

    public PrivacyLogger(Context context, String source) {
        this.context = context;
        this.source = source;
    }

    private void logUsage(String actionId, String value){
        // For example, actionId DIALOG yields the event /GDPR_DATA/PRIVACY_POLICY_DIALOG/DIALOG,
        // sent with the source and value as parameters.
        String ev = "/GDPR_DATA/PRIVACY_POLICY_DIALOG/" + actionId;
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        params.put("value", value);
        PrivacyHelper.getInstance(context).trackEvent("usage_gdpr", ev, params);
    }

    public void logDialogShown(){
        logUsage("DIALOG", "shown");
    }

    public void logUserAgreementClick(){
        logUsage("USER_AGREEMENT_LINK", "clicked");
        PrivacyHelper.getInstance(context).openUserAgreement();
    }

    public void logPrivacyPolicyClick(){
        logUsage("PRIVACY_POLICY_LINK", "clicked");
        PrivacyHelper.getInstance(context).openPrivacyPolicy();
    }

    public void logAccept(){
        // Consent is stored through PrivacyHelper before the click is logged.
        PrivacyHelper.getInstance(context).acceptPrivacy();
        logUsage("BTN_ACCEPT", "clicked");
    }

    public void logCancel(){
        // A cancel is logged only while privacy is still not accepted, so dismissing the dialog
        // after acceptance records nothing.
        if(!PrivacyHelper.getInstance(context).isPrivacyAccepted()){
            logUsage("BTN_CANCEL", "action");
        }
    }
}
