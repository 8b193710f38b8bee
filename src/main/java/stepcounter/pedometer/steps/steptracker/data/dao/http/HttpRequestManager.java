/*
 * Wraps one shared OkHttpClient, held in a lazily created singleton, and turns a path with
 * optional query parameters, headers and body into OkHttp requests. Each verb has a blocking
 * execute variant that returns the Response and an enqueue variant that hands the result to an
 * OkHttp Callback. Both variants build through buildRequest, which starts from buildGetBuilder and
 * then swaps in the method chosen by an internal int code. newBuilderWithUrl, enqueue and execute
 * expose the same client and query building to callers that set headers and method themselves.
 */
package stepcounter.pedometer.steps.steptracker.data.dao.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * http请求管理器
 *
 */
public class HttpRequestManager {
    /**
     * Media-Type
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Private codes that select the HTTP verb in buildRequest; because buildRequest is public,
     * outside callers must pass the raw numbers 0 to 5, and any other value throws
     * IllegalArgumentException.
     */
    private static final int METHOD_GET = 0;

    private static final int METHOD_POST = 1;

    private static final int METHOD_PUT = 2;

    private static final int METHOD_PATCH = 3;

    private static final int METHOD_DELETE = 4;

    private static final int METHOD_HEAD = 5;

    /**
     * okhttp client
     */
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation makes that creation thread-safe. Every caller therefore shares one client,
     * with its connection pool and its timeouts of 30 s for connect and read and 60 s for write.
     */
    private static class InstanceHolder {
        private static HttpRequestManager INSTANCE = new HttpRequestManager();
    }

    public static HttpRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Blocks the calling thread until the response arrives or a timeout hits; the caller owns the
     * returned Response and its body.
     */
    public Response executeGet(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers) throws IOException {
        Request request = buildRequestWithoutBody(METHOD_GET, reqPath, params, headers);
        return httpClient.newCall(request).execute();
    }

    public void enqueueGet(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, Callback callback) {
        Request request = buildRequestWithoutBody(METHOD_GET, reqPath, params, headers);
        // Checked before the call is created, so a null callback throws IllegalArgumentException
        // before anything is sent.
        checkNotNull(callback);
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
    }

    public Response executePost(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        // POST needs a body, so a null one is rejected here with IllegalArgumentException; PATCH
        // does the same below.
        checkNotNull(body);
        Request request = buildRequest(METHOD_POST, reqPath, params, headers, body);
        return httpClient.newCall(request).execute();
    }

    public void enqueuePost(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(METHOD_POST, reqPath, params, headers, body);
        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * The DELETE body is optional; with a null body buildRequest sends a bodiless DELETE.
     */
    public Response executeDelete(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body) throws IOException {
        Request request = buildRequest(METHOD_DELETE, reqPath, params, headers, body);
        return httpClient.newCall(request).execute();
    }

    public void enqueueDelete(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body, Callback callback) {
        checkNotNull(callback);
        Request request = buildRequest(METHOD_DELETE, reqPath, params, headers, body);
        httpClient.newCall(request).enqueue(callback);
    }

    public Response executePatch(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        checkNotNull(body);
        Request request = buildRequest(METHOD_PATCH, reqPath, params, headers, body);
        return httpClient.newCall(request).execute();
    }

    public void enqueuePatch(String reqPath, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(METHOD_PATCH, reqPath, params, headers, body);
        httpClient.newCall(request).enqueue(callback);
    }

    public RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON_MEDIA_TYPE, json);
    }

    private Request buildRequestWithoutBody(int method, String reqPath, Map<String, Object> params, Map<String, String> headers) {
        return buildRequest(method, reqPath, params, headers, null);
    }

    public Request buildRequest(int method, String reqPath, Map<String, Object> params, Map<String, String> headers, RequestBody body) {
        // buildGetBuilder has already set GET, and each case below replaces it, so the method of
        // the built request is decided only in this switch.
        Request.Builder builder = buildGetBuilder(reqPath, params, headers);
        switch (method) {
            case METHOD_GET:
                builder.get();
                break;
            case METHOD_POST:
                builder.post(body);
                break;
            case METHOD_PUT:
                builder.put(body);
                break;
            case METHOD_PATCH:
                builder.patch(body);
                break;
            case METHOD_DELETE:
                if (body != null) {
                    builder.delete(body);
                } else {
                    builder.delete();
                }
                break;
            case METHOD_HEAD:
                builder.head();
                break;
            default:
                throw new IllegalArgumentException("http method type unsupported: " + method);
        }
        return builder.build();
    }

    /**
     * Unlike buildRequest, this adds no headers and sets no method, so OkHttp's default GET
     * applies until the caller changes it; BaseHttpDao builds its auth and origin requests on
     * this.
     */
    public Request.Builder newBuilderWithUrl(String reqPath, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder();
        builder.url(appendQuery(reqPath, params));
        return builder;
    }


    /**
     * Sends an already built request on the shared client; enqueue returns at once, and OkHttp
     * runs the callback on its own worker thread.
     */
    public void enqueue(Request request, Callback callback) {
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
    }

    public Response execute(Request request) throws IOException {
        return httpClient.newCall(request).execute();
    }



    /**
     * 构造GET请求
     * @param reqPath 请求路径
     * @param params 请求参数
     * @param header 请求头参数
     * @return builder
     */
    private Request.Builder buildGetBuilder(String reqPath, Map<String, Object> params, Map<String, String> header) {
        Request.Builder builder = new Request.Builder();
        builder.get()
                .url(appendQuery(reqPath, params));
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /**
     * 将参数拼接到请求路径后
     * @param reqPath 请求路径
     * @param params 参数
     * @return 拼接后的url
     */
    private String appendQuery(String reqPath, Map<String, Object> params) {
        // A null path becomes "". Example: path "/a" with params {page=2, size=null, ""=x, day=5}
        // gives "/a?page=2&day=5". Entries with an empty key or a null value are skipped, the
        // first kept entry gets "?" and later ones "&", and each value is appended through its
        // toString() as it is, in the map's iteration order.
        StringBuilder urlBuilder = new StringBuilder(reqPath == null ? "" : reqPath);
        if (params != null) {
            //拼装请求路径
            boolean isFirstParam = true;
            StringBuilder queryBuilder = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    queryBuilder.append(isFirstParam ? "?" : "&");
                    queryBuilder.append(entry.getKey());
                    queryBuilder.append("=");
                    queryBuilder.append(entry.getValue());
                    isFirstParam = false;
                }
            }
            urlBuilder.append(queryBuilder.toString());
        }
        return urlBuilder.toString();
    }

    /**
     * A null argument is reported as IllegalArgumentException, not NullPointerException.
     */
    private void checkNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("param couldn't be null");
        }
    }


    /**
     * Gives subclasses the shared client itself, with its configured timeouts.
     */
    protected OkHttpClient getClient() {
        return httpClient;
    }
}
