/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): base type of an ad material; this stand-in never hands one out. */
package com.mobutils.android.mediation.api;

public interface IMaterial {
    boolean isExpired();

    void destroy();

    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);
}
