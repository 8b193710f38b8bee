/*
 * Shows ad materials chosen by index from the account config's others list, and owns one lazily
 * created PopupPlacement for PLACEMENT_NAME. showOtherMaterial acts at once on whatever bbase
 * already holds for the chosen entry's id. showMaterialAt instead starts an asynchronous request
 * and binds the first embedded material into a caller-supplied view, hiding the container on
 * failure. The singleton and its popup placement are shared through the static instance field.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.List;

import stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.material.FnMaterial;

public class OtherMaterials {

    public static final String TAG = OtherMaterials.class.getSimpleName();

    private static final String PLACEMENT_NAME = "ranking_exit_ads";

    public static OtherMaterials instance;

    private PopupPlacement popupManager;

    /**
     * Creates the instance on the first call, checking again under the class lock before
     * constructing.
     */
    public static OtherMaterials getInstance() {
        if (instance == null) {
            synchronized (OtherMaterials.class) {
                if (instance == null)
                    instance = new OtherMaterials();
            }
        }
        return instance;
    }

    /**
     * True only when the account config, its material and its others list are all non-null; an
     * empty list still returns true.
     */
    public static boolean hasOtherMaterials() {
        if (bbase.getAccountConfig() != null && bbase.getAccountConfig().getMaterial() != null && bbase.getAccountConfig().getMaterial().getOthers() != null) {
            return true;
        } else
            return false;
    }

    /**
     * Callers must ensure hasOtherMaterials() is true and the index is valid, since get(index) is
     * called directly. A bbaseType other than the two BbaseSwitch codes matches no case and does
     * nothing.
     */
    public static void showOtherMaterial(int index, final int bbaseType) {
        switch (bbaseType) {
            case BbaseSwitch.TYPE_POPUP:
                int placementPopupId = bbase.getAccountConfig().getMaterial().getOthers().get(index)
                        .getDavinciId();
                IPopupMaterial popupMaterial = bbase.k().g(placementPopupId);
                bbase.k().d(placementPopupId);
                bbase.k().a(popupMaterial);
                break;
            case BbaseSwitch.TYPE_EMBEDDED:
                int placementEmbeddedId = bbase.getAccountConfig().getMaterial().getOthers().get(index)
                        .getDavinciId();
                List<IEmbeddedMaterial> embeddedMaterial =
                        bbase.k().e(placementEmbeddedId);
                // Only the first embedded material is used; a null or empty list shows nothing.
                if (embeddedMaterial != null && embeddedMaterial.size() > 0) {
                    IEmbeddedMaterial material = embeddedMaterial.get(0);
                    bbase.k().a(material);
                    bbase.k().d(placementEmbeddedId);
                }
                break;
        }
    }

    public PopupPlacement getPopupManager() {
        // Built once and then reused, so triggers and a listener added to the returned placement
        // stay attached for later calls.
        if (popupManager == null) {
            popupManager = new PopupPlacement(PLACEMENT_NAME, FnMaterial.steps_level_exit_interstitial.getMaterialId());
        }
        return popupManager;
    }

    public void showMaterialAt(BBaseHadesView hadesView, View view, int index, BBaseTemplate template) {
        // Returns without any effect on a null view or an index outside the others list; for
        // example, index 3 with 3 entries is rejected.
        if (hadesView == null || view == null || index < 0 || index >= bbase.getAccountConfig().getMaterial().getOthers().size()) {
            return;
        }
        // This id is captured by the nested callbacks below.
        final int davinciId = bbase.getAccountConfig().getMaterial().getOthers().get(index).getDavinciId();
        // bbase.usage() receives this same id at each stage: before the request, on success, after
        // binding, on click and on close.
        bbase.usage().a(davinciId);
        bbase.k().a(new com.daltedex.business.func.hades.f.b() {
            @Override
            public void OnSuccess() {
                bbase.usage().b(davinciId);
                bbase.k().a(davinciId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        List<IEmbeddedMaterial> embeddedMaterial = bbase.k().e(davinciId);
                        if (embeddedMaterial != null && embeddedMaterial.size() > 0) {
                            IEmbeddedMaterial material = embeddedMaterial.get(0);
                            // A click runs showMaterialAt again with the same arguments, which
                            // starts a new request and binds whatever material it returns into the
                            // same views.
                            material.setOnMaterialClickListener(() -> {
                                bbase.usage().g(davinciId);
                                showMaterialAt(hadesView, view, index, template);
                            });
                            material.setOnMaterialCloseListener(() -> {
                                bbase.usage().h(davinciId);
                            });
                            hadesView.setMaterial(material, template.name(), bbase.k().b());
                            bbase.usage().d(davinciId);
                            // The container becomes visible only after a material is bound; an
                            // empty result hides it instead.
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }

            // Both failure paths hide the container, just as an empty result does.
            @Override
            public void OnTokenFail() {
                view.setVisibility(View.GONE);
            }

            @Override
            public void OnError() {
                view.setVisibility(View.GONE);
            }
        });
    }

}
