/*
 * Declares how callers read install referrer parameters, resolve a deep-link target URI, fetch a
 * deferred app link, launch the target and reset launch state.
 */
package com.daltedex.business.func.applink;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

public interface AppLinkManager {
    @NonNull
    HashMap<String, String> getReferrerParams();

    boolean startTargetActivity(@NonNull Context context);

    @Nullable
    Uri getTargetUri();

    void fetchDeferredAppLink();

    void reset();
}
