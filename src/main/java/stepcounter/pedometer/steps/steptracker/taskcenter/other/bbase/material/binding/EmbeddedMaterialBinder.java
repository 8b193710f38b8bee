/*
 * Places an embedded material into a BBaseMaterialViewCompat: each bind asks the ViewProvider for
 * a custom material view and hands it, with the material, to the compat view. Unbind empties the
 * compat view and drops it, so later binds do nothing.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

public class EmbeddedMaterialBinder implements MaterialBinder<IEmbeddedMaterial> {

    BBaseMaterialViewCompat viewCompat;
    private ViewProvider    viewProvider;

    public EmbeddedMaterialBinder(BBaseMaterialViewCompat viewCompat, ViewProvider viewProvider) {
        this.viewCompat = viewCompat;
        this.viewProvider = viewProvider;
    }

    @Override
    public void bind(IEmbeddedMaterial m) {
        // A null material, view or provider skips the call.
        if (m != null && viewCompat != null && viewProvider != null) {

            viewCompat.a(viewProvider.provide(), m);
        }
    }

    @Override
    public void unbind() {
        if (viewCompat != null) {
            viewCompat.removeAllViews();
            viewCompat = null;
        }
    }

    public interface ViewProvider{
        ICustomMaterialView provide();
    }
}
