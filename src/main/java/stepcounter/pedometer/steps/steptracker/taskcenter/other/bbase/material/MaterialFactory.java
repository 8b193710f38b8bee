/*
 * Builds MaterialController instances, each pairing a controller type with a new binder that is
 * never shared between calls. Popup controllers take no view, strip controllers bind into a
 * caller's container, and embedded controllers bind either through an EmbeddedMaterialBinder fed
 * by a view provider or through a ViewCompatBinder. Callers pick the method by where the material
 * is shown and receive only the MaterialController type.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.k;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads.CompatNativeView;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads.MaterialListener;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.EmbeddedMaterialBinder;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.PopupMaterialBinder;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.StripMaterialBinder;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding.ViewCompatBinder;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller.EmbeddedMaterialController;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller.MaterialController;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller.PopupMaterialController;
import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.controller.StripMaterialController;

public class MaterialFactory {

    public static MaterialController createMaterial(int davinciId) {
        return new PopupMaterialController(davinciId, new PopupMaterialBinder());
    }

    public static MaterialController createViewMaterial(int davinciId, ViewGroup container) {
        return new StripMaterialController(davinciId, new StripMaterialBinder(container));
    }

    public static MaterialController createCompatMaterial(int davinciId, BBaseMaterialViewCompat viewCompat, EmbeddedMaterialBinder.ViewProvider provider){
        return new EmbeddedMaterialController(davinciId, new EmbeddedMaterialBinder(viewCompat, provider));
    }

    public static MaterialController createLazyMaterial(int davinciId, BBaseMaterialViewCompat viewCompat, @NonNull MaterialListener materialListener){
        // The lambda defers building the view: no CompatNativeView exists until the provider is
        // invoked, and each invocation creates a new one from viewCompat's context with the same
        // listener, which must not be null.
        return createCompatMaterial(davinciId,viewCompat, () -> new CompatNativeView(viewCompat.getContext(), materialListener));
    }

    /**
     * Unlike createCompatMaterial, this pairs the embedded controller with a ViewCompatBinder over
     * a MaterialViewCompat and the given layout instead of a view provider.
     */
    public static MaterialController createHadesMaterial(int davinciId, MaterialViewCompat viewCompat, k materialLayout) {
        return new EmbeddedMaterialController(davinciId, new ViewCompatBinder(viewCompat, materialLayout));
    }
}
