/*
 * Runs a background handler thread that asks the mediation manager to refresh its switches while
 * the referrer is missing, and clears materials after a delay. start must run first because it
 * creates the handler that the scheduling methods use. On that thread it then registers a referrer
 * listener feeding checkReferrer and a token listener that restarts the retry count. All state
 * lives in static fields shared by the listeners and UpdateHandler.
 */
package com.daltedex.business.func.hades;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.Activator;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SwitchesUpdater {
    /**
     * checkReferrer schedules a retry only while retryCount is 1 through 8. The count starts at 1
     * and each handled retry adds one, so at 9 further missing referrers remove pending retries
     * instead.
     */
    private static final int MAX_RETRY_COUNT = 8;
    private static Handler handler;
    private static final int MSG_RETRY = 1;
    private static final int MSG_POLL = 2;
    private static final long RETRY_DELAY_MS = 15000;  // 15 sec
    /**
     * True from the time checkReferrer schedules a retry until that retry is handled or a real
     * referrer arrives. It stops repeated missing referrers from stacking retries and suppresses
     * the usage record meanwhile.
     */
    private static boolean retryScheduled = false;
    private static int retryCount = 1;
    private static boolean enabled = false;

    static void start() {
        initHandlerThread();
        handler.post(() -> {
            HadesSdk.mediationManager.addSwitchReferrerListener((oldReferrer, newReferrer) -> checkReferrer(oldReferrer, newReferrer));
            // A new token drops any pending retry and resets the count to 1, so the eight-retry
            // budget starts over.
            Activator.getInstance(bbase.getContext()).addListener(token -> {
                handler.removeMessages(MSG_RETRY);
                retryCount = 1;
                scheduleRetry();
            });

            schedulePolling();
        });
    }

    private static void initHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("switches-updater");
        handlerThread.start();
        handler = new UpdateHandler(handlerThread.getLooper());
    }

    static class UpdateHandler extends Handler {
        UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RETRY) {
                retryScheduled = false;
                // Counted when the retry runs, not when it is scheduled, so retryCount - 1 equals
                // the retries handled so far.
                retryCount++;
                if (bbase.getMaterialManager().getMediationManager() != null) {
                    bbase.getMaterialManager().getMediationManager().forceUpdateSwitches();
                }
            } else if (msg.what == MSG_POLL) {
                // Runs once per schedulePolling call; nothing here schedules the next poll.
                bbase.getMaterialManager().clearMaterials();
            }
        }
    }

    private static void scheduleRetry() {
        Message msg = handler.obtainMessage(MSG_RETRY);
        handler.sendMessageDelayed(msg, RETRY_DELAY_MS);
    }

    private static void checkReferrer(String oldReferrer, String newReferrer) {
        bbase.log("HadesSwitchesUpdater", "checkUpdate: oldReferrer: " + oldReferrer + " " + newReferrer);
        if (!retryScheduled) {
            Map<String, Object> params = new HashMap<>();
            params.put("switch_referrer", newReferrer);
            // Reported as retries handled so far: 0 before the first retry, 8 once the budget is
            // spent.
            params.put("retryCount", retryCount - 1);
            bbase.getUsage().record("/B/SWITCH_REFERRER_INFO", params);
        }
        // The literal string "null" counts as a missing referrer, just like a real null.
        if (newReferrer == null || TextUtils.equals(newReferrer, "null")) {
            if (!retryScheduled && retryCount <= MAX_RETRY_COUNT) {
                retryScheduled = true;
                scheduleRetry();
            } else if (retryCount > MAX_RETRY_COUNT){
                handler.removeMessages(MSG_RETRY);
            }

        } else {
            handler.removeMessages(MSG_RETRY);
            retryScheduled = false;
        }
    }

    /**
     * Does nothing until start has created the handler; otherwise the poll fires 30 seconds later.
     */
    public static void schedulePolling() {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_POLL);
            handler.sendMessageDelayed(msg, 30 * 1000);
        }
    }

    public static void cancelPolling() {
        if (handler != null) {
            handler.removeMessages(MSG_POLL);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SwitchesUpdater.enabled = enabled;
    }
}
