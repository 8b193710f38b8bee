package com.daltedex.business.func.firebase.push;

import com.daltedex.business.bbase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subscribes to a push server call whose answer nobody waits for: it is only logged.
 */
class FirebaseBaseSubscriber implements Observer<Object> {
    private static final String TAG = "FPushSubscriber";

    /**
     * The Disposable is not kept, so the call cannot be cancelled and runs to its end.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        bbase.log(TAG, "onNext: " + result);
    }

    /**
     * Logging the error here keeps a failed call from surfacing as an unhandled RxJava error.
     */
    @Override
    public void onError(Throwable e) {
        bbase.log(TAG, "onError: " + e);
    }

    @Override
    public void onComplete() {
    }
}
