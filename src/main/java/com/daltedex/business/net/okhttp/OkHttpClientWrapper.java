/*
 * Wraps one shared OkHttpClient and turns GET and JSON POST calls into asynchronous requests whose
 * results come back through HttpCallback. get and postJson both build the request in buildRequest,
 * which adds the query string and the auth cookie, then enqueue it. toOkCallback adapts the OkHttp
 * callback and reads a response body only for status 200.
 */
package com.daltedex.business.net.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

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

public class OkHttpClientWrapper {
    private static OkHttpClientWrapper instance;
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;

    private OkHttpClientWrapper() {
        // Connect and read timeouts of 10 seconds apply to every request sent through this
        // wrapper.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Created lazily on first use; later calls return the same wrapper and client.
     */
    public static OkHttpClientWrapper getInstance() {
        if (instance == null) {
            instance = new OkHttpClientWrapper();
        }

        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void get(String url, Map<String, Object> params, String cookie, final HttpCallback callback) {
        // An empty url is reported through the callback on the main thread instead of building a
        // request.
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.dispatchError(new IllegalArgumentException("Url is empty."));
        } else {
            Request request = buildRequest(url, params, null, cookie);
            Call call = client.newCall(request);
            call.enqueue(toOkCallback(callback));
        }
    }

    public void postJson(String url, Object params, String cookie, final HttpCallback callback) {
        if (TextUtils.isEmpty(url) && callback != null) {
            callback.dispatchError(new IllegalArgumentException("Url is empty."));
        } else {
            Gson gson = new Gson();
            // The whole params object becomes the JSON body; a Map becomes a JSON object of its
            // entries.
            String json = gson.toJson(params);
            RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);

            Request request = buildRequest(url, null, body, cookie);
            Call call = client.newCall(request);
            call.enqueue(toOkCallback(callback));
        }
    }

    private Request buildRequest(String url, Map<String, Object> params, RequestBody body, String cookie) {
        Request.Builder builder = new Request.Builder();
        if (params != null) {
            // The query string is appended directly, so url must not already carry one; an empty
            // map appends nothing.
            builder.url(url.concat(toQueryString(params)));
        } else {
            builder.url(url);
        }

        if (!TextUtils.isEmpty(cookie)) {
            // The cookie value is sent as auth_token; for example, a token abc gives Cookie:
            // auth_token=abc.
            builder.addHeader("Cookie", "auth_token=" + cookie);
        }

        // With a body the request becomes a POST; without one the builder's default GET is used.
        if (body != null) {
            builder.post(body);
        }

        return builder.build();
    }

    private Callback toOkCallback(final HttpCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.dispatchError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) {
                    response.close();
                } else {
                    int code = response.code();

                    // Only a 200 with a body is read, and string() consumes and closes that body.
                    if (code == 200 && response.body() != null) {
                        try {
                            String data = response.body().string();
                            callback.dispatchResponse(code, data);
                        } catch (IOException e) {
                            callback.dispatchError(e);
                        } catch (JsonSyntaxException e) {
                            callback.dispatchError(e);
                        }
                    } else {
                        // Other codes, such as 304, are closed unread and reported with null
                        // content, leaving callers only the status code.
                        response.close();
                        callback.dispatchResponse(code, null);
                    }
                }
            }
        };
    }

    /**
     * For example, {a=1, b=2} gives "?a=1&b=2" in HashMap order. Values are URL-encoded and null
     * values are dropped; if all are null, the result is just "?".
     */
    private String toQueryString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        String k;
        Object v;

        for (Map.Entry<String, Object> param : params.entrySet()) {
            k = param.getKey();
            v = param.getValue();
            appendParam(sb, k, v);
        }
        // Each appended pair starts with &, so replacing the first character turns that leading &
        // into ?; an empty map returns an empty string.
        if (params.size() > 0) {
            sb.replace(0, 1, "?");
        }

        return sb.toString();
    }

    private void appendParam(StringBuilder sb, String k, Object v) {
        if (sb == null) {
            return;
        }
        if (v == null) {
            return;
        }
        // Only the value is URL-encoded; the key is appended as it is.
        sb.append("&");
        sb.append(k);
        sb.append("=");
        sb.append(Uri.encode(String.valueOf(v)));
    }
}
