/*
 * Gates work on a stored activation token. isActivated reads the token through PreferenceHelper,
 * and addCallback queues callbacks until then. Activator calls onActivated after storing the
 * token, which runs and clears the queue.
 */
package com.daltedex.business.func.noah.activate;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/** Tells whether this install is activated; runs callbacks once it is. */
public class ActivateGate {

    private static final List<Runnable> callbacks = new ArrayList<>();

    public static String getToken(Context context) {
        return PreferenceHelper.getInstance().getString(Activator.TOKEN_KEY, "");
    }

    public static boolean isActivated(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    /** Runs the callback now when activated, else after the activation. */
    public static void addCallback(Runnable callback) {
        synchronized (callbacks) {
            // The check and the add share the lock with the drain in onActivated, so no callback
            // can be queued after the queue has been emptied.
            if (!isActivated(null)) {
                callbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    static void onActivated() {
        List<Runnable> pending;
        synchronized (callbacks) {
            // Copied and cleared under the lock, then run outside it, so each queued callback runs
            // once.
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (Runnable callback : pending) {
            callback.run();
        }
    }
}
