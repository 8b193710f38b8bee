package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

/**
 * Container of an embedded material drawn in the app's own view.
 */
public class BBaseMaterialViewCompat extends FrameLayout {

    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the custom view in place of what was shown before.
     */
    public void bindMaterial(ICustomMaterialView materialView, IEmbeddedMaterial material) {
        // Clears the previous material, so only one is shown at a time.
        removeAllViews();
        View root = materialView.getRootView();
        // A view can have one parent only; adding it while still attached elsewhere throws
        // IllegalStateException.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        addView(root);
    }

    /**
     * The short name of bindMaterial, with the same effect.
     */
    public void a(ICustomMaterialView materialView, IEmbeddedMaterial material) {
        bindMaterial(materialView, material);
    }
}
