/*
 * Contract for the app's privacy consent handling: initialising it, checking whether consent is
 * given or needed, showing the consent dialog or settings, and creating loggers for dialog events.
 */
package com.daltedex.business.func.privacy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.tark.privacy.PrivacyCallbacks;

public interface PrivacyManager {

    void init();

    boolean shouldShowDialog();

    boolean isPrivacyAccepted();

    void showPrivacyDialog(Context context, @Nullable PrivacyCallbacks.PrivacyPolicyListener listener);

    void showPrivacySettings(Context context);

    boolean isInRestrictedRegion();

    PrivacyLogger createLogger(@NonNull String source);

}
