/*
 * Sends requests to the configured host for the registered HTTP manager. The three auth-related
 * methods go through sendRequest, which POSTs the parameters as a JSON body. requestHttps,
 * requestHttp and requestAdConfig go through sendRequestWithScheme, which issues a GET with the
 * parameters in the query string. Both paths build the same device parameters first, let the
 * caller's map override them, and join scheme, host and path; for HTTPS they fall back to the auth
 * token as the cookie. Responses reach the caller's HttpCallback through OkHttpClientWrapper.
 */
package com.daltedex.business.net;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpCallback;
import com.daltedex.business.net.okhttp.OkHttpClientWrapper;
import com.daltedex.business.utils.DeviceUtils;
import com.daltedex.business.utils.NetworkConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

public final class HttpManagerImpl implements HttpManager {
    private static volatile HttpManagerImpl instance;

    private static final Object LOCK = new Object();

    @Override
    public void requestHttpsNoAuth(String apiUrl, Map<String, Object> params,
                                   HttpCallback httpCallback) {
        // The null cookie still ends up as the auth token, because sendRequest substitutes it for
        // any empty cookie over HTTPS.
        sendRequest(apiUrl, params, httpCallback, true, null);
    }

    @Override
    public void requestHttpsWithAuth(String apiUrl, Map<String, Object> params, String cookie,
                                     HttpCallback httpCallback) {
        // A non-empty cookie is sent as given; an empty or null one falls back to the auth token.
        sendRequest(apiUrl, params, httpCallback, true, cookie);
    }

    @Override
    public void requestHttpNoAuth(String apiUrl, Map<String, Object> params, HttpCallback httpCallback) {
        // Over HTTP no cookie is sent.
        sendRequest(apiUrl, params, httpCallback, false, null);
    }

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    private HttpManagerImpl() {
    }

    /**
     * Creates the shared instance on the first call and registers it on every call.
     */
    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpManagerImpl();
                }
            }
        }

        bbase.registry.register(instance);
    }

    private void sendRequest(String apiUrl, Map<String, Object> params, HttpCallback httpCallback,
                             boolean enableHttps, String cookie) {
        String urlHttps ;
        String baseUrl = NetworkConfig.getHost();

        bbase.log("BBaseUrlHelper -> request by net");
        // Device fields go in first, so keys of the same name in params overwrite them.
        Map<String, Object> requestParams = new HashMap<>();
        // If any device lookup throws, the exception is logged and the remaining device fields are
        // skipped, but the request is still sent.
        try {
            requestParams.put("country_code", DeviceUtils.getCountryCode(bbase.getContext()));
            requestParams.put("locale", DeviceUtils.getLocale(bbase.getContext()));
            String mccStr = DeviceUtils.getSimOperator(bbase.getContext());
            // The MCC is the first three characters of the SIM operator string, taken only when
            // the string has at least five; for example 31026 gives 310.
            if (!TextUtils.isEmpty(mccStr) && mccStr.length() >= 5) {
                requestParams.put("mcc", mccStr.substring(0, 3));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (params != null && params.size() > 0) {
            requestParams.putAll(params);
        }
        if (enableHttps) {
            urlHttps = "https://".concat(baseUrl) + "/" + apiUrl;
        }else{
            urlHttps = "http://".concat(baseUrl) + "/" + apiUrl;
        }
        if (TextUtils.isEmpty(cookie)) {
            cookie = enableHttps ? bbase.getAuthToken() : null;
        }

        bbase.log("BBaseUrlHelper -> request params" + requestParams);
        // POSTs the whole map as JSON with no query string.
        OkHttpClientWrapper.getInstance().postJson(urlHttps, requestParams, cookie, httpCallback);
    }

    @Override
    public void requestHttps(String url, Map<String, Object> params, HttpCallback httpCallback) {
        sendRequestWithScheme(url, params, httpCallback, true);
    }

    @Override
    public void requestHttp(String url, Map<String, Object> params, HttpCallback httpCallback) {
        sendRequestWithScheme(url, params, httpCallback, false);
    }

    /**
     * Builds parameters the same way as sendRequest but without the try block, so an exception
     * from a device lookup reaches the caller and nothing is sent. The request is a GET, and
     * callers cannot supply their own cookie.
     */
    private void sendRequestWithScheme(String apiUrl, Map<String, Object> params, HttpCallback httpCallback, boolean enableHttps) {
        String url;
        String baseUrl = NetworkConfig.getHost();

        bbase.log("BBaseUrlHelper -> request by net");
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("country_code", DeviceUtils.getCountryCode(bbase.getContext()));
        requestParams.put("locale", DeviceUtils.getLocale(bbase.getContext()));
        String mccStr = DeviceUtils.getSimOperator(bbase.getContext());
        if (!TextUtils.isEmpty(mccStr) && mccStr.length() >= 5) {
            requestParams.put("mcc", mccStr.substring(0, 3));
        }
        if (params != null && params.size() > 0) {
            requestParams.putAll(params);
        }
        if (enableHttps) {
            url = "https://".concat(baseUrl) + "/" + apiUrl;
        } else {
            url = "http://".concat(baseUrl) + "/" + apiUrl;
        }
        String cookie;
        cookie = enableHttps ? bbase.getAuthToken() : null;
        bbase.log("BBaseUrlHelper -> request params" + requestParams);
        OkHttpClientWrapper.getInstance().get(url, requestParams, cookie, httpCallback);
    }

    @Override
    public void requestAdConfig(int ad_space_id, HttpCallback httpCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_space_id", ad_space_id);
        // Sends a GET over HTTPS to func/conf/v2 with the auth token, adding ad_space_id to the
        // device parameters.
        requestHttps("func/conf/v2", params, httpCallback);
    }

    enum ResponType {
        RESPON_TYPE_STRING,
        RESPON_TYPE_GSON,
        RESPON_TYPE_GSONARRAY
    }

}
