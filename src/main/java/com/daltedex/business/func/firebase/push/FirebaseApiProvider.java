/*
 * Builds the Retrofit client for push server calls and turns parameter maps into JSON request
 * bodies. The provider is a lazy singleton, but getRetrofit builds a new Retrofit each time it is
 * called, so the base URL is read from NetworkConfig on every call.
 */
package com.daltedex.business.func.firebase.push;

import com.daltedex.business.net.okhttp.OkHttpClientWrapper;
import com.daltedex.business.utils.NetworkConfig;
import com.google.gson.Gson;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on the push server: the SDK's server (NetworkConfig, which follows the server-address
 * setting), JSON in and out, answers as Observables.
 */
class FirebaseApiProvider {
    private static FirebaseApiProvider instance;

    static synchronized FirebaseApiProvider getInstance() {
        if (instance == null) {
            instance = new FirebaseApiProvider();
        }
        return instance;
    }

    Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(NetworkConfig.getUrlPrefix() + NetworkConfig.getHost() + "/")
                .client(OkHttpClientWrapper.getInstance().getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    static RequestBody createRequestBody(Map<String, Object> params) {
        // Gson writes the map as a JSON object; a null map becomes the text "null".
        return RequestBody.create(OkHttpClientWrapper.JSON_MEDIA_TYPE, new Gson().toJson(params));
    }
}
