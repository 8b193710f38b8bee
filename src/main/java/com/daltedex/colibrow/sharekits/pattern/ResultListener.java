/*
 * Callback for a task that signals its start and then a result, or an error code with its
 * exception.
 */
package com.daltedex.colibrow.sharekits.pattern;

/**
 * Task result listener
 */

public interface ResultListener<V> {
    void onStart();
    void onSuccess(V result);
    void onError(int code, Exception exception);
}
