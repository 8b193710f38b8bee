/*
 * Callback for a task that reports progress, then a result with an attachment, or an error code
 * with its exception.
 */
package com.daltedex.colibrow.sharekits.pattern;

/**
 * Task pair listener
 */

public interface PairListener<V, T> {
    void onSuccess(V result, T attachment);
    void onProgress(int progress);
    void onError(int code, Exception exception);
}
