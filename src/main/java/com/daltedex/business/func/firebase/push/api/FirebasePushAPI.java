/*
 * Declares the push server endpoints as Retrofit POST calls, each answering with an Observable of
 * a BaseResult type. Typed bodies go through the converter; the query, modify and revoke calls
 * take a prebuilt RequestBody, such as one from FirebaseApiProvider.createRequestBody.
 */
package com.daltedex.business.func.firebase.push.api;

import com.daltedex.business.func.firebase.push.model.AlarmMessage;
import com.daltedex.business.func.firebase.push.model.AlarmMessageQueryResult;
import com.daltedex.business.func.firebase.push.model.BaseResult;
import com.daltedex.business.func.firebase.push.model.PushMessage;
import com.daltedex.business.func.firebase.push.model.PushSettingResult;
import com.daltedex.business.func.firebase.push.model.SubscribeRequestBody;
import com.daltedex.business.func.firebase.push.model.SubscribeResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The push server's API.
 */
public interface FirebasePushAPI {
    /**
     * The paths have no leading slash, so Retrofit resolves them beneath the base URL's path
     * instead of from the host root.
     */
    @POST("push/subscribe_topic")
    Observable<SubscribeResult> subscribeTopic(@Body SubscribeRequestBody body);

    @POST("push/send_message")
    Observable<BaseResult> sendMessage(@Body PushMessage message);

    /**
     * Answers with the receiver setting; modify answers with the same type.
     */
    @POST("push/query_receiver_setting")
    Observable<PushSettingResult> queryReceiverSetting(@Body RequestBody body);

    @POST("push/modify_receiver_setting")
    Observable<PushSettingResult> modifyReceiverSetting(@Body RequestBody body);

    @POST("push/send_alarm_message")
    Observable<BaseResult> sendAlarmMessage(@Body AlarmMessage message);

    @POST("push/query_alarm_message")
    Observable<AlarmMessageQueryResult> queryAlarmMessage(@Body RequestBody body);

    @POST("push/revoke_alarm_message")
    Observable<BaseResult> revokeAlarmMessage(@Body RequestBody body);
}
