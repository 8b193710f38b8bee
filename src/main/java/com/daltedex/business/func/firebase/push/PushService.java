package com.daltedex.business.func.firebase.push;

import io.reactivex.Observable;

/**
 * The push service, as bbase.push() hands it out.
 */
public interface PushService {
    Observable<Boolean> subscribeBasicTopic();

    NotificationListener getHandler();
}
