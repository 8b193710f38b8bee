package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.ICustomMaterialView;

/**
 * MaterialViewTemplate under its short name: a() is the banner ratio.
 */
public interface a extends ICustomMaterialView {
    /**
     * Width over height of the banner, as MaterialViewTemplate.getRatio.
     */
    float a();
}
