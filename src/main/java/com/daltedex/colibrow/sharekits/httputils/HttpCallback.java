/*
 * Base for typed HTTP callbacks: HttpUtils calls notifySuccess or notifyFailure from the OkHttp
 * worker thread, and each of them posts the matching abstract handler to the main looper. getType
 * tells the JSON parser which type to build for onSuccess.
 */
package com.daltedex.colibrow.sharekits.httputils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * HTTP request callback
 */

public abstract class HttpCallback<T> {
    public abstract void onSuccess(int code, T result);

    public abstract void onFailure(Exception exception);

    public void notifyFailure(final Exception exception) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFailure(exception);
            }
        });
    }

    protected void notifySuccess(final int code, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Client-defined functions need to be called in the main thread.
                //noinspection unchecked
                onSuccess(code, (T) data);
            }
        });
    }

    /**
     * Reads T from the direct superclass's generic signature, so the instance must come from a
     * subclass that fixes T, e.g. new HttpCallback<User>() {}; otherwise the cast to
     * ParameterizedType fails.
     */
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
