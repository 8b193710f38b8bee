/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a media view for an embedded material. */
package com.mobutils.android.mediation.api;

import android.view.View;

public interface IMaterialMediaView {
    void setMediaStyle(int style);

    void setFitType(int fitType);

    void setCorners(float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom);

    void setEmbeddedMaterial(IEmbeddedMaterial embeddedMaterial);

    void recycle();

    View getView();

    View getAdChoiceView();
}
