/*
 * Forwards material closes to a wrapped listener; after release the reference is dropped and
 * closes are ignored.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.OnMaterialCloseListener;

/**
 * Forwards closes to the caller's listener until released.
 */
public class CloseListenerAdapter implements OnMaterialCloseListener {
    private OnMaterialCloseListener listener;

    public CloseListenerAdapter(OnMaterialCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMaterialClose() {
        // The check also covers a listener that was null at construction.
        if (listener != null) {
            listener.onMaterialClose();
        }
    }

    public void release() {
        listener = null;
    }
}
