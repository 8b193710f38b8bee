/*
 * Implements the push service. It registers one shared instance with bbase and, on start, decides
 * from stored preferences whether the current Firebase token must be subscribed to the basic topic
 * again. Every call to the push backend is wrapped so that it runs on an io thread, delivers on
 * the main thread and records usage events. State lives in PreferenceHelper keys: the last version
 * code, the last token that subscribed successfully, two retry flags and the time of the last
 * subscription attempt. That state is shared with the static main-thread Handler, which fires
 * retries one and ten minutes later. The returned observables send nothing until a caller
 * subscribes.
 */
package com.daltedex.business.func.firebase.push;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FirebaseHelper;
import com.daltedex.business.func.firebase.push.api.FirebasePushAPI;
import com.daltedex.business.func.firebase.push.exception.ResultWrapperException;
import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.BaseResult;
import com.daltedex.business.func.firebase.push.model.PushMessage;
import com.daltedex.business.func.firebase.push.model.PushSettingResult;
import com.daltedex.business.func.firebase.push.model.QueryState;
import com.daltedex.business.func.firebase.push.model.SubscribeRequestBody;
import com.daltedex.business.func.firebase.push.model.SubscribeResult;
import com.daltedex.business.func.noah.activate.ActivateGate;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

/**
 * @see PushService
 */
public class FirebasePushManagerImpl implements PushService {
    private static final String TAG = "FPushManagerImpl";
    /**
     * Null until the first register call, which creates it under LOCK with a second null check so
     * only one instance is ever made.
     */
    private static FirebasePushManagerImpl instance;
    /**
     * Version code written at the end of every refreshTopicSubscription; 0 means none has been
     * stored yet.
     */
    private static final String VERSION_RECORD_KEY = "fpush_version_record";
    /**
     * Token saved when a subscribeBasicTopic request completes; if it equals the current token on
     * the next start, subscription is skipped and only the polling alarm is rescheduled.
     */
    private static final String LAST_SUCCESS_TOKEN_KEY = "subscribe_topic_last_success_firebase_token";
    /**
     * Reads true until the first re-subscription sets it to false, so the delayed one- and
     * ten-minute retries are posted at most once for the stored preferences.
     */
    private static final String FREQUENT_KEY = "subscribe_topic_frequent";
    /**
     * Set to true only after the retry fired by ONE_MINUTE_WHAT reports success;
     * scheduleInitiativeSubscribe then stops reposting that retry.
     */
    private static final String ONE_MINUTE_KEY = "subscribe_topic_initiative_on_one_minute";
    /**
     * Set to true only after the retry fired by TEN_MINUTES_WHAT reports success;
     * scheduleInitiativeSubscribe then stops reposting that retry.
     */
    private static final String TEN_MINUTES_KEY = "subscribe_topic_initiative_on_ten_minutes";
    /**
     * Wall-clock millis of the latest subscription attempt, stamped both by the Handler and by the
     * re-subscription callback; 0 means no attempt yet.
     */
    private static final String LAST_INITIATIVE_TIME_KEY = "fpush_last_subscribe_topic_initiative_time";
    /**
     * Message.what codes that tell the two delayed retries apart in mainHandler.
     */
    private static final int ONE_MINUTE_WHAT = 1000;
    private static final int TEN_MINUTES_WHAT = 1010;

    private static final String SUBSCRIBE_TOPIC_RECORD = "SUBSCRIBE_TOPIC";
    private static final String SEND_MESSAGE_RECORD = "SEND_MESSAGE";
    private static final String QUERY_RECEIVER_SETTING_RECORD = "QUERY_RECEIVER_SETTING";
    private static final String MODIFY_RECEIVER_SETTING_RECORD = "MODIFY_RECEIVER_SETTING";
    private static final String SEND_ALARM_RECORD = "SEND_ALARM_MESSAGE";
    private static final String SEND_ALARM_POLLING_RECORD = "SEND_ALARM_POLLING_MESSAGE";
    private static final String QUERY_ALARM_RECORD = "QUERY_ALARM_MESSAGE";
    private static final String REVOKE_ALARM_RECORD = "REVOKE_ALARM_MESSAGE";

    public static final Object LOCK = new Object();

