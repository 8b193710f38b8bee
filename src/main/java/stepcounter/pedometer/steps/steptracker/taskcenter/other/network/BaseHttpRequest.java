/*
 * Base for HTTP API classes built on OkHttp and a shared HttpClient: subclasses build requests
 * with the builder helpers and send them through one of several paths. The enqueue paths read the
 * body on the OkHttp thread and then post the handling through MainThreadExecutor. There the body
 * is either checked against the server's result envelope (the four send methods) or passed through
 * unchecked (enqueueAsync), then parsed into the caller's type. The execute paths do the same
 * envelope check on the calling thread and throw instead of calling back. Network errors, non-2xx
 * statuses, rejected envelopes and parse errors all reach the caller as HttpFailedException.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.JsonHelper;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import stepcounter.pedometer.steps.steptracker.data.dao.http.MainThreadExecutor;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.HttpClient;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.BaseHttpResultBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.PagesDataHttpResultBean;

public abstract class BaseHttpRequest {

    public static final int DEFAULT_PAGE               = 1;

    public static final int MAX_RETRIES                = 15;

    public static final int INVALID_ERROR_CODE         = Integer.MIN_VALUE;


    public abstract String getEndpointPath();

    /**
     * Read by buildAuthRequest each time a request is built and placed into the auth_token Cookie
     * header.
     */
    protected abstract String getAuthToken();

    /**
     * 异步请求，校验服务器返回结果
     */
    protected void sendRequest(final Request request, final ResponseCallback callback) {

        // The callback gets the raw body only after the envelope reports success; it may be null,
        // in which case the outcome is dropped.
        enqueueRequest(request, callback);
    }

    /**
     * 异步请求，只回调成功或失败
     */
    protected void sendRequestWithCallback(final Request request, final ActionCallback callback) {

        // Wraps the ActionCallback so the verified body is discarded and only success or the
        // HttpFailedException is forwarded; a null callback makes both branches no-ops.
        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onSuccess(String resp) {
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(HttpFailedException e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * The whole response body, not an inner data field, is parsed into clazz after the envelope
     * check passes.
     */
    protected <T> void sendRequestForObject(final Request request, final Class<T> clazz, final DataCallback<T> callback) {

        enqueueRequest(request, new ResponseCallback() {

            @Override
            public void onFailure(HttpFailedException e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String resp) {
                if (null != callback) {
                    T data = null;
                    String error = "";
                    boolean success = false;
                    // A parse exception leaves success false and keeps its message; a parse that
                    // returns null leaves the message empty, and both cases reach onFailure below.
                    try {
                        data = JsonHelper.fromJson(resp, clazz);
                        success = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        error = e.getMessage();
                    }
                    if (success && null != data) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(new HttpFailedException(error));
                    }

                }
            }
        });
    }

    /**
     * Parses a paged response: top-level pages and nums integers plus a data array whose elements
     * are each re-serialised to a string and parsed into clazz one by one.
     */
    protected <V> void sendRequestForPages(final Request request, final Class<V> clazz, final DataCallback<PagesDataHttpResultBean<V>> callback) {

        enqueueRequest(request, new ResponseCallback() {
            @Override
            public void onFailure(HttpFailedException e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String resp) {
                boolean success = false;
                String err = "";
                PagesDataHttpResultBean<V> data = null;
                try {
                    JSONObject rawData = new JSONObject(resp);
                    data = new PagesDataHttpResultBean<>();

                    // optInt yields 0 when pages or nums is absent or not numeric, so such a
                    // response still succeeds with zero counts.
                    data.setPages(rawData.optInt("pages"));
                    data.setNums(rawData.optInt("nums"));

                    //解析data当中数据

                    JSONArray dataA = rawData.optJSONArray("data");

                    List<V> rawList = new ArrayList<>();
                    // A missing or non-array data field gives an empty list rather than a failure;
                    // a single element that fails to parse fails the whole page.
                    if (dataA != null) {
                        for (int i = 0; i < dataA.length(); i++) {
                            rawList.add(JsonHelper.fromJson(dataA.get(i).toString(), clazz));
                        }
                    }

                    data.setData(rawList);

                    success = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    err = e.getMessage();
                }
                // Parsing runs even without a callback; this check only guards delivery.
                if (null != callback) {
                    if (success) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(new HttpFailedException(err));

                    }
                }

            }
        });

    }

    /**
     * Shared envelope-checking path for the four send methods above. OkHttp calls these callbacks
     * on its own thread, and each outcome is re-posted through MainThreadExecutor before the
     * ResponseCallback is invoked.
     */
    private void enqueueRequest(final Request request, final ResponseCallback callback) {
        getHttpClient().enqueue(request, new Callback() {

            @Override
            public void onFailure(final Call call, final IOException e) {
                ThrowableExtension.printStackTrace(e);

                bbase.logE(String.format(Locale.US, "http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));

                if (null != callback) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The IOException message becomes the failure message; no error code
                            // is passed.
                            callback.onFailure(new HttpFailedException(e.getMessage()));
                        }
                    });
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {

                final boolean bResp = response.isSuccessful();
                // The body is read here, before posting, because an OkHttp response body can be
                // consumed only once and reading it is blocking I/O. For a non-2xx status it is
                // not read and resp stays empty.
                final String resp = (bResp && null != response.body()) ? response.body().string() : "";
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (bResp) {
                            boolean success = false;
                            BaseHttpResultBean result = null;
                            try {

                                // An empty 2xx body is treated like an unparsable one: result
                                // stays null and the request fails.
                                if (!TextUtils.isEmpty(resp)) {
                                    result = JsonHelper.fromJson(resp, BaseHttpResultBean.class);
                                    success = true;
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }

                            // Success needs all three: the body parsed, a non-null bean and the
                            // bean's isSuccess flag, so a 200 reply whose envelope reports failure
                            // still goes to onFailure.
                            if (success && (null != result) && (result.isSuccess())) {
                                if (null != callback) {
                                    callback.onSuccess(resp);
                                }
                            } else {
                                // An errorCode of -1 with an empty message marks a body that was
                                // empty or could not be parsed; otherwise the server's own code
                                // and message are passed on.
                                int errorCode = (null == result) ? -1 : result.getErrorCode();
                                String msg = (null == result) ? "" : result.getMsg();
                                bbase.logE(String.format(Locale.US, "http result: server response failed: %s, result:%s", call.request().url().toString(), resp));

                                if (null != callback) {
                                    callback.onFailure(new HttpFailedException(errorCode, msg));
                                }
                            }
                        } else {
                            // A failed HTTP status is logged with its code, but the caller gets
                            // only a fixed message without that code.
                            bbase.logE(String.format(Locale.US, "http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (null != callback) {
                                callback.onFailure(new HttpFailedException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 异步请求，不校验服务器返回结果
     */
    protected <T> void enqueueAsync(final Request request, final Class<T> clazz, final DataCallback<T> callback) {

        // Same typed parsing as sendRequestForObject, but through the unchecked enqueueAsync, so
        // the envelope's success flag is never consulted and any 2xx body is parsed into clazz.
        enqueueAsync(request, new ResponseCallback() {
            @Override
            public void onFailure(HttpFailedException e) {
                if (null != callback) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String resp) {
                T data = null;
                boolean success = false;
                String error = "";
                try {
                    data = JsonHelper.fromJson(resp, clazz);
                    success = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    error = e.getMessage();
                }
                if (null != callback) {
                    if (success && null != data) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(new HttpFailedException(error));
                    }
                }
            }
        });
    }

    /**
     * 异步请求，不校验服务器返回结果
     */
    private void enqueueAsync(final Request request, final ResponseCallback callback) {
        getHttpClient().enqueue(request, new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                ThrowableExtension.printStackTrace(e);

                bbase.logE(String.format(Locale.US, "http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));

                if (null != callback) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpFailedException(e.getMessage()));
                        }
                    });
                }

            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                final boolean bResp = response.isSuccessful();
                final String resp = (bResp && null != response.body()) ? response.body().string() : "";

                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Any 2xx status counts as success, even with an empty body, and resp is
                        // handed over as-is.
                        if (bResp) {
                            if (null != callback) {
                                callback.onSuccess(resp);
                            }
                        } else {
                            bbase.logE(String.format(Locale.US, "http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (null != callback) {
                                callback.onFailure(new HttpFailedException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 执行请求， 并将结果返回
     */
    protected <T> T executeRequest(final Request request, final Class<T> clazz) throws HttpFailedException {
        // Waits on the calling thread for the whole round trip; envelope failures thrown by
        // executeRawRequest propagate unchanged, and only parsing errors are wrapped here.
        String resp = executeRawRequest(request);
        try {
            return JsonHelper.fromJson(resp, clazz);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpFailedException(e.getMessage());
        }
    }

    protected <V> PagesDataHttpResultBean<V> executePagesRequest(final Request request, final Class<V> clazz) throws HttpFailedException {

        // Same pages, nums and data parsing as sendRequestForPages, done synchronously; any parse
        // error, including one bad element, is rethrown as HttpFailedException.
        String resp = executeRawRequest(request);
        try {
            JSONObject rawData = new JSONObject(resp);
            PagesDataHttpResultBean<V> data = new PagesDataHttpResultBean<>();

            data.setPages(rawData.optInt("pages"));
            data.setNums(rawData.optInt("nums"));

            //解析data当中数据

            JSONArray dataA = rawData.optJSONArray("data");

            List<V> rawList = new ArrayList<>();
            if (dataA != null) {
                for (int i = 0; i < dataA.length(); i++) {
                    rawList.add(JsonHelper.fromJson(dataA.get(i).toString(), clazz));
                }
            }

            data.setData(rawList);

            return data;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * 同步请求 返回原始数据
     */
    protected String executeRawRequest(final Request request) throws HttpFailedException {
        try {

            // Unlike the enqueue paths, the response is handled directly on the caller's thread
            // with nothing posted.
            final Response response = getHttpClient().execute(request);
            final boolean bResp = response.isSuccessful();
            final String resp = (bResp && null != response.body()) ? response.body().string() : "";
            // A non-2xx status throws the same fixed message as the async paths, without the
            // status code.
            if (!bResp) {
                throw new HttpFailedException(" there is no response data from server");
            } else {
                boolean success = false;
                BaseHttpResultBean result = null;
                try {
                    if (!TextUtils.isEmpty(resp)) {
                        result = JsonHelper.fromJson(resp, BaseHttpResultBean.class);
                        success = true;
                    }

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                if (success && null != result && result.isSuccess()) {
                    return resp;
                } else {
                    // The same -1 and empty-message convention as the async path applies when the
                    // body is empty or unparsable.
                    int errorCode = (null == result) ? -1 : result.getErrorCode();
                    String msg = (null == result) ? "" : result.getMsg();
                    throw new HttpFailedException(errorCode, msg);
                }
            }

        } catch (final IOException e) {
            // IOExceptions from execute or from reading the body become HttpFailedException
            // carrying the same message.
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * Starts from HttpClient's URL builder with the given params, then adds a Cookie header of the
     * form auth_token=<token>, calling getAuthToken on each build.
     */
    protected Request.Builder buildAuthRequest(String endpoint, Map<String, Object> params) {
        Request.Builder builder = getHttpClient().newUrlBuilder(endpoint, params);
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));
        return builder;
    }

    protected Request.Builder buildOriginRequest(String endpoint, Map<String, Object> params) {
        // Same URL building as buildAuthRequest, but adds a fixed origin header instead of the
        // auth cookie.
        Request.Builder builder = getHttpClient().newUrlBuilder(endpoint, params);
        builder.addHeader("origin", "www.app-origin.example");
        return builder;
    }

    protected RequestBody buildRequestBody(final String params) {
        // Sends params as the body text under HttpClient's JSON media type; the string is not
        // checked to be JSON here.
        return RequestBody.create(HttpClient.JSON_MEDIA_TYPE, params);
    }

    protected String getBaseUrl() {
        String baseUrl = null;
        try {
            // If the first lookup throws, a ServerLocatingAssist is installed with setAssist and the lookup is retried
            // once; a second failure propagates.
            baseUrl = ServerLocator.getServerAddress();
        } catch (Exception ex) {
            ServerLocator.setAssist(new ServerLocatingAssist());
            baseUrl = ServerLocator.getServerAddress();
            ThrowableExtension.printStackTrace(ex);
        }
        // 已带协议头的地址原样返回
        if (baseUrl.startsWith("http://") || baseUrl.startsWith("https://")) {
            return baseUrl;
        }
        return "https://" + baseUrl + "/matrix/steps";
    }

    protected HttpClient getHttpClient() {
        // Each network call and URL builder in this class goes through this method, so a subclass
        // can override it to use another client; the default is the shared instance.
        return HttpClient.getInstance();
    }

    /**
     * Internal link between the enqueue methods and the typed wrappers: onSuccess receives the raw
     * body string, envelope-checked or not depending on which enqueue method delivered it.
     */
    protected interface ResponseCallback {

        void onSuccess(String resp);

        void onFailure(HttpFailedException e);
    }
}
