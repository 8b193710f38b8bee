package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseHelper;
import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.noah.usage.EventPaths;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the push server for a polling message a day later, so the device hears from the server
 * again even when no push is sent.
 */
class FirebasePollingHelper {
    /**
     * 24 * 3600 = 86400 seconds, one day; AlarmMessage takes its delay in seconds.
     */
    private static final long POLLING_DELAY_SECONDS = 24 * 3600;
    private static final FirebasePollingHelper INSTANCE = new FirebasePollingHelper();

    enum ActionSource {
        Init, SubscribeBasicTopic
    }

    static FirebasePollingHelper getInstance() {
        return INSTANCE;
    }

    void schedulePollingAlarm(ActionSource source) {
        // Recorded before the request, so a schedule is counted even when the call fails.
        bbase.usage().recordData(EventPaths.FIREBASE_POLLING_SCHEDULE_PATH, source.name());
        Map<String, Object> data = new HashMap<>();
        // Tags the alarm's data as the polling message.
        data.put("bbase_mark", "polling_msg");
        // The Firebase id is null while Firebase is not set up; it is sent as it is.
        bbase.push().scheduleAlarm(new AlarmMessage(FirebaseHelper.getFirebaseId(), POLLING_DELAY_SECONDS, data))
                .subscribe(new FirebaseBaseSubscriber());
    }
}
