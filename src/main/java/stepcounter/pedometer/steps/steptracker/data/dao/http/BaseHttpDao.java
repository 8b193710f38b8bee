/*
 * Base for HTTP DAOs that send OkHttp requests through the shared HttpRequestManager and turn the
 * responses into typed results. The asynchronous helpers funnel into enqueueCallback, which checks
 * the HTTP status, reads the body, validates it as a BaseHttpResultBean envelope and re-posts the
 * outcome through MainThreadExecutor; enqueueRawResult does the same without the envelope check.
 * The protected helpers then parse the accepted body with JsonUtils, either into a single class or
 * into a paged PagesDataHttpResultBean. executeForBody applies the same envelope check
 * synchronously and throws HttpFailedException instead of calling back. Subclasses build their
 * requests with buildAuthRequest or buildOriginRequest, using getServerUrl, and supply getPath.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.func.noah.activate.ActivateGate;
import com.daltedex.business.utils.JsonUtils;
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

import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback;
import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback;
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException;
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.BaseHttpResultBean;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.PagesDataHttpResultBean;
import stepcounter.pedometer.steps.steptracker.data.dao.login.LoginInfoManager;

/**
 * Http DAO基类
 *
 */

public abstract class BaseHttpDao {
    public static final int SUCCESS_CODE = 1;

    public static final int DEFAULT_PAGE_SIZE = 15;

    /**
     * Marker value at the very bottom of the int range, so it stays apart from any count or index
     * that is zero or positive.
     */
    public static final int INVALID_VALUE = Integer.MIN_VALUE;

    /**
     * 执行获取原始数据的请求
     * @param request
     * @param callRaw
     */
    protected void enqueueRawCallback(Request request, ResultCallback callRaw) {
        // Goes through enqueueCallback, so callRaw receives the body only after the HTTP status
        // and the BaseHttpResultBean envelope have both passed; enqueueRawResult is the path that
        // skips the envelope check.
        enqueueCallback(request, callRaw);
    }

