/*
 * Declares request calls that answer through an HttpCallback. There are api-path forms with or
 * without auth (the auth form also takes a cookie), full-url https and http forms, and an ad
 * config request keyed only by ad space id.
 */
package com.daltedex.business.net;

import com.daltedex.business.net.okhttp.HttpCallback;

import java.util.Map;

/**
 * Business requests on the SDK's server, with the device's country, locale and mcc added.
 */
public interface HttpManager {
    void requestHttpsNoAuth(String apiUrl, Map<String, Object> params, HttpCallback httpCallback);

    void requestHttpsWithAuth(String apiUrl, Map<String, Object> params, String cookie, HttpCallback httpCallback);

    void requestHttpNoAuth(String apiUrl, Map<String, Object> params, HttpCallback httpCallback);

    void requestHttps(String url, Map<String, Object> params, HttpCallback httpCallback);

    void requestHttp(String url, Map<String, Object> params, HttpCallback httpCallback);

    void requestAdConfig(int adSpaceId, HttpCallback httpCallback);
}
