/*
 * Sends GET and JSON POST calls through one shared OkHttp client with 10-second connect and read
 * timeouts. get and post check the URL, buildRequest assembles the URL, an optional auth cookie
 * and an optional body, and the call is enqueued so it runs off the caller's thread. wrapCallback
 * turns OkHttp's results into HttpCallback notifications. A 200 with a body is parsed by Gson into
 * the callback's declared type, other codes are reported as success with a null result, and
 * transport or parse errors are reported as failures.
 */
package com.daltedex.colibrow.sharekits.httputils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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

public class HttpUtils {
    private static HttpUtils instance;
    private OkHttpClient client;

    private HttpUtils() {
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                                           .readTimeout(10, TimeUnit.SECONDS)
                                           .build();
    }

    /**
     * Creates the client on the first call and returns that same instance on later calls.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * Query parameters are appended to uri, and a null query leaves it unchanged. With no body,
     * the builder's default GET method is used.
     */
    public void get(String uri, Map<String, Object> query, String token, HttpCallback callback) {
        if (TextUtils.isEmpty(uri) && callback != null) {
            callback.notifyFailure(new IllegalArgumentException("Url is empty."));
            return;
        }
        Request request = buildRequest(uri, query, null, token);
        client.newCall(request).enqueue(wrapCallback(callback));
    }

    /**
     * Serializes entity to JSON with Gson and sends it as an application/json POST body. A
     * non-empty token travels as an auth_token cookie.
     */
    public void post(String uri, Object entity, String token, HttpCallback callback) {
        if (TextUtils.isEmpty(uri) && callback != null) {
            callback.notifyFailure(new IllegalArgumentException("Url is empty."));
            return;
        }
        String json = new Gson().toJson(entity);
        Request request = buildRequest(uri, null, RequestBody.create(JSON_TYPE, json), token);
        client.newCall(request).enqueue(wrapCallback(callback));
    }

    private Request buildRequest(String uri,
                                 Map<String, Object> query,
                                 RequestBody body,
                                 String token) {
        Request.Builder builder = new Request.Builder();
        if (query != null) {
            builder.url(uri.concat(buildQuery(query)));
        } else {
            builder.url(uri);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Cookie", "auth_token=" + token);
        }
        if (body != null) {
            builder.post(body);
        }
        return builder.build();
    }

    /**
     * A null callback is allowed: failures are dropped and responses are closed unread.
     */
    private Callback wrapCallback(final HttpCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.notifyFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback == null) {
                    response.close();
                    return;
                }

                int code = response.code();
                // Only exactly 200 is parsed. A 201 or a 404, for example, falls to the else
                // branch and reaches onSuccess with its code and a null result, so clients must
                // check the code.
                if (code == 200 && response.body() != null) {
                    Gson gson = new Gson();
                    try {
                        // string() reads the whole body and closes it, so this path needs no
                        // separate close.
                        String json = response.body().string();
                        Object result = gson.fromJson(json, callback.getType());
                        callback.notifySuccess(code, result);
                    } catch (IOException e) {
                        callback.notifyFailure(e);
                    } catch (JsonParseException e) {
                        callback.notifyFailure(e);
                    }
                } else {
                    // Closing releases the connection, because the body is never read here.
                    response.close();
                    callback.notifySuccess(code, null);
                }
            }
        };
    }

    /**
     * Builds "?k1=v1&k2=v2" from the map in its iteration order. An empty map, or one whose values
     * are all null, yields an empty string.
     */
    private String buildQuery(Map<String, Object> query) {
        StringBuilder queries = new StringBuilder();
        for (Map.Entry<String, Object> entry : query.entrySet()) {
            appendParam(queries, entry.getKey(), entry.getValue());
        }
        // The first "&" becomes the "?" that starts the query string
        if (queries.length() > 0) queries.replace(0, 1, "?");
        return queries.toString();
    }

    private void appendParam(StringBuilder builder, String key, Object value) {
        // Null values are skipped; values are URL-encoded, keys appended as they are, so {a=1,
        // b=x y} gives "&a=1&b=x%20y".
        if (builder == null || value == null) return;
        builder.append("&");
        builder.append(key);
        builder.append("=");
        builder.append(Uri.encode(String.valueOf(value)));
    }

    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
}
