/*
 * Implements the privacy consent flow on top of PrivacyHelper, using the app context from bbase.
 * init copies the app's debug flag into the library and initialises PrivacyHelper with a
 * PrivacyListenerImpl. The query methods then read their answers from PrivacyHelper's instance.
 * register lazily creates the single instance and registers it on every call.
 */
package com.daltedex.business.func.privacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyCallbacks;
import com.daltedex.tark.privacy.support.DebugConfig;
import com.daltedex.tark.privacy.PrivacyHelper;
import com.daltedex.tark.privacy.ui.PrivacyDialogs;
import com.daltedex.tark.privacy.ui.PrivacyPolicyDialog;

public class PrivacyManagerImpl implements PrivacyManager {

    private static PrivacyManagerImpl instance;
    private static final Object LOCK = new Object();

    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PrivacyManagerImpl();
                }
            }
        }
        bbase.Registry.register(instance);
    }

    private PrivacyManagerImpl() {
    }

    @Override
    public void init() {
        DebugConfig.DEBUG_ENABLED = bbase.isDebug();
        PrivacyHelper.init(bbase.getAppContext(), new PrivacyListenerImpl());
    }

    @Override
    public boolean shouldShowDialog() {
        return PrivacyHelper.getInstance(bbase.getAppContext()).shouldShowDialog();
    }

    @Override
    public boolean isPrivacyAccepted() {
        return PrivacyHelper.getInstance(bbase.getAppContext()).isPrivacyAccepted();
    }

    @Override
    public void showPrivacyDialog(Context context, @Nullable PrivacyCallbacks.PrivacyPolicyListener listener) {
        // Nothing is shown when PrivacyHelper reports that the dialog is not needed, and in that
        // case the listener is never attached.
        if(shouldShowDialog()) {
            // The title resource is a format string filled with the app name.
            String text = String.format(context.getResources().getString(R.string.usage_guide_title), bbase.getAppConfig().getAppName());
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(context, "PRIVACY_POLICY_DIALOG");
            dialog.setAcceptListener(listener);
            dialog.setPrivacyPolicyText(text);
            PrivacyDialogs.showDialog(context, dialog);
        }
    }

    @Override
    public void showPrivacySettings(Context context) {
        PrivacyHelper.showPrivacySettings(context);
    }

    @Override
    public boolean isInRestrictedRegion() {
        return PrivacyHelper.getInstance(bbase.getAppContext()).isInRestrictedRegion();
    }

    @Override
    public PrivacyLogger createLogger(@NonNull String source) {
        // A logger requested under the dialog's own name is renamed, so its events carry
        // CUSTOM_PRIVACY_POLICY_DIALOG rather than the name showPrivacyDialog passes to
        // PrivacyPolicyDialog.
        if("PRIVACY_POLICY_DIALOG".equals(source)) {
            source = "CUSTOM_PRIVACY_POLICY_DIALOG";
        }
        return new PrivacyLogger(bbase.getAppContext(), source);
    }
}
