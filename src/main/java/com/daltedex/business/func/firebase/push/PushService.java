/*
 * Declares the push feature's lifecycle, notification display, handler registration and the server
 * calls for topics, pushes between devices, polling and alarm messages. Server operations return
 * Observables; the shown callers subscribe to them with a subscriber that only logs the answer.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;
import android.support.annotation.DrawableRes;

import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.PushMessage;
import com.daltedex.business.func.firebase.push.model.QueryState;

import io.reactivex.Observable;

/**
 * The push service, as bbase.push() hands it out.
 */
public interface PushService {
    void start();

    void stop();

    void release();

    void showNotification(@DrawableRes int notificationIcon);

    Observable<Boolean> subscribeBasicTopic();

    Observable<Boolean> sendPush(PushMessage pushMessage);

    Observable<Boolean> unsubscribeBasicTopic();

    Observable<Boolean> setPollingEnabled(boolean enabled);

    Observable<Boolean> scheduleAlarm(AlarmMessage alarmMessage);

    Observable<AlarmMessageQueryResult> queryAlarms(QueryState queryState);

    Observable<Boolean> cancelAlarm(int taskId);

    void handleIntent(Intent intent);

    void setHandler(NotificationListener notificationListener);

    NotificationListener getHandler();

    void clear();
}
