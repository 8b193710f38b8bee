package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.ICustomMaterialView;

/**
 * The app's own view of a native material, with the width-to-height ratio of its banner.
 */
public interface MaterialViewTemplate extends ICustomMaterialView {
    /**
     * Width over height, for example 1200 / 628 = 1.91.
     */
    float getRatio();
}
