/*
 * Builds JSON bodies for the user account, stature, avatar, locale and invitation endpoints, and
 * sends most of them under getPath, which is the server URL plus /user. Most methods fill a
 * JSONObject, post it through a builder from buildAuthRequest, and hand the request to a base
 * class helper. That helper is enqueueAndParse for typed replies, enqueueWithListener for
 * ActionCallback calls, or executeAndParse and executeForBody for the two blocking methods that
 * throw HttpFailedException. Errors while building or enqueueing are printed and turned into an
 * HttpFailedException, which is then passed to the callback or thrown. Two private beans pull a
 * single string out of the logout and avatar replies.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http.impl;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.BaseHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.IUserHttpDao;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.DetailUserInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ModifyUserAvatarParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ShortUrlBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.StatureInfo;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatform;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ThirdPlatformLoginParam;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalHistoryBean;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.UserAccountInfo;

public class UserHttpDaoImpl extends BaseHttpDao implements IUserHttpDao {

    /**
     * Every endpoint here is built on this path except shortenUrl, which builds its address from
     * getServerUrl directly.
     */
    @Override
    public String getPath() {
        return getServerUrl() + "/user";
    }

    /**
     * Sends the third-party account token and profile fields to /user/login/v2, and hands the
     * parsed UserAccountInfo to callback unchanged.
     */
    @Override
    public void loginWithThirdPlatform(String account_token,
                                       ThirdPlatform type,
                                       ThirdPlatformLoginParam params,
                                       final HttpResultCallback<UserAccountInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        String json;
        try {
            // The platform is sent as the string from type.toString(), so that string form is what
            // the server receives as account_type.
            jsonObject.put("account_type", type.toString());
            jsonObject.put("account_token", account_token);
            // If a profile getter returns null, its key is left out of the body, because
            // JSONObject.put with a null value removes the mapping instead of storing JSON null.
            jsonObject.put("name", params.getName());
            jsonObject.put("age_range", params.getAgeRange());
            jsonObject.put("birthday", params.getBirthday());
            jsonObject.put("email", params.getEmail());
            jsonObject.put("first_name", params.getFirstName());
            jsonObject.put("gender", params.getGender());
            jsonObject.put("last_name", params.getLastName());
            jsonObject.put("link", params.getLink());
            jsonObject.put("locale", params.getLocale());
            jsonObject.put("picture_url", params.getPictureUrl());
            jsonObject.put("timezone", params.getTimezone());
            json = jsonObject.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            callback.onFailure(new HttpFailedException(e.getMessage()));
            return;
        }

        Request.Builder builder = buildAuthRequest(getPath() + "/login/v2", null);
        builder.post(buildJsonBody(json));

        // The wrapper forwards both outcomes unchanged. Like the JSON error path above, it calls
        // callback without a null check, so callback must be non-null here.
        enqueueAndParse(builder.build(), UserAccountInfo.class, new HttpResultCallback<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo userAccountInfo) {
                callback.onSuccess(userAccountInfo);
            }

            @Override
            public void onFailure(HttpFailedException e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Posts an empty JSON object, {}, to /user/logout/v2, and passes back only the auth_token
     * string read from the reply.
     */
    @Override
    public void logout(final HttpResultCallback<String> callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/logout/v2", null);
        builder.post(buildJsonBody(new JSONObject().toString()));
        try {
            enqueueAndParse(builder.build(), LogoutBean.class, new HttpResultCallback<LogoutBean>() {
                @Override
                public void onSuccess(LogoutBean result) {
                    callback.onSuccess(result.getAuthToken());
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    // The failure is rewrapped in a new HttpFailedException that carries only the
                    // message, so anything else the original exception held is not passed on.
                    callback.onFailure(new HttpFailedException(e.getMessage()));
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // This null check covers only errors thrown while enqueueing. The success and failure
            // handlers above call callback directly.
            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Asks /user/get for the given user id with origin "me", and passes the parsed DetailUserInfo
     * to callback unchanged.
     */
    @Override
    public void getUserDetail(long userId, final HttpResultCallback<DetailUserInfo> callback) {
        JSONObject object = new JSONObject();
        String json;
        try {
            object.put("user_id", userId);
            object.put("origin", "me");
            json = object.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            callback.onFailure(new HttpFailedException(e.getMessage()));
            return;
        }
        Request.Builder builder = buildAuthRequest(getPath() + "/get", null);
        builder.post(buildJsonBody(json));

        enqueueAndParse(builder.build(), DetailUserInfo.class, new HttpResultCallback<DetailUserInfo>() {
            @Override
            public void onSuccess(DetailUserInfo info) {
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(HttpFailedException e) {
                callback.onFailure(e);
            }
        });

    }

    /**
     * Uploads a new avatar to /user/modify and returns the picture_url from the reply. Both keys
     * are optional: image is skipped when getImgBytes is null, and image_type when the type is
     * null or empty. A param with neither set therefore posts {}.
     */
    @Override
    public void modifyUserAvatar(ModifyUserAvatarParam param, final HttpResultCallback<String> callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/modify", null);

        try {
            JSONObject object = new JSONObject();
            if (param.getImgBytes() != null) {
                object.put("image", param.getImgBytes());
            }
            if (!TextUtils.isEmpty(param.getImageType())) {
                object.put("image_type", param.getImageType());
            }
            builder.post(buildJsonBody(object.toString()));
            // Only the URL string is passed to callback. A failure is rewrapped with just its
            // message, as in logout.
            enqueueAndParse(builder.build(), PictureUrlBean.class, new HttpResultCallback<PictureUrlBean>() {
                @Override
                public void onSuccess(PictureUrlBean pictureUrlBean) {
                    callback.onSuccess(pictureUrlBean.getPictureUrl());
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    callback.onFailure(new HttpFailedException(e.getMessage()));
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Shares the /user/modify endpoint with modifyUserAvatar but sends only the locale key. A null
     * locale leaves the body as {}.
     */
    @Override
    public void modifyLocale(String locale, final ActionCallback callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/modify", null);
        try {
            JSONObject object = new JSONObject();
            object.put("locale", locale);
            builder.post(buildJsonBody(object.toString()));
            enqueueWithListener(builder.build(), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Requests the caller's own stature with origin "me" as the only key, and forwards the parsed
     * StatureInfo unchanged.
     */
    @Override
    public void getStature(final HttpResultCallback<StatureInfo> callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/stature/get", null);
        try {
            JSONObject object = new JSONObject();
            object.put("origin", "me");
            builder.post(buildJsonBody(object.toString()));
            enqueueAndParse(builder.build(), StatureInfo.class, new HttpResultCallback<StatureInfo>() {
                @Override
                public void onSuccess(StatureInfo object) {
                    callback.onSuccess(object);
                }

                @Override
                public void onFailure(HttpFailedException e) {
                    callback.onFailure(e);
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }

    }

    /**
     * JSONObject.put widens height and weight to double and throws JSONException for NaN or
     * infinite values. Such input is caught below and reported through onFailure, so no request
     * goes out.
     */
    @Override
    public void modifyStature(String date_name, float height, float weight, final ActionCallback callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/stature/modify", null);
        try {
            JSONObject object = new JSONObject();
            object.put("date_name", date_name);
            object.put("height", height);
            object.put("weight", weight);
            builder.post(buildJsonBody(object.toString()));
            // enqueueWithListener takes the ActionCallback as it is, so its outcome reaches the
            // caller without a wrapper here.
            enqueueWithListener(builder.build(), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }

    }

    /**
     * Queued form of fetchStatureHistory, sending the same start_date, end_date and origin "me"
     * body. Unlike most callbacks in this class, callback is null-checked on every path, so a null
     * callback may be passed.
     */
    @Override
    public void getStatureHistory(String start_date, String end_date, final HttpResultCallback<TotalHistoryBean> callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/stature/history", null);
        try {
            JSONObject object = new JSONObject();
            object.put("start_date", start_date);
            object.put("end_date", end_date);
            object.put("origin", "me");
            builder.post(buildJsonBody(object.toString()));

            enqueueAndParse(builder.build(), TotalHistoryBean.class, new HttpResultCallback<TotalHistoryBean>() {
                @Override
                public void onSuccess(TotalHistoryBean object) {
                    if (callback != null) {
                        callback.onSuccess(object);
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

    /**
     * Reports an invitation to /user/bind. inviter_user_id is always sent, even when it is 0,
     * while invitee is added only when non-empty. For example, an empty invitee with
     * inviter_user_id 7 sends inviter, promotion_name and inviter_user_id 7, but no invitee key.
     */
    @Override
    public void bindInvitation(String promotion_name, String invitee, String inviter, long inviter_user_id, final ActionCallback callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/bind", null);
        try {
            JSONObject object = new JSONObject();
            object.put("inviter", inviter);
            object.put("inviter_user_id", inviter_user_id);
            object.put("promotion_name", promotion_name);
            if (!TextUtils.isEmpty(invitee)) {
                object.put("invitee", invitee);
            }
            builder.post(buildJsonBody(object.toString()));
            enqueueWithListener(builder.build(), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }
    }

    /**
     * Blocking batch upload to /user/stature/batch_new. Each record becomes one object in the
     * records array, in list order, so two records give an array of two. An empty list sends
     * records as []. A null list fails inside the try and is thrown as HttpFailedException before
     * any request is made.
     */
    @Override
    public void uploadStatureRecords(List<HistoryStatureInfo> historyStatureInfos) throws HttpFailedException {
        Request.Builder builder = buildAuthRequest(getPath() + "/stature/batch_new", null);
        try {
            JSONObject object = new JSONObject();
            JSONArray recordsArr = new JSONArray();
            for (HistoryStatureInfo info : historyStatureInfos) {
                JSONObject obj = new JSONObject();
                obj.put("date_name", info.getDate_name());
                obj.put("height", info.getHeight());
                obj.put("weight", info.getWeight());
                obj.put("target_weight", info.getTargetWeightInKg());
                recordsArr.put(obj);
            }

            object.put("records", recordsArr);
            builder.post(buildJsonBody(object.toString()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpFailedException(e.getMessage());
        }
        // The body returned by executeForBody is not used here.
        executeForBody(builder.build());
    }

    /**
     * Blocking twin of getStatureHistory. It builds the same body, throws any build error as
     * HttpFailedException, and returns the parsed TotalHistoryBean.
     */
    @Override
    public TotalHistoryBean fetchStatureHistory(String start_date, String end_date) throws HttpFailedException {
        Request.Builder builder = buildAuthRequest(getPath() + "/stature/history", null);
        try {
            JSONObject object = new JSONObject();
            object.put("start_date", start_date);
            object.put("end_date", end_date);
            object.put("origin", "me");
            builder.post(buildJsonBody(object.toString()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpFailedException(e.getMessage());
        }
        return executeAndParse(builder.build(), TotalHistoryBean.class);
    }

    /**
     * The link shortener answers without the envelope and needs no sign-in, so it uses
     * buildOriginRequest and enqueueAndParseRaw instead of the authenticated helpers. A null
     * callback is allowed.
     */
    @Override
    public void shortenUrl(String longUrl, final HttpResultCallback<ShortUrlBean> callback) {
        // This address is built from getServerUrl rather than getPath, so it sits beside /user,
        // not under it.
        String endpoint = getServerUrl() + "/short_url";
        Request.Builder builder = buildOriginRequest(endpoint, null);
        try {
            JSONObject object = new JSONObject();
            object.put("api_key", "YOUR_API_KEY");
            object.put("type", "step_tracker");
            object.put("long_url", longUrl);
            builder.post(buildJsonBody(object.toString()));
            enqueueAndParseRaw(builder.build(), ShortUrlBean.class, new HttpResultCallback<ShortUrlBean>() {
                @Override
                public void onSuccess(ShortUrlBean shortUrlBean) {
                    if (callback != null) {
                        callback.onSuccess(shortUrlBean);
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

    /**
     * The same /user/stature/modify request as modifyStature, plus target_weight. All three floats
     * go through the same NaN and infinity check in JSONObject.put.
     */
    @Override
    public void modifyStatureWithTarget(String date_name, float height, float weight, float target_weight, final ActionCallback callback) {
        Request.Builder builder = buildAuthRequest(getPath() + "/stature/modify", null);
        try {
            JSONObject object = new JSONObject();
            object.put("date_name", date_name);
            object.put("height", height);
            object.put("weight", weight);
            object.put("target_weight", target_weight);
            builder.post(buildJsonBody(object.toString()));
            enqueueWithListener(builder.build(), callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (callback != null) {
                callback.onFailure(new HttpFailedException(e.getMessage()));
            }
        }

    }

    private static class LogoutBean implements Serializable {
        @SerializedName("auth_token")
        private String authToken;

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }
    }

    private static class PictureUrlBean implements Serializable {
        @SerializedName("picture_url")
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }
}
