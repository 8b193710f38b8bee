/*
 * Sends promotion requests to the server under the promotion path: the promotion itself, the
 * invite list for a named promotion, and a range of encouragement records. Each method builds an
 * authorized request, writes a JSON body, posts it and hands it to enqueueAndParse with a wrapper
 * that forwards the parsed bean to the caller's callback when one is given. Two of the three
 * bodies add the device mcc, read through DeviceUtils from the bbase context, and add it only when
 * it is non-empty. An exception while building or enqueuing becomes an HttpFailedException sent to
 * onFailure instead of being thrown.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceUtils;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.EncourageHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.EncourageRecordsBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.InviteListBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.PromitionBean;

/**
 * 获取推广服务端数据
 */

public class PromotionHttp extends BaseHttpDao implements EncourageHttpDao {
    @Override
    public String getPath() {
        return getServerUrl() + "/promotion";
    }

    @Override
    public void fetchPromotion(final HttpResultCallback<PromitionBean> callback) {
        // This method posts to the bare promotion path, with no sub-path.
        final Request.Builder requestBuilder = buildAuthRequest(getPath(), null);

        try {
            JSONObject jsonObject = new JSONObject();
            final String mcc = DeviceUtils.getMcc(bbase.getContext());
            // When no mcc is available, the body is an empty JSON object, {}.
            if (!TextUtils.isEmpty(mcc)) {
                jsonObject.put("mcc", mcc);
            }

            requestBuilder.post(buildJsonBody(jsonObject.toString()));
            // The wrapper only forwards results, and it lets a null caller callback pass without
            // an error.
            enqueueAndParse(requestBuilder.build(), PromitionBean.class, new HttpResultCallback<PromitionBean>() {
                @Override
                public void onSuccess(PromitionBean data) {
                    if (null != callback) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    if (null != callback) {
                        callback.onFailure(e);
                    }
                }
            });
        } catch (Exception e) {
            // buildAuthRequest is outside the try, so only failures that come after it end up here
            // and reach the callback.
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    @Override
    public void fetchInviteList(final String promotionName, final HttpResultCallback<InviteListBean> callback) {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/invite_list", null);

        try {
            JSONObject jsonObject = new JSONObject();

            // Unlike the other two bodies, this one has no mcc. A null promotionName makes put
            // remove the key, which leaves an empty object.
            jsonObject.put("promotion_name", promotionName);

            requestBuilder.post(buildJsonBody(jsonObject.toString()));
            enqueueAndParse(requestBuilder.build(), InviteListBean.class, new HttpResultCallback<InviteListBean>() {
                @Override
                public void onSuccess(InviteListBean data) {
                    if (null != callback) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    if (null != callback) {
                        callback.onFailure(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    @Override
    public void fetchEncourageRecords(final int start, final int count, final String promotionName, final HttpResultCallback<EncourageRecordsBean> callback) {
        final Request.Builder requestBuilder = buildAuthRequest(getPath() + "/records", null);

        try {
            JSONObject jsonObject = new JSONObject();

            // start and count are passed through as given, with no range check.
            jsonObject.put("start", start);
            jsonObject.put("count", count);
            jsonObject.put("promotion_name", promotionName);
            // The mcc is read again on each call and added only when non-empty, as in
            // fetchPromotion.
            final String mcc = DeviceUtils.getMcc(bbase.getContext());
            if (!TextUtils.isEmpty(mcc)) {
                jsonObject.put("mcc", mcc);
            }
            requestBuilder.post(buildJsonBody(jsonObject.toString()));
            enqueueAndParse(requestBuilder.build(), EncourageRecordsBean.class, new HttpResultCallback<EncourageRecordsBean>() {
                @Override
                public void onSuccess(EncourageRecordsBean data) {
                    if (null != callback) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    if (null != callback) {
                        callback.onFailure(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }
}
