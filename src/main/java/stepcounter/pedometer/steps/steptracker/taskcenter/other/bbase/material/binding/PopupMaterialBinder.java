/*
 * Shows a popup material by asking it to display itself; no view is held, so unbind has nothing to
 * release.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding;

import com.mobutils.android.mediation.api.IPopupMaterial;

public class PopupMaterialBinder implements MaterialBinder<IPopupMaterial> {

    @Override
    public void bind(IPopupMaterial m) {
        if (m != null) {
            m.showAsPopup();
        }
    }

    @Override
    public void unbind() {

    }
}
