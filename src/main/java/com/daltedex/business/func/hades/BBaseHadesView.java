package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;

import com.mobutils.android.mediation.compat.MaterialViewCompat;

/**
 * The view of a screen's ad slot: shows an embedded material in a template.
 */
public class BBaseHadesView extends MaterialViewCompat {

    public BBaseHadesView(Context context) {
        super(context);
    }

    /**
     * Needed to declare the view in an XML layout.
     */
    public BBaseHadesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
