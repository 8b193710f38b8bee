/*
 * Records the link, then opens it as a VIEW intent restricted to this app, and records whether
 * starting it worked.
 */
package com.daltedex.business.func.firebase.dynamiclink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.usage.EventPaths;

/**
 * Opens a deep link in the app's own screens.
 */
public class DeepLinkRouter {

    public void route(Context context, Uri uri) {
        bbase.usage().record(EventPaths.DL_OPEN_HANDLER_PATH, String.valueOf(uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Resolution is limited to this package, so no other app's activity receives the link.
        intent.setPackage(context.getPackageName());
        // NEW_TASK lets a non-activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            bbase.usage().record(EventPaths.DL_OPEN_SUCCESS_PATH, String.valueOf(uri));
        } catch (Exception e) {
            bbase.usage().record(EventPaths.DL_OPEN_FAILED_PATH, String.valueOf(uri));
        }
    }
}
