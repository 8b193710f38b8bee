/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): a container view for
   an embedded material; with no ad network it shows nothing. */
package com.mobutils.android.mediation.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMediation;

public class MaterialViewCompat extends FrameLayout {

    public MaterialViewCompat(Context context) {
        super(context);
    }

    public MaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterial(IEmbeddedMaterial material, String layoutName, IMediation mediation) {
        // No ad content can be rendered here.
    }
}
