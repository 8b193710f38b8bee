/*
 * Takes the "referrer" string from an incoming broadcast, parses it as query parameters and saves
 * the inviter's Facebook id and numeric user id to preferences when present. If the app is
 * activated, it then tells UserDataManager an inviter arrived.
 */
package stepcounter.pedometer.steps.steptracker.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.activate.ActivateGate;

import java.util.Map;

import stepcounter.pedometer.steps.steptracker.data.UserDataManager;
import stepcounter.pedometer.steps.steptracker.data.dao.preference.PreferenceStore;
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils;

public class EncourageInstallReceiver extends BroadcastReceiver {

    private static final String TAG = EncourageInstallReceiver.class.getSimpleName();
    /**
     * Kept per object, so it stops repeat notifications only for calls on this same receiver.
     */
    private boolean triggered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        bbase.logD(TAG, "referrer->" + referrer);
        Map<String, String> params = FormatUtils.parseQueryParams(referrer);

        String inviterFb = params.get("step_fb_id");
        String inviterId = params.get("step_user_id");
        if (!TextUtils.isEmpty(inviterFb)) {
            bbase.logD(TAG, "step_fb_id->" + inviterFb);
            PreferenceStore.getInstance().putString("inviter_fb_id", inviterFb);
        }
        if (!TextUtils.isEmpty(inviterId)) {
            bbase.logD(TAG, "step_user_id->" + inviterId);
            try {
                // A non-numeric value such as "abc" is only logged, so no user id is saved, though
                // the Facebook id stored above stays.
                long inviterIdL = Long.parseLong(inviterId);
                PreferenceStore.getInstance().putLong("inviter_user_id", inviterIdL);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Ids are saved even before activation; only the notification waits for it.
        if (ActivateGate.isActivated(context.getApplicationContext())) {
            if (!triggered) {
                triggered = true;
                UserDataManager.getInstance().onInviterReceived();
            }
        }
    }

}
