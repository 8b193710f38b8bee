/*
 * Native ad view template for the enter-skip material. The layout is inflated once from the
 * application context with no parent, and each getter looks up a child of that root by id on every
 * call. getRatio reports a fixed 1.2.
 */
package com.daltedex.business.func.material.enterskip;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.MaterialViewTemplate;

public class EnterSkipAdView implements MaterialViewTemplate {

    private View rootView;

    public EnterSkipAdView() {
        // With a null parent, the layout params written on the XML root are not applied at
        // inflation.
        rootView = LayoutInflater.from(bbase.app()).inflate(R.layout.template_bbase_enter_skip_native, null);
    }

    @Override
    public float getRatio() {
        return 1.2f;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getTitleView() {
        return rootView.findViewById(R.id.title);
    }

    @Override
    public View getIconView() {
        return rootView.findViewById(R.id.icon);
    }

    @Override
    public View getBannerView() {
        return rootView.findViewById(R.id.banner);
    }

    @Override
    public View getDescriptionView() {
        return rootView.findViewById(R.id.description);
    }

    @Override
    public View getCTAView() {
        return rootView.findViewById(R.id.cta);
    }

    @Override
    public View getAdChoiceView() {
        return rootView.findViewById(R.id.ad_choice);
    }

    @Override
    public View getAdTagView() {
        return rootView.findViewById(R.id.tag);
    }

    @Override
    public ImageView getOptOutView() {
        // findViewById yields null if the id is absent, and the cast fails if the view is not an
        // ImageView.
        return (ImageView) rootView.findViewById(R.id.opt_out_view);
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return (ImageView) rootView.findViewById(R.id.flurry_brand_logo);
    }
}
