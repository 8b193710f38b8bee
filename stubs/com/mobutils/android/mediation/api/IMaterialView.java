/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a view that shows an embedded material. */
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IMaterialView {
    void setMaterialViewStyle(IMaterialViewStyle style);

    void setRootViewCached(boolean cached);

    boolean setMaterial(IEmbeddedMaterial embeddedMaterial, String activity);

    void setShimmerParam(IShimmerParam shimmerParam);

    View getView();
}
