/*
 * Forwards material clicks to a wrapped listener; after release the reference is dropped and
 * clicks are ignored.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.OnMaterialClickListener;

/**
 * Forwards clicks to the caller's listener until released.
 */
public class ClickListenerAdapter implements OnMaterialClickListener {
    private OnMaterialClickListener listener;

    public ClickListenerAdapter(OnMaterialClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMaterialClick() {
        // The check also covers a listener that was null at construction.
        if (listener != null) {
            listener.onMaterialClick();
        }
    }

    public void release() {
        listener = null;
    }
}