    /**
     * Each message first stamps the attempt time and then subscribes again through bbase.push(),
     * which is this instance once register has run. Errors, including the precondition failure,
     * are only printed and leave the flag false, so a later start can post the retry again.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PreferenceHelper.getInstance().putLong(LAST_INITIATIVE_TIME_KEY, System.currentTimeMillis());

            switch (msg.what) {
                case ONE_MINUTE_WHAT:
                    bbase.push().subscribeBasicTopic().subscribe(result -> {
                        if (result) {
                            PreferenceHelper.getInstance().putBoolean(ONE_MINUTE_KEY, true);
                        }
                    }, throwable -> ThrowableExtension.printStackTrace(throwable));
                    break;
                case TEN_MINUTES_WHAT:
                    bbase.push().subscribeBasicTopic().subscribe(result -> {
                        if (result) {
                            PreferenceHelper.getInstance().putBoolean(TEN_MINUTES_KEY, true);
                        }
                    }, throwable -> ThrowableExtension.printStackTrace(throwable));
                    break;
                default:
                    break;
            }
        }
    };
    private NotificationListener notificationListener;

    /**
     * Every call registers the instance with bbase again, but it is created only once.
     */
    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FirebasePushManagerImpl();
                }
            }
        }
        bbase.Registry.registerPush(instance);
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
        // Does nothing unless a Firebase config exists and has auto-subscribe turned on.
        if (bbase.getConfig().getFirebase() != null && bbase.getConfig().getFirebase().isAutoSubscribe()) {
            refreshTopicSubscription();
        }
    }

    /**
     * Three cases are handled. A changed version code triggers clear(), which deletes the instance
     * id so a new token is fetched. An unchanged token that already subscribed only reschedules
     * polling. Any other token subscribes again. Example: stored 12 and current 13 calls clear();
     * stored 0 on a first run falls through to the token check.
     */
    private void refreshTopicSubscription() {
        int currentAppVersionCode = AppVersionUtils.getVersionCode(bbase.getContext());
        int lastAppVersionCodeRecord = PreferenceHelper.getInstance().getInt(VERSION_RECORD_KEY, 0);
        if (lastAppVersionCodeRecord != 0 && lastAppVersionCodeRecord != currentAppVersionCode) {
            bbase.log(TAG, "RefreshFirebaseTokenService");
            clear();
        } else {
            String lastSuccessFirebaseToken = PreferenceHelper.getInstance().getString(LAST_SUCCESS_TOKEN_KEY, null);
            String currentFirebaseToken = FirebaseHelper.getFirebaseToken();
            // Both token branches defer their work through ActivateGate.addCallback instead of
            // running it right away.
            if (!TextUtils.isEmpty(lastSuccessFirebaseToken) && lastSuccessFirebaseToken.equals(currentFirebaseToken)) {
                ActivateGate.addCallback(() -> FirebasePollingHelper.getInstance().schedulePollingAlarm(FirebasePollingHelper.ActionSource.Init));
            } else {
                // Stamps the attempt time, subscribes, and on the first such run also posts
                // retries at 60000 ms and 600000 ms.
                ActivateGate.addCallback(() -> {
                    PreferenceHelper.getInstance().putLong(LAST_INITIATIVE_TIME_KEY, System.currentTimeMillis());
                    subscribeBasicTopic().subscribe(new FirebaseBaseSubscriber());
                    if (PreferenceHelper.getInstance().getBoolean(FREQUENT_KEY, true)) {
                        PreferenceHelper.getInstance().putBoolean(FREQUENT_KEY, false);
                        mainHandler.sendEmptyMessageDelayed(ONE_MINUTE_WHAT, 60 * 1000);
                        mainHandler.sendEmptyMessageDelayed(TEN_MINUTES_WHAT, 10 * 60 * 1000);
                    }
                });
            }
        }
        // Stored in every branch, so the next start compares against this version.
        PreferenceHelper.getInstance().putInt(VERSION_RECORD_KEY, currentAppVersionCode);
        // Runs after every branch, including the version-change branch, so pending retries are
        // judged from the stored attempt time.
        scheduleInitiativeSubscribe();
    }

    /**
     * Retries the one-minute / ten-minute topic subscription that has not succeeded yet,
     * based on the time of the last initiative subscription.
     */
    private void scheduleInitiativeSubscribe() {
        boolean oneMinute = PreferenceHelper.getInstance().getBoolean(ONE_MINUTE_KEY, false);
        boolean tenMinutes = PreferenceHelper.getInstance().getBoolean(TEN_MINUTES_KEY, false);
        long lastInitiativeSubscribeTime = PreferenceHelper.getInstance().getLong(LAST_INITIATIVE_TIME_KEY, 0L);
        // Example: a last attempt 11 minutes ago with the ten-minute flag false posts
        // TEN_MINUTES_WHAT at once, and the one-minute retry is not tried even if its flag is
        // false. An attempt 5 minutes ago with the one-minute flag false posts ONE_MINUTE_WHAT.
        // Under 60000 ms, or a stored 0, posts nothing.
        if (lastInitiativeSubscribeTime != 0 && System.currentTimeMillis() - lastInitiativeSubscribeTime > 10 * 60 * 1000) {
            if (!tenMinutes)
                mainHandler.sendEmptyMessage(TEN_MINUTES_WHAT);
        } else if (lastInitiativeSubscribeTime != 0 && System.currentTimeMillis() - lastInitiativeSubscribeTime > 60 * 1000 && !oneMinute) {
            mainHandler.sendEmptyMessage(ONE_MINUTE_WHAT);
        }
    }

    @Override
    public void release() {
    }

    /**
     * 修饰接收到通知后, 在状态栏消息中的图标
     *
     * @param notificationIcon drawable res
     */
    @Override
    public void showNotification(@DrawableRes int notificationIcon) {
        // Stored statically; PushNotifier uses it as the small icon and falls back to manifest
        // metadata only while it is 0.
        PushNotifier.notificationIconRes = notificationIcon;
    }

    @Override
    public Observable<Boolean> subscribeBasicTopic() {

        SubscribeRequestBody body = SubscribeRequestBody.createSubscribeRequestBody();
        // Both the firebase id and the token must be non-empty; otherwise a FAIL usage event is
        // recorded and an error observable is returned without any network call.
        if (TextUtils.isEmpty(body.getFirebaseId()) || TextUtils.isEmpty(body.getFirebaseToken())) {
            Map<String, String> map = new HashMap<>();
            map.put("record", SUBSCRIBE_TOPIC_RECORD);
            map.put("error_msg", "precondition");
            bbase.usage().recordData("/B/FIREBASE_API_REQUEST_FAIL", map);
            return Observable.error(new IllegalAccessException("fail on precondition. " + body));
        }
        return wrapBooleanRequest(SUBSCRIBE_TOPIC_RECORD,
                FirebaseApiProvider.getInstance().getRetrofit().create(FirebasePushAPI.class)
                        .subscribeTopic(body)
                        .map(new Function<SubscribeResult, BaseResult>() {
                            @Override
                            public BaseResult apply(SubscribeResult subscribeResult) throws Exception {
                                // When the body asks for client-side subscription, each topic
                                // returned by the server is also subscribed through
                                // FirebaseMessaging; a null result or a null topic list skips this
                                // step.
                                if (body.isSubOnClient() && subscribeResult != null) {
                                    List<String> topics = subscribeResult.getTopics();
                                    if (topics != null) {
                                        for (String topic : topics) {
                                            FirebaseMessaging.getInstance().subscribeToTopic(topic);
                                        }
                                    }
                                }
                                return subscribeResult;
                            }
                        })
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs when the Retrofit call completes. It saves the token used
                                // for the next start's comparison and schedules the polling alarm.
                                PreferenceHelper.getInstance().putString(LAST_SUCCESS_TOKEN_KEY, FirebaseHelper.getFirebaseToken());
                                FirebasePollingHelper.getInstance().schedulePollingAlarm(FirebasePollingHelper.ActionSource.SubscribeBasicTopic);
                            }
                        }));
    }

    /**
     * 发送push到指定ID
     *
     * @see PushMessage
     */
    @Override
    public Observable<Boolean> sendPush(PushMessage pushMessage) {
        // Both the firebase id and the receiver id must be non-empty; a null message takes the
        // precondition-failure path below.
        if (pushMessage != null
                && !TextUtils.isEmpty(pushMessage.getFirebaseId())
                && !TextUtils.isEmpty(pushMessage.getReceiverId())) {
            return wrapBooleanRequest(SEND_MESSAGE_RECORD,
                    FirebaseApiProvider.getInstance().getRetrofit().create(FirebasePushAPI.class)
                            .sendMessage(pushMessage));
        }
        Map<String, String> map = new HashMap<>();
        map.put("record", SEND_MESSAGE_RECORD);
        map.put("error_msg", "precondition");
        bbase.usage().recordData("/B/FIREBASE_API_REQUEST_FAIL", map);
        return Observable.error(new IllegalAccessException("fail on precondition. " + pushMessage));
    }

    @Override
    public Observable<Boolean> unsubscribeBasicTopic() {
        Map<String, Object> params = new HashMap<>();
        params.put("firebase_id", FirebaseHelper.getFirebaseId());
        // Sends only the firebase id; wrapBooleanRequest emits the negation of the forbidden flag
        // when the response is a PushSettingResult, and true for any other successful result.
        return wrapBooleanRequest(QUERY_RECEIVER_SETTING_RECORD,
                FirebaseApiProvider.getInstance().getRetrofit().create(FirebasePushAPI.class)
                        .queryReceiverSetting(FirebaseApiProvider.createRequestBody(params)));
    }

    @Override
    public Observable<Boolean> setPollingEnabled(boolean enabled) {
        Map<String, Object> params = new HashMap<>();
        params.put("firebase_id", FirebaseHelper.getFirebaseId());
        // The flag is inverted: enabled=true sends p2p_forbidden 0 and false sends 1.
        params.put("p2p_forbidden", enabled ? 0 : 1);
        return wrapBooleanRequest(MODIFY_RECEIVER_SETTING_RECORD,
                FirebaseApiProvider.getInstance().getRetrofit().create(FirebasePushAPI.class)
                        .modifyReceiverSetting(FirebaseApiProvider.createRequestBody(params)));
    }

    @Override
    public Observable<Boolean> scheduleAlarm(AlarmMessage alarmMessage) {
        // getData() must not be null. A bbase_mark of polling_msg changes only the usage record
        // name, not the request that is sent.
        String bbaseMark = (String) alarmMessage.getData().get("bbase_mark");
        String type = SEND_ALARM_RECORD;
        if ("polling_msg".equals(bbaseMark)) {
            type = SEND_ALARM_POLLING_RECORD;
        }
        bbase.log(TAG, "sendAlarmMessage: " + type);
        return wrapBooleanRequest(type,
                FirebaseApiProvider.getInstance().getRetrofit().create(FirebasePushAPI.class).sendAlarmMessage(alarmMessage));
    }

    @Override
    public Observable<AlarmMessageQueryResult> queryAlarms(QueryState queryState) {
        Map<String, Object> params = new HashMap<>();
        params.put("state", queryState.getState());
        return wrapQueryRequest(QUERY_ALARM_RECORD,
                FirebaseApiProvider.getInstance().getRetrofit().create(FirebasePushAPI.class)
                        .queryAlarmMessage(FirebaseApiProvider.createRequestBody(params)));
    }

    @Override
    public Observable<Boolean> cancelAlarm(int taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        return wrapBooleanRequest(REVOKE_ALARM_RECORD,
                FirebaseApiProvider.getInstance().getRetrofit().create(FirebasePushAPI.class)
                        .revokeAlarmMessage(FirebaseApiProvider.createRequestBody(params)));
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only intents carrying a non-empty bbase_mark are counted as notification clicks and
        // passed to the listener; all others are ignored.
        if (intent != null) {
            String bbaseMark = intent.getStringExtra("bbase_mark");
            if (!TextUtils.isEmpty(bbaseMark)) {
                bbase.usage().recordData("/B/FIREBASE_NOTIFICATION_CLICK", bbaseMark);
                if (notificationListener != null) {
                    notificationListener.handleIntent(intent);
                }
            }
        }
    }

    /**
     * Sets the listener that custom-handles intents passed to {@link #handleIntent(Intent)}.
     */
    @Override
    public void setHandler(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * get notification listener
     */
    @Override
    public NotificationListener getHandler() {
        return notificationListener;
    }

    /**
     * delete the token and generate a new one.
     */
    @Override
    public void clear() {
        // Runs on the single scheduler because deleteInstanceId and getToken block. The emitter
        // never signals, so the subscriber only sees an error, when one of these calls throws.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            bbase.usage().recordData("/B/FIREBASE_TRIGGER_REFRESH_TOKEN", "");
            FirebaseInstanceId.getInstance().deleteInstanceId();
            FirebaseInstanceId.getInstance().getToken();
        }).subscribeOn(Schedulers.single())
                .subscribe(new FirebaseBaseSubscriber());
    }

    /**
     * get the json to boolean result.
     */
    private <T extends BaseResult> Observable<Boolean> wrapBooleanRequest(final String record, Observable<T> request) {
        // Turns a backend result into a Boolean. Example: error code 0 gives true, or the negation
        // of isForbidden for a PushSettingResult. Error code 5 or a null body becomes a
        // ResultWrapperException, which applyRequestCallbacks records as a FAIL with its code and
        // message.
        return applyRequestCallbacks(request.flatMap(new Function<T, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(T baseResult) throws Exception {
                Observable<Boolean> booleanOutput;
                if (baseResult != null && baseResult.getErrorCode() == 0) {
                    if (bbase.isDebug()) {
                        Log.i(TAG, SEND_ALARM_RECORD + " success: " + baseResult);
                    }
                    if (baseResult instanceof PushSettingResult) {
                        booleanOutput = Observable.just(!((PushSettingResult) baseResult).isForbidden());
                    } else {
                        booleanOutput = Observable.just(true);
                    }
                } else {
                    booleanOutput = Observable.error(new ResultWrapperException(baseResult));
                }
                return booleanOutput;
            }
        }).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                // false can only come from a PushSettingResult marked forbidden, and it is
                // recorded as a failure even though the request succeeded.
                if (success) {
                    bbase.usage().recordData("/B/FIREBASE_API_REQUEST_SUCCESS", record);
                } else {
                    bbase.usage().recordData("/B/FIREBASE_API_REQUEST_FAIL", record);
                }
            }
        }), record);
    }

    private <T extends BaseResult> Observable<T> wrapQueryRequest(final String record, Observable<T> request) {
        // Passes successful results through unchanged and turns a null result or a nonzero error
        // code into a ResultWrapperException.
        return applyRequestCallbacks(request.flatMap(new Function<T, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(T baseResult) throws Exception {
                Observable<T> outputObservable;
                if (baseResult != null && baseResult.getErrorCode() == 0) {
                    if (bbase.isDebug()) {
                        Log.i(TAG, QUERY_ALARM_RECORD + " success: " + baseResult);
                    }
                    outputObservable = Observable.just(baseResult);
                } else {
                    outputObservable = Observable.error(new ResultWrapperException(baseResult));
                }
                return outputObservable;
            }
        }).doOnNext(new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {
                // Items that reach this point have already passed the flatMap check, so this
                // branch always records success.
                if (t != null && t.getErrorCode() == 0) {
                    bbase.usage().recordData("/B/FIREBASE_API_REQUEST_SUCCESS", record);
                } else {
                    bbase.usage().recordData("/B/FIREBASE_API_REQUEST_FAIL", record);
                }
            }
        }), record);
    }

    private <T> Observable<T> applyRequestCallbacks(Observable<T> request, final String record) {
        // The request runs on io and results arrive on the main thread. doOnSubscribe counts each
        // attempt, so re-subscribing counts again. doOnError sits after observeOn, so the FAIL
        // event is also built on the main thread.
        return request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        bbase.usage().recordData("/B/FIREBASE_API_REQUEST", record);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Map<String, Object> eventMap = new HashMap<>();
                        eventMap.put("record", record);
                        // Picks error details by type: the server code and message from
                        // ResultWrapperException, the HTTP status and message from HttpException,
                        // and otherwise only the message.
                        if (throwable instanceof ResultWrapperException) {
                            BaseResult baseResult = ((ResultWrapperException) throwable).getBaseResult();
                            if (baseResult != null) {
                                eventMap.put("error_msg", baseResult.getMessage());
                                eventMap.put("error_code", baseResult.getErrorCode());
                                if (bbase.isDebug()) {
                                    Log.i(TAG, record + " failure: " + baseResult);
                                }
                            }
                        } else if (throwable instanceof HttpException) {
                            HttpException exception = (HttpException) throwable;
                            eventMap.put("error_msg", exception.message());
                            eventMap.put("error_code", exception.code());
                            if (bbase.isDebug()) {
                                Log.i(TAG, record + " Failed: " + exception.code() + " " + exception.message());
                            }
                        } else {
                            eventMap.put("error_msg", throwable.getMessage());
                            if (bbase.isDebug()) {
                                Log.i(TAG, record + " Failed: " + throwable.getMessage());
                            }
                        }
                        bbase.usage().recordData("/B/FIREBASE_API_REQUEST_FAIL", eventMap);
                    }
                });
    }
}
