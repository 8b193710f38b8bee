/*
 * Holds one lazily created material object for the enter-skip slot. getMaterial2 fetches that
 * slot's bean from the account config on first use and caches it, and getExtras returns a new map
 * tagged "enterskip".
 */
package com.daltedex.business.func.material.enterskip;

import android.support.annotation.NonNull;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.BaseMaterial;

import java.util.HashMap;

/**
 * Singleton for the enter skip slot.
 */
public class EnterSkipMaterial extends BaseMaterial {

    private static EnterSkipMaterial instance = null;

    private EnterSkipMaterial() {
    }

    public static EnterSkipMaterial getInstance() {
        if (instance == null) {
            synchronized (EnterSkipMaterial.class) {
                if (instance == null)
                    instance = new EnterSkipMaterial();
            }
        }
        return instance;
    }

    @Override
    @NonNull
    public AccountConfig.MaterialBean getMaterial2() {
        // The account is read only while material is null; after that the cached bean is returned.
        if (material == null) {
            material = bbase.account().getMaterial().getEnterskip();
        }
        return material;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getExtras() {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(BaseMaterial.MATERIAL_TYPE, "enterskip");
        // These are copied after the tag, so a caller extra under MATERIAL_TYPE replaces
        // "enterskip".
        if (this.extras != null) {
            extras.putAll(this.extras);
        }
        return extras;
    }
}
