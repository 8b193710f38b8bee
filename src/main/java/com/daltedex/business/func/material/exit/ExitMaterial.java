/*
 * Same pattern for the exit slot: one lazily built instance, the exit bean from the account config
 * cached on first read, and extras tagged "exit".
 */
package com.daltedex.business.func.material.exit;

import android.support.annotation.NonNull;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.BaseMaterial;

import java.util.HashMap;

/**
 * Singleton for the exit slot.
 */
public class ExitMaterial extends BaseMaterial {

    private static ExitMaterial instance = null;

    private ExitMaterial() {
    }

    public static ExitMaterial getInstance() {
        if (instance == null) {
            synchronized (ExitMaterial.class) {
                // Checked again inside the class lock, so two threads racing past the first check
                // create only one instance.
                if (instance == null)
                    instance = new ExitMaterial();
            }
        }
        return instance;
    }

    @Override
    @NonNull
    public AccountConfig.MaterialBean getMaterial2() {
        if (material == null) {
            material = bbase.account().getMaterial().getExit();
        }
        return material;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getExtras() {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(BaseMaterial.MATERIAL_TYPE, "exit");
        // Caller extras go in last and win over the "exit" tag on a shared key.
        if (this.extras != null) {
            extras.putAll(this.extras);
        }
        return extras;
    }
}
