/*
 * Singleton popup material for the enter ad space. It takes its config lazily from the account's
 * enter entry, tags every usage record with material_type enter, and tracks whether a material has
 * been shown since the last prepareMaterial. When a jr.json file exists, its show state comes from
 * local network and init checks instead of the ads service.
 */
package com.daltedex.business.func.material.enter;

import android.support.annotation.NonNull;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.BaseMaterial;
import com.daltedex.business.utils.AppVersionUtils;
import com.mobutils.android.mediation.api.IPopupMaterial;

import java.util.HashMap;

public class EnterMaterial extends BaseMaterial {

    private static EnterMaterial instance = null;
    private boolean shown;

    private EnterMaterial() {

    }

    public static EnterMaterial getInstance() {
        if (instance == null) {
            synchronized (EnterMaterial.class) {
                if (instance == null)
                    instance = new EnterMaterial();
            }
        }
        return instance;
    }

    @Override
    public String getShowState() {
        if (hasJrConfig()) {
            return getShowStatus();
        }
        return bbase.ads().getShowState();
    }

    public boolean hasJrConfig() {
        return AppVersionUtils.fileExists("jr.json");
    }

    private String getShowStatus() {
        // Example: with the network down and init status NONE the result is bbase_initializing,
        // because the init check returns before showStatus is used.
        String showStatus = "can_show";

        if (!AppVersionUtils.isNetworkAvailable(bbase.app())) {
            showStatus = "network_unavailable";
        }

        // initialization state takes precedence over network state
        if (bbase.getInitStatus() == null || bbase.getInitStatus() == bbase.BBaseInitStatus.NONE) {
            return "bbase_initializing";
        }

        return showStatus;
    }

    @Override
    @NonNull
    public AccountConfig.MaterialBean getMaterial2() {
        // Fills the field only once, from the account's enter entry; if the account has none, it
        // stays null and null is returned.
        if (material == null && bbase.account().getMaterial() != null &&
                bbase.account().getMaterial().getEnter() != null) {
            material = bbase.account().getMaterial().getEnter();
        }
        return material;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getExtras() {
        // Built new on each call with material_type set first, so a material_type in the stored
        // extras replaces enter, and writes to the result are not kept.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(BaseMaterial.MATERIAL_TYPE, "enter");
        if (this.extras != null) {
            extras.putAll(this.extras);
        }
        return extras;
    }

    @Override
    public void prepareMaterial() {
        super.prepareMaterial();

        // Reset after super.prepareMaterial, so even a load that succeeds at once from cache
        // leaves shown false until the next display.
        shown = false;
    }

    @Override
    protected void onAfterShow(IPopupMaterial popupMaterial) {
        super.onAfterShow(popupMaterial);

        // Set only after a successful show, since the base class calls onAfterShow on that path
        // alone.
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }
}
