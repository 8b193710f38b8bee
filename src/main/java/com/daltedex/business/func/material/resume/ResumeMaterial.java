/*
 * Serves the resume slot as a single instance: the resume bean from the account config is loaded
 * once and kept, and each getExtras call builds a fresh map that starts with type "resume".
 */
package com.daltedex.business.func.material.resume;

import android.support.annotation.NonNull;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.BaseMaterial;

import java.util.HashMap;

/**
 * Singleton for the resume slot.
 */
public class ResumeMaterial extends BaseMaterial {

    private static ResumeMaterial instance = null;

    private ResumeMaterial() {
    }

    public static ResumeMaterial getInstance() {
        if (instance == null) {
            synchronized (ResumeMaterial.class) {
                if (instance == null)
                    instance = new ResumeMaterial();
            }
        }
        return instance;
    }

    @Override
    @NonNull
    public AccountConfig.MaterialBean getMaterial2() {
        // Lazy load; the bean then stays in the inherited material field.
        if (material == null) {
            material = bbase.account().getMaterial().getResume();
        }
        return material;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getExtras() {
        // A new map per call, so callers can change it freely; entries from this.extras are added
        // after the type and override it on the same key.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(BaseMaterial.MATERIAL_TYPE, "resume");
        if (this.extras != null) {
            extras.putAll(this.extras);
        }
        return extras;
    }
}
