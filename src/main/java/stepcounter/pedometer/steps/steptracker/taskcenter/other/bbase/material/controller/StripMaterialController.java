/*
 * Strip version of the material controller: it stores tu and binder through
 * AbstractMaterialController and answers createMaterial with a strip material.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.MaterialBinder;

/**
 * controller of strip Material
 */

public class StripMaterialController extends AbstractMaterialController implements MaterialController {
    public StripMaterialController(int tu, MaterialBinder cache) {
        super(tu, cache);
    }

    /**
     * Creation goes through fetchStrip, which a subclass may override.
     */
    @Override
    protected IMaterial createMaterial(int tu) {
        return fetchStrip(tu);
    }

    @SuppressWarnings("WeakerAccess")
    protected IStripMaterial fetchStrip(int tu) {
        // Returns what bbase.k().h gives for this tu, as an IStripMaterial.
        return bbase.k().h(tu);
    }
}
