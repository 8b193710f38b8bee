/*
 * Builds and runs HTTP requests through one OkHttp client configured with fixed timeouts and an
 * optional interceptor. Each execute or enqueue method turns a URL, optional query parameters and
 * optional headers into a Request through buildRequest. buildRequest starts from
 * newRequestBuilder, which sets the URL, query string and headers, and then sets the method and
 * body. Execute methods block the calling thread and return the Response; enqueue methods hand the
 * call to OkHttp's dispatcher and report through the given Callback. The interceptor is read only
 * when a HttpClient is constructed, so it must be registered before the shared instance is first
 * requested.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.InterceptorHolder;

/**
 * 类说明： Http client using OkHttp
 */
public class HttpClient {

    /**
     * 请求方式
     */
    private static final int METHOD_GET = 0;
    private static final int METHOD_POST = 1;
    private static final int METHOD_PUT = 2;
    private static final int METHOD_PATCH = 3;
    private static final int METHOD_DELETE = 4;
    private static final int METHOD_HEAD = 5;

    /**
     * Marks bodies built by createBody as JSON encoded in UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built once in the constructor and reused for every call, so all requests from this instance
     * share its timeouts, interceptor and connection pool.
     */
    private OkHttpClient client;

    /**
     * Returns the lazily created shared instance; the public constructor still allows separate
     * instances, each with its own OkHttpClient.
     */
    public static HttpClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public HttpClient() {
        // Connect and read time out after 30 seconds, writes after 60.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        // With no interceptor registered, the client still works without one and only logs a
        // warning.
        if (InterceptorHolder.getInterceptor() != null) {
            builder.addInterceptor(InterceptorHolder.getInterceptor());
        } else {
            Log.w("http", "NetPerform interceptor is empty");
        }

        client = builder.build();
    }

    /**
     * Get 请求（同步）
     */
    public Response executeGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers) throws IOException {
        // The caller owns the returned Response and must close it; network failures surface as
        // IOException.
        Request request = buildRequest(METHOD_GET, url, params, headers);
        return client.newCall(request).execute();
    }

    /**
     * Get 请求（异步）
     */
    public void enqueueGet(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, Callback callback) {
        Request request = buildRequest(METHOD_GET, url, params, headers);
        // The request is built before the callback is checked, so a null callback throws
        // IllegalArgumentException and no call is started.
        checkNotNull(callback);
        client.newCall(request).enqueue(callback);
    }

    /**
     * Post 请求（同步）
     */
    public Response executePost(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        // POST needs a body; a null body throws IllegalArgumentException before any request is
        // built.
        checkNotNull(body);
        Request request = buildRequest(METHOD_POST, url, params, headers, body);
        return client.newCall(request).execute();
    }

    /**
     * Post 请求（异步）
     */
    public void enqueuePost(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(METHOD_POST, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    /**
     * Delete 请求（同步）
     */
    public Response executeDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body) throws IOException {
        // The body is optional here: buildRequest sends a DELETE without a body when it is null.
        Request request = buildRequest(METHOD_DELETE, url, params, headers, body);
        return client.newCall(request).execute();
    }

    /**
     * Delete 请求（异步）
     */
    public void enqueueDelete(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, @Nullable RequestBody body, Callback callback) {
        checkNotNull(callback);
        Request request = buildRequest(METHOD_DELETE, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    /**
     * Patch 请求（同步）
     */
    public Response executePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body) throws IOException {
        checkNotNull(body);
        Request request = buildRequest(METHOD_PATCH, url, params, headers, body);
        return client.newCall(request).execute();
    }

    /**
     * Patch 请求（异步）
     */
    public void enqueuePatch(String url, @Nullable Map<String, Object> params, @Nullable Map<String, String> headers, RequestBody body, Callback callback) {
        checkNotNull(body);
        checkNotNull(callback);
        Request request = buildRequest(METHOD_PATCH, url, params, headers, body);
        client.newCall(request).enqueue(callback);
    }

    /**
     * 创建请求Body
     */
    public RequestBody createBody(String content) {
        // Wraps a string, such as serialized JSON, with JSON_MEDIA_TYPE.
        return RequestBody.create(JSON_MEDIA_TYPE, content);
    }

    private Request buildRequest(int method, String url, Map<String, Object> params, Map<String, String> headers) {
        // Only reached with METHOD_GET, so the null body is never used.
        return buildRequest(method, url, params, headers, null);
    }

    public Request buildRequest(int method, String url, Map<String, Object> params,
                                Map<String, String> headers, RequestBody body) {
        // newRequestBuilder already sets GET; the switch replaces it for every other method type.
        Request.Builder builder = newRequestBuilder(url, params, headers);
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
                // Any value other than the six constants, for example 6, throws
                // IllegalArgumentException.
                throw new IllegalArgumentException("http method type unsupported: " + method);
        }

        return builder.build();
    }

    /**
     * Returns a builder with only the URL and query string set; the caller adds headers, method
     * and body, then runs the built request through enqueue or execute.
     */
    public Request.Builder newUrlBuilder(String url, Map<String, Object> params) {
        Request.Builder builder = new Request.Builder();
        builder.url(appendParams(url, params));
        return builder;
    }

    /**
     * Runs a request the caller built through the same client, so it gets the same timeouts and
     * interceptor.
     */
    public void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    private Request.Builder newRequestBuilder(String url, Map<String, Object> params, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();
        builder.get().url(appendParams(url, params));

        // A null map adds no headers; each entry is added with addHeader.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return builder;
    }

    /**
     * Appends each non-empty key with a non-null value as key=value, in the map's iteration order:
     * the first pair goes after '?' and the rest after '&'. For example, url "/steps" with {a=1,
     * b=null, c=x} gives "/steps?a=1&c=x". A null url yields just the query string, and a null or
     * empty map leaves the url unchanged.
     */
    private String appendParams(String url, Map<String, Object> params) {
        String newUrl = url == null ? "" : url;
        if (params != null) {
            StringBuilder paramBuilder = new StringBuilder();
            boolean firstParam = true;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    paramBuilder.append(firstParam ? "?" : "&");
                    paramBuilder.append(entry.getKey());
                    paramBuilder.append("=");
                    paramBuilder.append(entry.getValue());
                    firstParam = false;
                }
            }
            newUrl = newUrl.concat(paramBuilder.toString());
        }

        return newUrl;
    }

    /**
     * Throws IllegalArgumentException for a null argument.
     */
    private void checkNotNull(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("param couldn't be null");
        }
    }

    /**
     * Exposes the configured client to subclasses.
     */
    protected OkHttpClient getClient() {
        return client;
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first used, on the first
     * getInstance call, and class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {

        private static HttpClient INSTANCE = new HttpClient();
    }
}
