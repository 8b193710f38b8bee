/*
 * Forwards the two incentive callbacks to a wrapped listener until clearDelegate drops it. After
 * that, or if built with null, both callbacks do nothing, so a released MaterialState stops
 * reaching the caller's listener.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.IIncentiveMaterialListener;

class ListenerDelegate implements IIncentiveMaterialListener {
    private IIncentiveMaterialListener delegate;

    ListenerDelegate(IIncentiveMaterialListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onRewarded(float maxCount, String materialName) {
        if (delegate != null) {
            delegate.onRewarded(maxCount, materialName);
        }
    }

    @Override
    public void onDismissed() {
        if (delegate != null) {
            delegate.onDismissed();
        }
    }

    void clearDelegate() {
        delegate = null;
    }
}
