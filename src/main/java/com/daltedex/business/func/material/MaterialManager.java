package com.daltedex.business.func.material;

import com.daltedex.business.func.material.enter.EnterMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.material.resume.ResumeMaterial;

/**
 * Entry point to the material slots, plus a module-wide enabled flag and resource release.
 */
public interface MaterialManager {
    /**
     * release resources
     */
    void release();

    /**
     * enable material module
     */
    void setEnabled(boolean enabled);

    /**
     * return enter material
     */
    EnterMaterial getEnterMaterial();

    /**
     * return exit material
     */
    ExitMaterial getExitMaterial();

    /**
     * return resume material
     */
    ResumeMaterial getResumeMaterial();

    /**
     * get enter skip material
     */
    EnterSkipMaterial getEnterSkipMaterial();

    /**
     * Only reports the flag set by setEnabled.
     */
    boolean isEnabled();

    /**
     * reset material manager
     */
    void reset();
}
