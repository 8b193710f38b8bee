/*
 * Base callback for requests made through OkHttpClientWrapper, which calls the dispatch methods
 * from OkHttp's callback thread. Each dispatch method posts to the main looper, so subclasses
 * receive onResponse and onError on the main thread.
 */
package com.daltedex.business.net.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * callback for http request
 */
public abstract class HttpCallback<T> {
    /**
     * Content is null for any code other than 200.
     */
    public abstract void onResponse(int code, @Nullable String content);

    public abstract void onError(Exception exception);


    public void dispatchError(final Exception exception) {
        // A new Handler is created per call, and because the work is posted, onError runs later
        // rather than before dispatchError returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(exception);
            }
        });
    }


    protected void dispatchResponse(final int code, @Nullable final String content) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(code, content);
            }
        });
    }

    /**
     * get the T type
     *
     * @return the type argument T of the subclass
     */
    public Type getResponseType() {
        // Requires the runtime class to extend a parameterized HttpCallback directly; a raw
        // anonymous subclass such as new HttpCallback() makes the cast throw ClassCastException.
        Class<?> clazz = getClass();
        ParameterizedType parameterizedType = (ParameterizedType) clazz.getGenericSuperclass();
        Type sType = parameterizedType.getActualTypeArguments()[0];
        return sType;
    }

}
