/*
 * Switches a view between two layouts depending on the material kind: strip materials get zero
 * horizontal padding and zero left and right margins, while any other material gets a saved
 * snapshot restored. applyLayout and applyVariantLayout work the same way but keep separate
 * snapshots. Each snapshot is taken from the view on that method's first call and never refreshed,
 * so one helper should stay with one view. Margins are read through readMargins and written back
 * only when they differ.
 */
package com.daltedex.business.func.hades;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;

public class LayoutPaddingHelper {
    /**
     * Filled lazily, so null means the matching apply method has not run yet. Each Rect is just
     * four ints, with left holding start padding and right holding end padding.
     */
    private Rect originalPadding;
    private Rect variantPadding;
    private Rect originalMargins;
    private Rect variantMargins;

    public LayoutPaddingHelper() {

    }

    /**
     * Example: with saved margins (12,4,12,4), a strip call writes (0,4,0,4). A later non-strip
     * call reads (0,4,0,4), sees it differs from the snapshot and writes (12,4,12,4) back.
     */
    public void applyLayout(@NonNull View view, @NonNull IEmbeddedMaterial material) {

        if (originalPadding == null) {
            originalPadding = new Rect();
            originalPadding.left = ViewCompat.getPaddingStart(view);
            originalPadding.right = ViewCompat.getPaddingEnd(view);
            originalPadding.top = view.getPaddingTop();
            originalPadding.bottom = view.getPaddingBottom();
        }
        if (originalMargins == null) {
            // Saved before either branch runs, so even a first call with a strip material keeps
            // the untouched values. A view whose params carry no margins gives an all-zero
            // snapshot.
            originalMargins = readMargins(view.getLayoutParams());
        }

        // strip materials drop the horizontal padding and margins
        if (material instanceof IStripMaterial) {
            // Top and bottom come from the view's current padding, not the snapshot, so only the
            // horizontal sides change here.
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                Rect margins = new Rect(0, originalMargins.top, 0, originalMargins.bottom);
                Rect cur = readMargins(params);
                // Comparing first skips setLayoutParams, which requests a new layout pass, when
                // the margins already match; repeated strip calls after the first write nothing.
                if (!margins.equals(cur)) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(0, originalMargins.top, 0, originalMargins.bottom);
                    view.setLayoutParams(params);
                }
            }
        } else {
            view.setPadding(originalPadding.left, originalPadding.top, originalPadding.right, originalPadding.bottom);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                Rect cur = readMargins(params);
                if (!cur.equals(originalMargins)) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(originalMargins.left, originalMargins.top, originalMargins.right, originalMargins.bottom);
                    view.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Mirrors applyLayout with its own snapshot fields, so the two methods can hold two different
     * baselines without overwriting each other.
     */
    public void applyVariantLayout(@NonNull View view, @NonNull IEmbeddedMaterial material) {

        if (variantPadding == null) {
            variantPadding = new Rect();
            variantPadding.left = ViewCompat.getPaddingStart(view);
            variantPadding.right = ViewCompat.getPaddingEnd(view);
            variantPadding.top = view.getPaddingTop();
            variantPadding.bottom = view.getPaddingBottom();
        }

        if (variantMargins == null) {
            variantMargins = new Rect();
            variantMargins = readMargins(view.getLayoutParams());
        }

        // strip materials drop the horizontal padding and margins
        if (material instanceof IStripMaterial) {
            view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                Rect margins = new Rect(0, variantMargins.top, 0, variantMargins.bottom);
                Rect cur = readMargins(params);
                if (!margins.equals(cur)) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(0, variantMargins.top, 0, variantMargins.bottom);
                    view.setLayoutParams(params);
                }
            }
        } else {
            view.setPadding(variantPadding.left, variantPadding.top, variantPadding.right, variantPadding.bottom);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                Rect cur = readMargins(params);
                if (!cur.equals(variantMargins)) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(variantMargins.left, variantMargins.top, variantMargins.right, variantMargins.bottom);
                    view.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Returns all zeros when the params carry no margins. A null argument also fails the
     * instanceof check and gives zeros instead of throwing.
     */
    @NonNull
    private Rect readMargins(@NonNull ViewGroup.LayoutParams params) {
        Rect margins = new Rect();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)params;
            margins.left = mlp.leftMargin;
            margins.top = mlp.topMargin;
            margins.right = mlp.rightMargin;
            margins.bottom = mlp.bottomMargin;
        }
        return margins;
    }
}
