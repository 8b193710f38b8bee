/*
 * Process-wide singleton behind MaterialManager. install creates it once and registers it with
 * bbase, the getters hand out each material's own singleton, and release passes through to the
 * material runtime.
 */
package com.daltedex.business.func.material;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.enter.EnterMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.material.resume.ResumeMaterial;

/**
 * Material Manager gives access to the Enter, Resume, Exit and Enter Skip materials.
 */
public class MaterialManagerImpl implements MaterialManager {

    /**
     * volatile so the double-checked creation in install publishes a fully built instance to other
     * threads.
     */
    private static volatile MaterialManagerImpl instance;
    private static final Object LOCK = new Object();
    /**
     * Plain flag written by setEnabled and read only by isEnabled within this class.
     */
    private boolean enabled;

    public static void install() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MaterialManagerImpl();
                }
            }
        }
        // Registration runs on every install call, outside the lock, with the one shared instance.
        bbase.Registry.setMaterialManager(instance);
    }

    private MaterialManagerImpl() {
    }

    /**
     * release resources
     */
    @Override
    public void release() {
        bbase.materialRuntime().release();
    }

    @Override
    public EnterMaterial getEnterMaterial() {
        return EnterMaterial.getInstance();
    }

    @Override
    public ExitMaterial getExitMaterial() {
        return ExitMaterial.getInstance();
    }

    @Override
    public ResumeMaterial getResumeMaterial() {
        return ResumeMaterial.getInstance();
    }

    @Override
    public EnterSkipMaterial getEnterSkipMaterial() {
        return EnterSkipMaterial.getInstance();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Has no body, so reset leaves the enabled flag and every material as they are.
     */
    @Override
    public void reset() {
    }
}
