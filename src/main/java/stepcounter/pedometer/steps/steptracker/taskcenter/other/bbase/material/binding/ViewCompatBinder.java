/*
 * Sets an embedded material on a MaterialViewCompat, passing info.name() and the result of
 * bbase.k().b() with it; unbind empties the view and drops both references.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.k;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

public class ViewCompatBinder implements MaterialBinder<IEmbeddedMaterial> {
    private MaterialViewCompat viewCompat;
    private k info;

    public ViewCompatBinder(MaterialViewCompat viewCompat, k info) {
        this.viewCompat = viewCompat;
        this.info = info;
    }



    @Override
    public void bind(IEmbeddedMaterial m) {
        // Skips on any null; after unbind that is always the case, since both fields are cleared.
        if (m != null && viewCompat != null && info != null) {
            viewCompat.setMaterial(m, info.name(), bbase.k().b());
        }
    }

    @Override
    public void unbind() {
        if (viewCompat != null) {
            viewCompat.removeAllViews();
            viewCompat = null;
        }
        info = null;
    }
}
