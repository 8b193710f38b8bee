/*
 * Drives one ad space's popup material through loading and showing. It uses the shared bbase ads,
 * usage and logging services, and subclasses supply the material config, extras and show state.
 * prepareMaterial and loadMaterial fill the cache and report to the load callback. showMaterial,
 * showOrLoadMaterial and displayMaterial check getShowState, fetch a popup material and report to
 * the show callback. The popupMaterial field holds at most one unshown material; once shown it
 * moves to popupMaterials or is dropped, and the destroy methods release what remains.
 */
package com.daltedex.business.func.material;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.Preconditions;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMaterial implements MaterialController {

    /**
     * Elapsed-realtime stamp of the last request started by loadMaterial; both request callbacks
     * subtract it from the current time to get request_time in milliseconds.
     */
    private long requestStartTime;

    /**
     * One type serves as both the load callback and the show callback, and each notification calls
     * just one of its two methods.
     */
    public interface Callback2 {
        void onSuccess();
        void onFailure();
    }
    /**
     * Extras key that subclasses use to tag usage records with the material kind, such as enter.
     */
    public static final String MATERIAL_TYPE = "material_type";

    protected AccountConfig.MaterialBean material;
    private Callback2 loadCallback;
    private Callback2 showCallback;
    private OnMaterialClickListener clickListener;
    private OnMaterialCloseListener closeListener;
    // shown popup materials, except embedded and strip ones, kept until destroyPopupMaterials()
    private List<IPopupMaterial> popupMaterials = new ArrayList<>();

    protected HashMap<String, Object> extras;
    /**
     * One-slot cache of a fetched but not yet shown popup material; every displayMaterial call
     * leaves it null, and hasCachedMaterial checks it before asking the ads service.
     */
    private IPopupMaterial popupMaterial;

    @Override
    public void prepareMaterial() {
        Preconditions.checkNotNull(getMaterial2(),"material must be not null");

        int adsapce = getMaterial2().getDavinciId();
        bbase.log(getLogTag(), "[Material] " + adsapce + " check and request material");

        // Any state other than can_show fails the load callback without sending a request.
        if (!"can_show".equals(getShowState())) {
            notifyFailure(loadCallback);
            return;
        }

        loadMaterial(adsapce);
    }

    @Override
    public void loadMaterial(final int adspace) {
        // A cache hit reports success at once, with no request and no request_time record.
        if (hasCachedMaterial()) {
            bbase.log(getLogTag(), "[Material] " + adspace + " has cache material");
            notifySuccess(loadCallback);
            return;
        }

        requestStartTime = SystemClock.elapsedRealtime();
        bbase.ads().requestMaterial(adspace, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                bbase.log(getLogTag(), "[Material] " + adspace + " request success");
                Map<String, Object> map = new HashMap<>();
                map.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
                map.put("request_status", "success");
                bbase.usage().record("/B/material_request_time", map);
                notifySuccess(loadCallback);
            }

            @Override
            public void onFailed() {
                bbase.log(getLogTag(), "[Material] " + adspace + " request failed");
                Map<String, Object> map = new HashMap<>();
                map.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
                map.put("request_status", "failed");
                bbase.usage().record("/B/material_request_time", map);
                notifyFailure(loadCallback);
            }
        });
    }

    @Override
    public boolean hasCachedMaterial() {
        // Example: a held material that has expired counts as no cache, so the check falls through
        // to the ads service for the same ad space.
        boolean hasCache = (popupMaterial != null && !popupMaterial.isExpired());
        if (!hasCache) {
            hasCache = bbase.ads().hasMaterial(getMaterial2().getDavinciId());
        }
        return hasCache;
    }

    /**
     * show new material
     */
    @Override
    public void showMaterial() {
        Preconditions.checkNotNull(getMaterial2(), "material must be not null");

        int adSpace = getMaterial2().getDavinciId();
        bbase.log(getLogTag(), "[Material] " + adSpace + " check and show material");
        // should-show is recorded before the state check, so it counts every attempt, while
        // can-show below counts only those that pass.
        bbase.usage().recordShouldShow(adSpace, getExtras());

        String status = getShowState();
        if (!"can_show".equals(status)) {
            // The blocking state string becomes the failed_reason of the usage record.
            reportShowFailure(status);
            notifyFailure(showCallback);
            return;
        }
        bbase.usage().recordCanShow(adSpace, getExtras());

        displayMaterial(adSpace);
    }

    /**
     * In this class getExtras returns the stored extras map when one is set, so adspace and
     * failed_reason are written into that map; with none set, a fresh map is filled and only sent.
     */
    private void reportShowFailure(String reason) {
        HashMap<String, Object> extras = getExtras();
        extras.put("adspace", getMaterial2().getDavinciId());
        extras.put("failed_reason", reason);
        bbase.usage().record("/B/material_show_failed", extras);
    }

    @Override
    public void showOrLoadMaterial() {
        Preconditions.checkNotNull(getMaterial2(), "material must be not null");

        final int adSpace = getMaterial2().getDavinciId();
        bbase.log(getLogTag(), "[Material] " + adSpace + " check and show material");
        bbase.usage().recordShouldShow(adSpace, getExtras());

        // Unlike showMaterial, a blocked state here only fails the show callback and records no
        // show-failure event.
        if (!"can_show".equals(getShowState())) {
            notifyFailure(showCallback);
            return;
        }

        bbase.usage().recordCanShow(adSpace, getExtras());

        // Both branches end in displayMaterial, which does the final fetch and its own failure
        // reporting; the load callback is not notified on this path.
        if (hasCachedMaterial()) {
            displayMaterial(adSpace);
        } else {
            bbase.ads().requestMaterial(adSpace, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    bbase.log(getLogTag(), "[Material] " + adSpace + " request success");
                    displayMaterial(adSpace);
                }

                @Override
                public void onFailed() {
                    bbase.log(getLogTag(), "[Material] " + adSpace + " request failed");
                    // A failed request here goes to the show callback, since a show was asked for.
                    notifyFailure(showCallback);
                }
            });
        }
    }

    @Override
    public void displayMaterial(final int adspace) {
        bbase.log(getLogTag(), "[Material] " + adspace + " show material");

        // An expired held material is destroyed before a fresh one is taken from the ads service
        // for this ad space.
        if (popupMaterial == null || popupMaterial.isExpired()) {
            if (popupMaterial != null && popupMaterial.isExpired()) {
                popupMaterial.destroy();
                popupMaterial = null;
            }

            bbase.log(getLogTag(), "[Material] " + adspace + " material is null or expired");
            popupMaterial = bbase.ads().getPopupMaterial(adspace);
        }

        // This second check covers what the ads service returned: null gives empty_material, an
        // expired one gives material_expired, and either way the show callback fails and the slot
        // is cleared.
        if (popupMaterial == null || popupMaterial.isExpired()) {
            bbase.log(getLogTag(), "[Material] " + adspace + " material is null or expired");

            if (popupMaterial == null) {
                reportShowFailure("empty_material");
            } else {
                reportShowFailure("material_expired");
            }

            if (popupMaterial != null) {
                popupMaterial.destroy();
            }
            popupMaterial = null;
            notifyFailure(showCallback);
            return;
        }

        // Order matters: this hook runs before the listeners are set and the popup shows, and
        // onAfterShow runs only after the show callback has been told of success.
        onBeforeShow(popupMaterial);
        popupMaterial.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                // Clicks are recorded before the optional outside listener is called; the field is
                // read when the event fires, so a later setClickListener still takes effect.
                bbase.usage().recordClick(adspace, BaseMaterial.this.getExtras());
                if (null != clickListener) {
                    clickListener.onMaterialClick();
                }
            }
        });
        popupMaterial.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                bbase.usage().recordClose(adspace, BaseMaterial.this.getExtras());
                if (null != closeListener) {
                    closeListener.onMaterialClose();
                }
            }
        });
        popupMaterial.showAsPopup();
        bbase.usage().recordShown(adspace, getExtras());
        notifySuccess(showCallback);
        onAfterShow(popupMaterial);

        // Embedded and strip materials are not tracked, so destroyPopupMaterials never destroys
        // them; in every case the slot is cleared so the next show fetches anew.
        if (!(popupMaterial instanceof IEmbeddedMaterial) &&
                !(popupMaterial instanceof IStripMaterial)) {
            popupMaterials.add(popupMaterial);
        }
        popupMaterial = null;

        bbase.log(getLogTag(), "[Material] " + adspace + " material has shown");
    }

    /**
     * hook called before the material is shown
     */
    protected void onBeforeShow(IPopupMaterial popupMaterial) {
    }

    /**
     * hook called after the material is shown
     */
    protected void onAfterShow(IPopupMaterial popupMaterial) {
    }

    @Override
    public String getShowState() {
        return bbase.ads().getShowState();
    }

    public void setMaterial(@Nullable AccountConfig.MaterialBean material) {
        this.material = material;
    }

    @NonNull
    public AccountConfig.MaterialBean getMaterial2() {
        return material;
    }

    public List<IPopupMaterial> getPopupMaterials() {
        return popupMaterials;
    }

    public void setLoadCallback(@Nullable Callback2 loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Nullable
    public Callback2 getLoadCallback() {
        return loadCallback;
    }

    public void setShowCallback(@Nullable Callback2 showCallback) {
        this.showCallback = showCallback;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    @NonNull
    public HashMap<String, Object> getExtras() {
        // When no extras were set, each call returns a new empty map, so writes to it are not
        // kept.
        if (this.extras == null) {
            return new HashMap<>();
        }
        return this.extras;
    }

    @Nullable
    public Callback2 getShowCallback() {
        return showCallback;
    }

    public void setClickListener(@Nullable OnMaterialClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCloseListener(@Nullable OnMaterialCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * A null callback is skipped, so loading and showing work without any callback set.
     */
    static void notifyFailure(@Nullable Callback2 callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    static void notifySuccess(@Nullable Callback2 callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void destroyPopupMaterials() {
        // Copying and clearing first means a destroy call that changes popupMaterials cannot
        // disturb the loop. Each exception is caught, so one failing material does not stop the
        // rest.
        List<IPopupMaterial> tmp = new ArrayList<>(popupMaterials);
        popupMaterials.clear();

        for (IPopupMaterial item : tmp) {
            if (item != null) {
                try {
                    item.destroy();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Releases only the held, not yet shown material; shown ones live in popupMaterials.
     */
    public void destroyPopupMaterial() {
        if (popupMaterial != null) {
            try {
                popupMaterial.destroy();
                popupMaterial = null;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public String getLogTag() {
        // The subclass's simple name, so log lines name the concrete material.
        return getClass().getSimpleName();
    }

}
