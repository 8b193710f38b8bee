/*
 * Binds a tu and binder to AbstractMaterialController and answers its createMaterial hook with an
 * embedded material for that tu.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterial;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.MaterialBinder;

/**
 * controller of Embedded Material
 */

public class EmbeddedMaterialController extends AbstractMaterialController implements MaterialController {
    /**
     * Passes tu and the binder straight to the base class with no further setup.
     */
    public EmbeddedMaterialController(int tu, MaterialBinder cache) {
        super(tu, cache);
    }

    /**
     * Routes creation through fetchEmbedded, so a subclass can change where the material comes
     * from while still returning an IMaterial.
     */
    @Override
    protected IMaterial createMaterial(int tu) {
        return fetchEmbedded(tu);
    }

    @SuppressWarnings("WeakerAccess")
    protected IEmbeddedMaterial fetchEmbedded(int tu) {
        // Returns whatever bbase.k().f gives for this tu, typed as IEmbeddedMaterial.
        return bbase.k().f(tu);
    }
}