    /**
     * 执行无需返回值的http请求
     * @param request
     * @param callback 响应回调
     */
    protected void enqueueWithListener(Request request, final ActionCallback callback) {
        // The accepted body is dropped and only success or failure is forwarded; with a null
        // callback the request still runs, and failures are only logged by enqueueCallback.
        enqueueCallback(request, new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(HttpFailedException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }
        });
    }

    /**
     * 执行并解析
     * @param request http请求
     * @param cls 解析出的类对象
     * @param callback 回调
     * @param <T> 需要的类对象
     */
    protected <T> void enqueueAndParse(Request request, final Class<T> cls, final HttpResultCallback<T> callback) {
        enqueueCallback(request, new ResultCallback() {
            @Override
            public void onFailure(HttpFailedException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(String content) {
                boolean parseSuccess = true;
                String msg = "";
                T result = null;
                try {
                    // The whole accepted body, envelope fields included, is parsed into cls,
                    // because enqueueCallback passes the body through unchanged; cls is therefore
                    // matched against the full response JSON.
                    result = JsonUtils.fromJson(content, cls);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    parseSuccess = false;
                    msg = e.getMessage();
                }
                if (callback != null) {
                    // A parse that throws and a parse that yields null both end as failure; in the
                    // null case the message stays the empty string it started as.
                    if (parseSuccess && result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(new HttpFailedException(msg));
                    }
                }
            }
        });
    }

    /**
     * 执行并解析
     * @param request http请求
     * @param cls 解析出的类对象
     * @param callback 回调
     * @param <V> 需要的类对象
     */
    protected <V> void enqueuePagesAndParse(Request request, final Class<V> cls, final HttpResultCallback<PagesDataHttpResultBean<V>> callback) {
        enqueueCallback(request, new ResultCallback() {
            @Override
            public void onFailure(HttpFailedException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(String content) {
                boolean parseSuccess = true;
                String msg = "";
                PagesDataHttpResultBean<V> resultBean = null;
                try {
                    // The body was already accepted as an envelope by enqueueCallback and is read
                    // again here as a plain JSONObject for the paging fields. Example:
                    // {"pages":3,"nums":40,"data":[a,b]} gives pages 3, nums 40 and a two-item
                    // list, and a missing pages or nums becomes 0 through optInt.
                    JSONObject json = new JSONObject(content);
                    resultBean = new PagesDataHttpResultBean<>();
                    resultBean.setPages(json.optInt("pages"));
                    resultBean.setNums(json.optInt("nums"));

                    JSONArray data = json.optJSONArray("data");
                    List<V> vList = new ArrayList<>();
                    // A missing or non-array data field leaves the bean with an empty list, not
                    // null; a single element that fails to parse throws and fails the whole page.
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            vList.add(JsonUtils.fromJson(data.get(i).toString(), cls));
                        }
                    }

                    resultBean.setData(vList);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    parseSuccess = false;
                    msg = e.getMessage();
                }
                if (callback != null) {
                    // When parseSuccess is true, resultBean is always non-null, because it is
                    // assigned right after the JSONObject parse, the only step before it that can
                    // throw.
                    if (parseSuccess) {
                        callback.onSuccess(resultBean);
                    } else {
                        callback.onFailure(new HttpFailedException(msg));
                    }
                }
            }
        });
    }

    /**
     * 执行http请求
     * @param request http请求
     * @param callback 回调
     */
    private void enqueueCallback(Request request, final ResultCallback callback) {
        // Every outcome, transport errors included, is re-posted through MainThreadExecutor
        // instead of running on OkHttp's worker thread; when callback is set, exactly one of
        // onSuccess or onFailure fires per request.
        getHttpManager().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The IOException covers connection failures, timeouts and cancellation; only its
                // message is carried into HttpFailedException, with no error code.
                ThrowableExtension.printStackTrace(e);
                bbase.logE(String.format(Locale.US, "http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
                if (callback != null) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpFailedException(e.getMessage()));
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() does blocking I/O, so the body is read here on OkHttp's callback
                // thread, and the posted Runnable captures only the resulting String and the
                // status flag; a non-2xx response is not read and gives "".
                final boolean isSuccess = response.isSuccessful();
                // 响应内容
                final String body = isSuccess && response.body() != null ? response.body().string() : "";
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            boolean parseSuccess = true;
                            BaseHttpResultBean httpResult = null;
                            try {
                                // 验证结果
                                if (!TextUtils.isEmpty(body)) {
                                    // An empty body counts as a parse failure, so a 2xx response
                                    // without content is reported with code -1 and an empty
                                    // message.
                                    httpResult = JsonUtils.fromJson(body, BaseHttpResultBean.class);
                                } else {
                                    parseSuccess = false;
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                                parseSuccess = false;
                            }
                            // The envelope check fails in three ways: an empty body, JSON that
                            // throws during parsing, or an envelope whose isSuccess() is false.
                            // Only the last case carries the server's error code and message; the
                            // other two report -1 and an empty message.
                            if (!parseSuccess || httpResult == null || !httpResult.isSuccess()) {
                                int code = httpResult == null ? -1 : httpResult.getErrorCode();
                                String msg = httpResult == null ? "" : httpResult.getMsg();
                                bbase.logE(String.format(Locale.US, "http result: server response failed: %s, result:%s", call.request().url().toString(), body));
                                if (callback != null) {
                                    callback.onFailure(new HttpFailedException(code, msg));
                                }
                                // Returning here keeps a rejected envelope from also reaching
                                // onSuccess below.
                                return;
                            }
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else {
                            // The HTTP status code is written only to the log; the callback
                            // receives a fixed message with no code.
                            bbase.logE(String.format(Locale.US, "http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (callback != null) {
                                callback.onFailure(new HttpFailedException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 执行并解析
     * @param request http请求
     * @param cls 解析出的类对象
     * @param callback 回调
     * @param <T> 需要的类对象
     */
    protected <T> void enqueueAndParseRaw(Request request, final Class<T> cls, final HttpResultCallback<T> callback) {
        // Parses through enqueueRawResult, so any 2xx body goes straight into JsonUtils for cls,
        // including an empty body or one whose envelope reports failure.
        enqueueRawResult(request, new ResultCallback() {
            @Override
            public void onFailure(HttpFailedException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onSuccess(String content) {
                boolean parseSuccess = true;
                String msg = "";
                T result = null;
                try {
                    result = JsonUtils.fromJson(content, cls);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    parseSuccess = false;
                    msg = e.getMessage();
                }
                if (callback != null) {
                    if (parseSuccess && result != null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(new HttpFailedException(msg));
                    }
                }
            }
        });
    }


    /**
     * Same threading and transport-error handling as enqueueCallback, but every 2xx body is handed
     * over unchecked, the empty string included.
     */
    private void enqueueRawResult(Request request, final ResultCallback callback) {
        getHttpManager().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                ThrowableExtension.printStackTrace(e);
                bbase.logE(String.format(Locale.US, "http result: onFailure: %s, msg:%s", call.request().url().toString(), e.getMessage()));
                if (callback != null) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(new HttpFailedException(e.getMessage()));
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final boolean isSuccess = response.isSuccessful();
                // 响应内容
                final String body = isSuccess && response.body() != null ? response.body().string() : "";
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if (callback != null) {
                                callback.onSuccess(body);
                            }
                        } else {
                            bbase.logE(String.format(Locale.US, "http result: request failed: %s, http_code:%d", call.request().url().toString(), response.code()));
                            if (callback != null) {
                                callback.onFailure(new HttpFailedException(" there is no response data from server"));
                            }
                        }
                    }
                });
            }
        });
    }




    /**
     * 执行任务
     * @param request http请求
     * @param cls 解析出的类对象
     * @param <T> 需要的类对象
     * @return 执行结果
     * @throws HttpFailedException 网络或者后台返回错误结果抛出该异常
     */
    protected <T> T executeAndParse(Request request, Class<T> cls) throws HttpFailedException {
        // Runs synchronously, so it blocks the calling thread for the whole call, up to
        // HttpRequestManager's timeouts; on Android it must stay off the main thread.
        String result = executeForBody(request);
        try {
            return JsonUtils.fromJson(result, cls);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * 执行任务, 带分页数据
     * @param request http请求
     * @param cls 解析出的类对象
     * @param <V> 需要的类对象
     * @return 执行结果(不可为空)
     * @throws HttpFailedException 网络或者后台返回错误结果抛出该异常
     */
    protected <V> PagesDataHttpResultBean<V> executePagesAndParse(Request request, Class<V> cls) throws HttpFailedException {
        // Same paging parse as enqueuePagesAndParse, but a failure, including a single bad element
        // in data, is thrown as HttpFailedException carrying the parser's message.
        String result = executeForBody(request);
        try {
            JSONObject json = new JSONObject(result);
            PagesDataHttpResultBean<V> resultBean = new PagesDataHttpResultBean<>();
            resultBean.setPages(json.optInt("pages"));
            resultBean.setNums(json.optInt("nums"));

            JSONArray data = json.optJSONArray("data");
            List<V> vList = new ArrayList<>();
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    vList.add(JsonUtils.fromJson(data.get(i).toString(), cls));
                }
            }

            resultBean.setData(vList);
            return resultBean;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * 执行request
     * @param request http请求
     * @return String响应内容
     * @throws HttpFailedException 网络或者后台返回错误结果抛出该异常
     */
    protected String executeForBody(Request request) throws HttpFailedException {
        try {
            // The Response is obtained synchronously, and every failure below ends in
            // HttpFailedException; an IOException from the call or from reading the body is
            // rewrapped by the outer catch.
            Response response = getHttpManager().execute(request);

            // 响应内容
            String body = response.isSuccessful() && response.body() != null ? response.body().string() : "";

            if (!response.isSuccessful()) {
                throw new HttpFailedException(" there is no response data from server");
            }

            boolean parseSuccess = true;
            BaseHttpResultBean httpResult = null;
            try {
                // 验证结果
                if (!TextUtils.isEmpty(body)) {
                    httpResult = JsonUtils.fromJson(body, BaseHttpResultBean.class);
                } else {
                    parseSuccess = false;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                parseSuccess = false;
            }
            // Same envelope rule as enqueueCallback: an empty body or unparsable JSON gives code
            // -1 with an empty message, and a parsed envelope that is not successful gives the
            // server's own code and message.
            if (!parseSuccess || httpResult == null || !httpResult.isSuccess()) {
                int code = httpResult == null ? -1 : httpResult.getErrorCode();
                String msg = httpResult == null ? "" : httpResult.getMsg();
                throw new HttpFailedException(code, msg);
            }
            return body;
        } catch (IOException e) {
            throw new HttpFailedException(e.getMessage());
        }
    }

    /**
     * 构建鉴权请求
     * @param reqPath 接口uri
     * @param uriParams 拼接在uri中的参数
     * @return 请求Builder
     */
    protected Request.Builder buildAuthRequest(String reqPath, Map<String, Object> uriParams) {
        Request.Builder builder = getHttpManager().newBuilderWithUrl(reqPath, uriParams);
        // Sends the token as a cookie named auth_token. The builder carries only the URL and this
        // header, so the caller still sets the method and body; OkHttp uses GET if no method is
        // set.
        builder.addHeader("Cookie", String.format("auth_token=%s", getAuthToken()));
        return builder;
    }

    /**
     * 构建跨域请求
     * @param reqPath 接口uri
     * @param uriParams 拼接在uri中的参数
     * @return 请求Builder
     */
    protected Request.Builder buildOriginRequest(String reqPath, Map<String, Object> uriParams) {
        Request.Builder builder = getHttpManager().newBuilderWithUrl(reqPath, uriParams);
        // Adds a fixed origin header; as in buildAuthRequest, no method is set, so the caller
        // chooses one.
        builder.addHeader("origin", "www.origin-host.example");
        return builder;
    }

    /**
     * 构建json请求正文
     * @param content json字符串
     * @return RequestBody json请求正文
     */
    protected RequestBody buildJsonBody(String content) {
        // Uses the same JSON media type as HttpRequestManager.createJsonBody, so both give the
        // same body for the same string.
        return RequestBody.create(HttpRequestManager.JSON_MEDIA_TYPE, content);
    }

    /**
     * 获取用户token
     * @return token
     */
    protected String getAuthToken() {
        //优先使用本地存储的token
        String token = LoginInfoManager.getInstance().getToken();
        // The locally stored login token wins; a null or empty one falls back to ActivateGate's
        // token for the app context, which is then used as it is.
        return TextUtils.isEmpty(token) ? ActivateGate.getToken(bbase.getContext()) : token;
    }

    /**
     * 获取服务器地址
     * @return 服务器地址
     */
    protected String getServerUrl() {
        String ret = "";
        try {
            // If the first lookup throws, ServerLocator is given a ServerLocatingAssist and asked
            // again; an exception from that second call is not caught and reaches the caller.
            ret = ServerLocator.getServerAddress();
        } catch (Exception e) {
            ServerLocator.setAssist(new ServerLocatingAssist());
            ret = ServerLocator.getServerAddress();
            ThrowableExtension.printStackTrace(e);
        }
        // 只有缺少协议头的地址才补全协议头与路径
        if (!ret.startsWith("http://") && !ret.startsWith("https://")) {
            // The prefix checks are case-sensitive, and a value that already has a scheme gets
            // nothing appended, so such a value must already include the wanted path.
            return "https://" + ret + "/matrix/steps";
        }
        return ret;
    }

    /**
     * 获取http请求管理实例
     * @return 实例对象
     */
    protected HttpRequestManager getHttpManager() {
        // Protected so a subclass can substitute another manager; every send and every request
        // builder in this class goes through this method.
        return HttpRequestManager.getInstance();
    }

    public abstract String getPath();

    /**
     * String-level contract between the enqueue helpers: onSuccess receives the accepted body text
     * and onFailure an HttpFailedException, and each request reaches exactly one of them.
     */
    protected interface ResultCallback {
        void onSuccess(String content);

        void onFailure(HttpFailedException exception);
    }
}
