/*
 * Popup version of the material controller. It passes tu and binder to AbstractMaterialController
 * and answers createMaterial with a popup material. At construction it may also register one
 * backup tu.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;

import java.util.ArrayList;
import java.util.List;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.MaterialBinder;

/**
 * controller of popup Material
 */

public class PopupMaterialController extends AbstractMaterialController implements MaterialController {
    public PopupMaterialController(int tu, MaterialBinder cache) {
        super(tu, cache);

        // Backup tus are set only when the FALLBACK_PLACEMENT_POPUP placement reports isOpen;
        // otherwise this constructor never calls setBackupTus.
        if (FnMaterial.FALLBACK_PLACEMENT_POPUP.isOpen()) {
            // A new one-element list holding that placement's material id, e.g. [id], is handed to
            // setBackupTus.
            List<Integer> backups = new ArrayList<>();
            backups.add(FnMaterial.FALLBACK_PLACEMENT_POPUP.getMaterialId());
            setBackupTus(backups);
        }
    }

    /**
     * Delegates to fetchPopup, so overriding fetchPopup changes which popup material this
     * controller gets.
     */
    @Override
    protected IMaterial createMaterial(int tu) {
        return fetchPopup(tu);
    }

    @SuppressWarnings("WeakerAccess")
    protected IPopupMaterial fetchPopup(int tu) {
        return bbase.k().g(tu);
    }
}
