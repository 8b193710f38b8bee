package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.List;

/**
 * The materials manager under its short names, as bbase.k() hands it out. The manager registered
 * with bbase.Registry.setHadesManager serves it.
 */
public interface f {
    /**
     * Token callback: the same three answers as MaterialManager.TokenCallback.
     */
    interface b extends MaterialManager.TokenCallback {
        void OnSuccess();

        void OnTokenFail();

        void OnError();
    }

    /** Whether a material of the id is cached. */
    boolean n(int id);

    /** Loads materials of the id and answers the callback. */
    void a(int id, LoadMaterialCallBack callback);

    /** Ends the request of the id. */
    void c(int id);

    /** Answers once the token is known. */
    void a(b callback);

    /**
     * Each getter takes the same id as n, a, b, c and d; a shown material goes back through
     * a(IMaterial), which destroys it.
     */
    IPopupMaterial g(int id);

    /** Loads materials of the id without a callback (preload). */
    void b(int id);

    IMediation b();

    List<IEmbeddedMaterial> e(int id);

    IEmbeddedMaterial f(int id);

    IStripMaterial h(int id);

    /** Ends the request of the id and drops its state (destroyMaterial). */
    void d(int id);

    /** Reports a material as shown, which destroys it. */
    void a(IMaterial material);
}
