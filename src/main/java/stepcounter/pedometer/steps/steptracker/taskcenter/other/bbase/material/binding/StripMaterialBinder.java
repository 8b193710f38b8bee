/*
 * Puts a strip material into a caller's ViewGroup, and on unbind empties that group and forgets
 * it.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding;

import android.view.ViewGroup;

import com.mobutils.android.mediation.api.IStripMaterial;

public class StripMaterialBinder implements MaterialBinder<IStripMaterial> {

    private ViewGroup container;

    public StripMaterialBinder(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void bind(IStripMaterial m) {
        if (container != null && m != null) {
            // Clearing first means repeated binds leave only the newest strip in the container.
            container.removeAllViews();
            m.addStrip(container);
        }
    }

    @Override
    public void unbind() {
        if (container != null) {
            container.removeAllViews();
            // With the container gone, any later bind or unbind does nothing.
            container = null;
        }
    }
}
