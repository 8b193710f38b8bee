/*
 * Pairs bind, which shows a given material somewhere, with unbind, which releases what binding
 * held.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.binding;

import com.mobutils.android.mediation.api.IMaterial;

public interface MaterialBinder<M extends IMaterial> {
    void bind(M m);
    void unbind();
}
