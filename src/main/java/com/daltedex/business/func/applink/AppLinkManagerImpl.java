/*
 * Resolves a deep-link target from two sources and launches it as an activity: the install
 * referrer's target_url parameter and a deferred app link fetched from Facebook. init creates one
 * instance and registers it with bbase.Registry. fetchDeferredAppLink fills deferredUri
 * asynchronously, while getTargetUri and startTargetActivity read it. Both of those always prefer
 * the referrer URL. Two flags let each source launch at most once until reset clears them.
 */
package com.daltedex.business.func.applink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.referrer.ReferrerStore;
import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;

import java.util.HashMap;

public class AppLinkManagerImpl implements AppLinkManager {

    private static final String TAG = "AppLinkManagerImpl";
    /**
     * Created on the first init call while holding lock.
     */
    private static AppLinkManagerImpl instance = null;
    private static final Object lock = new Object();
    /**
     * Last non-empty target URI delivered by the deferred-link callback; reset does not clear it,
     * and a null callback result leaves an earlier value in place.
     */
    private Uri deferredUri;
    /**
     * Set once the referrer target has been launched, so later startTargetActivity calls skip that
     * source until reset; facebookStarted does the same for the deferred target.
     */
    private boolean adWordsStarted;
    private boolean facebookStarted;
    private static final String TARGET_URL_KEY = "target_url";

    private AppLinkManagerImpl() {

    }

    public static void init() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppLinkManagerImpl();
                }
            }
        }
        // Registration happens on every init call, not only when the instance is first created.
        bbase.Registry.setAppLinkManager(instance);

    }

    @Override
    public void fetchDeferredAppLink() {
        // Clears both launch flags before the asynchronous fetch, so a target can be launched
        // again even if an earlier one already was.
        reset();
        AppLinkData.fetchDeferredAppLinkData(bbase.app(), new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(@Nullable AppLinkData appLinkData) {
                if (appLinkData != null) {
                    Uri targetUri = appLinkData.getTargetUri();
                    bbase.logD(TAG, "fetchDeferredAppLinkData: targetUri " + targetUri);
                    if (targetUri != null && !TextUtils.isEmpty(targetUri.toString())) {
                        deferredUri = targetUri;
                    }
                } else {
                    bbase.logD(TAG, "appLinkData == null");
                }
            }
        });
    }

    @NonNull
    @Override
    public HashMap<String, String> getReferrerParams() {
        HashMap<String, String> referrerParams = new HashMap<>();
        String referrer = ReferrerStore.getReferrer();
        if (!TextUtils.isEmpty(referrer)) {
            String[] keyValue = referrer.split("&");
            for (String key : keyValue) {
                String[] param = key.split("=");
                if (param.length >= 2) {
                    referrerParams.put(param[0], param[1]);
                }
            }
        }
        return referrerParams;
    }

    @Nullable
    @Override
    public Uri getTargetUri() {
        // The referrer's target_url wins; the deferred URI is used only when the referrer has
        // none, and null means neither source has a target.
        Uri uri = getUrlFromReferrer();
        if (uri == null) {
            uri = getDeferredUri();
            if (uri == null) {
                uri = null;
            }
        }
        return uri;
    }

    @Nullable
    private Uri getDeferredUri() {
        return deferredUri;
    }

    @Nullable
    private Uri getUrlFromReferrer() {
        HashMap<String, String> referrerParams = getReferrerParams();
        String targetUrl = referrerParams.get(TARGET_URL_KEY);
        // Empty or missing values yield null rather than an empty Uri.
        return TextUtils.isEmpty(targetUrl) ? null : Uri.parse(targetUrl);
    }

    @Override
    public boolean startTargetActivity(@NonNull Context context) {
        // Short-circuit order: the deferred Facebook target is tried only when the referrer target
        // was not launched, whether it had already been launched, is absent, or failed to start.
        return startAdWordsTarget(context) || startFacebookTarget(context);
    }

    private boolean startAdWordsTarget(@NonNull Context context) {
        boolean started;
        if (adWordsStarted) {
            bbase.logD(TAG, "isAdWordsDeferredAppLinkTargetUriStarted true");
            started = false;
        } else {
            HashMap<String, String> referrerParams = getReferrerParams();
            // Same key as TARGET_URL_KEY, so this launches the same URL that getTargetUri prefers.
            String targetUrl = referrerParams.get("target_url");
            if (TextUtils.isEmpty(targetUrl)) {
                started = false;
            } else {
                // The intent carries only the URI, so the system picks whichever activity handles
                // that data.
                Intent intent = new Intent();
                try {
                    intent.setData(Uri.parse(targetUrl));
                    // Starting an activity from a non-Activity context, such as the application,
                    // requires the new-task flag.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    // Set only after startActivity returns, so a failed launch leaves the flag
                    // false and a later call retries.
                    adWordsStarted = true;
                    started = true;
                } catch (Exception e) {
                    bbase.logE(TAG, "startActivity failed: " + targetUrl);
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    started = false;
                }
            }
        }
        return started;
    }

    private boolean startFacebookTarget(@NonNull Context context) {
        boolean started = false;
        if (facebookStarted) {
            bbase.logD(TAG, "isFacebookDeferredAppLinkTargetUriStarted true");
        } else {
            // Read once into a local so the null check and the launch use the same value even if
            // the fetch callback replaces deferredUri meanwhile.
            final Uri targetUri = deferredUri;
            if (targetUri != null) {
                Intent intent = new Intent();
                intent.setData(targetUri);
                try {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    facebookStarted = true;
                    started = true;
                } catch (Exception e) {
                    bbase.logE(TAG, "startActivity failed: " + targetUri);
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }
        return started;
    }

    @Override
    public void reset() {
        // Only the launch flags are cleared; both target sources remain, so the next
        // startTargetActivity can launch the same target again.
        adWordsStarted = false;
        facebookStarted = false;
    }
}
