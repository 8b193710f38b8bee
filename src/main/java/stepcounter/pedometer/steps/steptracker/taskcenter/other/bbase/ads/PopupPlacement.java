/*
 * Gates one popup ad placement behind a list of Trigger objects and shows or preloads its material
 * through bbase. Callers add triggers and an optional DismissListener, may call preload() to fill
 * cachedMaterial, and then call show(). show() reuses the cache or loads fresh material
 * asynchronously and displays it through showMaterial. All triggers must be satisfied for preload
 * or show to act, yet show() calls every trigger's onShown on each call, whether or not a popup
 * appears. show's success callback clears the cache each time it runs.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:PopupPlacement manages a popup placement which has some triggers.
 */
public class PopupPlacement {
    /**
     * Listener for ads shown.
     */
    private DismissListener listener;
    /**
     * To record ads id.
     */
    private int placementId;
    /**
     * To record all triggers.
     */
    private List<Trigger> triggers = new ArrayList<>();
    /**
     * Placement name.
     */
    private String name;
    /**
     * Material fetched ahead of time by preload or show. It is reused only while it is non-null
     * and not expired, and it is set back to null at the end of show's success callback.
     */
    private IPopupMaterial cachedMaterial;

    /**
     * Package-private, so placements are created inside this package, as
     * OtherMaterials.getPopupManager does.
     */
    PopupPlacement(String name, int placementId) {
        this.name = name;
        this.placementId = placementId;
    }

    public void addTrigger(Trigger trigger) {
        triggers.add(trigger);
    }

    public void removeTrigger(Trigger trigger) {
        // Removes only the first trigger that is equal to the argument, so a trigger added twice
        // stays in the list once.
        triggers.remove(trigger);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    private void notifyDismissed() {
        if (listener != null) listener.onDismissed(placementId);
    }

    /**
     * An empty trigger list counts as satisfied, so a placement with no triggers always passes
     * this check.
     */
    public boolean areTriggersSatisfied() {
        for (Trigger trigger : triggers) {
            if (!trigger.isSatisfied()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when any trigger is unsatisfied. On success it keeps a valid cache; otherwise
     * it reads the ready material, and if that is still missing or expired it calls bbase.k().b
     * with the placement id.
     */
    public void preload() {
        if (areTriggersSatisfied()) {
            bbase.k().a(new com.daltedex.business.func.hades.f.b() {
                @Override
                public void OnSuccess() {
                    if (cachedMaterial == null || cachedMaterial.isExpired()) {
                        cachedMaterial = bbase.k().g(placementId);
                        if (cachedMaterial == null || cachedMaterial.isExpired()) {
                            bbase.k().b(placementId);
                        }
                    }
                }

                @Override
                public void OnTokenFail() {

                }

                @Override
                public void OnError() {

                }
            });
        }
    }

    /**
     * Check if all the trigger conditions are satisfied.
     * Before displaying ads, notify all triggers and the listener.
     * Notify all triggers after the show attempt.
     */
    public void show() {
        // The trigger check happens here, synchronously; everything inside the callback runs
        // later.
        if (areTriggersSatisfied()) {
            bbase.usage().a(placementId);
            bbase.k().a(new com.daltedex.business.func.hades.f.b() {
                @Override
                public void OnSuccess() {
                    bbase.usage().b(placementId);
                    bbase.logD(OtherMaterials.TAG, "[" + name + "] start show ads.");
                    // There are three outcomes: a valid cached material is shown at once, else a
                    // freshly read ready material is shown, else a load is requested and shown
                    // when it finishes.
                    if (cachedMaterial == null || cachedMaterial.isExpired()) {
                        cachedMaterial = bbase.k().g(placementId);
                        if (cachedMaterial == null || cachedMaterial.isExpired()) {
                            // The load finishes asynchronously, after cachedMaterial has already
                            // been set to null below, so onFinished reads the material anew rather
                            // than from the cache.
                            bbase.k().a(placementId, new LoadMaterialCallBack() {
                                @Override
                                public void onFinished() {
                                    IPopupMaterial material = bbase.k().g(placementId);
                                    if (material != null && !material.isExpired()) {
                                        showMaterial(placementId, material);
                                    }
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        } else {
                            showMaterial(placementId, cachedMaterial);
                        }
                    } else {
                        showMaterial(placementId, cachedMaterial);
                    }
                    // Clearing here means each show consumes the cache, so the next show or
                    // preload must fetch again.
                    cachedMaterial = null;
                }

                @Override
                public void OnTokenFail() {

                }

                @Override
                public void OnError() {

                }
            });
        }
        // Runs even when the triggers are unsatisfied, and before the asynchronous callback, so
        // onShown fires before any popup can appear. With only a FirstOpenTrigger, the first
        // show() is blocked but stores the flag, and later calls pass the check.
        notifyShown();
    }

    /**
     * Calls the triggers' onBeforeShow, then the dismiss listener, then registers the close and
     * click hooks, and only after that calls showAsPopup.
     */
    private void showMaterial(final int placementId, IPopupMaterial material) {
        if (material != null && !material.isExpired()) {
            notifyBeforeShow();
            notifyDismissed();
            // On close the material is destroyed; any exception from destroy is printed and
            // swallowed, so the close callback itself does not throw.
            material.setOnMaterialCloseListener(() -> {
                bbase.usage().h(placementId);
                try {
                    material.destroy();
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            });
            material.setOnMaterialClickListener(() -> {
                bbase.usage().g(placementId);
            });
            bbase.usage().d(placementId);
            material.showAsPopup();
        }
    }

    /**
     * Null entries in the trigger list are skipped here and in notifyShown.
     */
    private void notifyBeforeShow() {
        for (Trigger trigger : triggers) {
            if (trigger != null) trigger.onBeforeShow();
        }
    }

    private void notifyShown() {
        for (Trigger trigger : triggers) {
            if (trigger != null) trigger.onShown();
        }
    }
}
