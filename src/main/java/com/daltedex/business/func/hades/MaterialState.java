/*
 * Holds the bookkeeping for one material id. That covers click and close listener adapters, a
 * wrapped incentive listener, a load callback of any material kind, and the context, views and
 * container it was bound to. Context, views and container are held through weak references, so
 * their getters return null once cleared or collected. The custom view and listeners are held
 * strongly until release, which tears everything down and marks the id as -1.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.view.ViewGroup;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IIncentiveMaterialListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import java.lang.ref.WeakReference;

public class MaterialState {
    /**
     * Set to -1 by release; any other value is whatever the caller supplied.
     */
    private int materialId;
    // listener and callback
    private ClickListenerAdapter loader;
    private CloseListenerAdapter closeListener;
    /**
     * Kept as the concrete ListenerDelegate so release can cut it off with clearDelegate; the
     * getter exposes only the listener interface.
     */
    private ListenerDelegate incentiveListener;
    private MaterialManager.BaseCallback callback;
    // view and container
    private WeakReference<Context> context;
    private WeakReference<MaterialViewCompat> materialView;
    private WeakReference<BBaseMaterialViewCompat> bbaseView;
    /**
     * Held strongly, unlike the views above, so it stays reachable until release or the setter
     * replaces it.
     */
    private ICustomMaterialView customView;
    private WeakReference<ViewGroup> container;

    /**
     * Context, views, container, custom view and incentive listener start as null and are filled
     * through setters.
     */
    public MaterialState(int materId, ClickListenerAdapter loader, CloseListenerAdapter closeListener, MaterialManager.BaseCallback callback) {
        this.materialId = materId;
        this.loader = loader;
        this.closeListener = closeListener;
        this.callback = callback;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public ClickListenerAdapter getLoader() {
        return loader;
    }

    public void setLoader(ClickListenerAdapter loader) {
        this.loader = loader;
    }

    public CloseListenerAdapter getCloseListener() {
        return closeListener;
    }

    public void setCloseListener(CloseListenerAdapter closeListener) {
        this.closeListener = closeListener;
    }

    public IIncentiveMaterialListener getIncentiveListener() {
        return incentiveListener;
    }

    public void setIncentiveListener(ListenerDelegate incentiveListener) {
        this.incentiveListener = incentiveListener;
    }

    /**
     * Unchecked cast with T inferred at the call site. Assigning the result to a different
     * callback kind than was stored throws ClassCastException at that assignment, not inside this
     * method.
     */
    @SuppressWarnings("unchecked")
    public <T extends MaterialManager.BaseCallback> T getCallback() {
        return (T) callback;
    }

    public void setCallback(MaterialManager.BaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call wraps its argument in a new reference, so passing null makes getContext return
     * null.
     */
    public void setContext(Context context) {
        this.context = new WeakReference<>(context);
    }

    public MaterialViewCompat getMaterialView() {
        return materialView != null ? materialView.get() : null;
    }

    public void setMaterialView(MaterialViewCompat view) {
        this.materialView = new WeakReference<>(view);
    }


    public BBaseMaterialViewCompat getBBaseMaterialView() {
        return bbaseView != null ? bbaseView.get() : null;
    }

    public void setBBaseMaterialView(BBaseMaterialViewCompat view) {
        this.bbaseView = new WeakReference<>(view);
    }

    public ICustomMaterialView getCustomView() {
        return customView;
    }

    public void setCustomView(ICustomMaterialView customView) {
        this.customView = customView;
    }

    public ViewGroup getContainer() {
        return container != null ? container.get() : null;
    }

    public void setContainer(ViewGroup container) {
        this.container = new WeakReference<>(container);
    }

    public Context getContext() {
        return context != null ? context.get() : null;
    }

    /**
     * The incentive delegate is cleared before being dropped, so anything still holding that
     * object gets no-op callbacks. Both listener adapters have release called on them. Weak
     * references are cleared rather than nulled, and the getters treat both states as null.
     */
    public void release() {
        this.materialId = -1;
        this.callback = null;

        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (closeListener != null) {
            closeListener.release();
            closeListener = null;
        }

        if (incentiveListener != null) {
            incentiveListener.clearDelegate();
            incentiveListener = null;
        }

        if (context != null) {
            this.context.clear();
        }
        if (materialView != null) {
            this.materialView.clear();
        }
        if (bbaseView != null) {
            this.bbaseView.clear();
        }

        if (customView != null) {
            this.customView = null;
        }
        if (container != null) {
            this.container.clear();
        }
    }
}
