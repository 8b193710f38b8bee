/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): click listener of a material. */
package com.mobutils.android.mediation.api;

public interface OnMaterialClickListener {
    void onMaterialClick();
}
