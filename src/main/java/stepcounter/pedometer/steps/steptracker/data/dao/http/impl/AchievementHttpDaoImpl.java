/*
 * Requests a user's achievements from the /achievement/get endpoint, either queued with a callback
 * or run blocking with the result returned. Both paths build the same JSON body. origin defaults
 * to "me" when the parameter's origin is null or empty, and user_id is added only when it is
 * non-zero. getAchievements just delegates to the queued path.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import android.text.TextUtils;

import okhttp3.Request;

import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.AchievementHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.IAchievementDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.AchievementParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AchievementHttpDaoImpl extends BaseHttpDao implements AchievementHttpDao, IAchievementDao {

    @Override
    public String getPath() {
        return getServerUrl() + "/achievement";
    }

    @Override
    public void enqueueAchievement(AchievementParam param, final HttpResultCallback<TotalAchievementBean> callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/get", null);
        try {
            final JSONObject obj = new JSONObject();
            // Example: an origin of null or "" with user id 42 sends origin "me" and user_id 42.
            // An origin of "abc" with user id 0 sends only origin "abc".
            if (!TextUtils.isEmpty(param.getOrigin())) {
                obj.put("origin", param.getOrigin());
            } else {
                obj.put("origin", "me");
            }
            if (param.getUserId() != 0) {
                obj.put("user_id", param.getUserId());
            }
            builder.post(buildJsonBody(obj.toString()));
            // The wrapper forwards failures unchanged and accepts a null callback. A null parsed
            // bean is not forwarded, so in that case neither callback method runs.
            enqueueAndParse(builder.build(), TotalAchievementBean.class, new HttpResultCallback<TotalAchievementBean>() {
                @Override
                public void onSuccess(TotalAchievementBean bean) {
                    if (callback != null && bean != null) {
                        callback.onSuccess(bean);
                    }
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    @Override
    public void getAchievements(AchievementParam param, HttpResultCallback<TotalAchievementBean> callback) {
        enqueueAchievement(param, callback);
    }

    /**
     * Blocking twin of enqueueAchievement, with the same body rules. Errors while building the
     * body, including a null param, are rethrown as HttpFailedException before any request is
     * made.
     */
    @Override
    public TotalAchievementBean fetchAchievement(AchievementParam param) throws HttpFailedException {
        Request.Builder builder = buildAuthRequest(getPath() + "/get", null);
        try {
            final JSONObject obj = new JSONObject();
            if (!TextUtils.isEmpty(param.getOrigin())) {
                obj.put("origin", param.getOrigin());
            } else {
                obj.put("origin", "me");
            }
            if (param.getUserId() != 0) {
                obj.put("user_id", param.getUserId());
            }
            builder.post(buildJsonBody(obj.toString()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpFailedException(e.getMessage());
        }

        return executeAndParse(builder.build(), TotalAchievementBean.class);
    }

}
