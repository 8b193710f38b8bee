/*
 * Inflates the ads_receive_coin layout once and exposes its child views by id, so the caller of
 * the implemented interface can bind content into each slot. Each getter returns null when
 * rootView is null, and findViewById also yields null when the layout lacks that id.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import stepcounter.pedometer.steps.steptracker.R;

public class NativeAdView implements com.daltedex.business.func.hades.a {

    Context context;
    private View rootView;


    public NativeAdView(Context context) {
        this.context = context;
        // A null parent with attachToRoot false leaves the view detached, so the root element's
        // layout_ attributes apply only after a caller adds it to a container.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.ads_receive_coin, null, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getTitleView() {
        // Title and icon ids come from com.compat.R, not the app's R, so the layout must declare
        // them under those ids.
        return rootView != null ? rootView.findViewById(com.compat.R.id.title): null;
    }

    @Override
    public View getIconView() {
        return rootView != null ? rootView.findViewById(com.compat.R.id.icon): null;
    }

    @Override
    public View getBannerView() {
        return rootView != null ? rootView.findViewById(R.id.banner): null;
    }

    @Override
    public View getDescriptionView() {
        return rootView != null ? rootView.findViewById(R.id.description): null;
    }

    @Override
    public View getCTAView() {
        return rootView != null ? rootView.findViewById(R.id.cta): null;
    }

    @Override
    public View getAdChoiceView() {
        return rootView != null ? rootView.findViewById(R.id.choice_layout): null;
    }

    @Override
    public View getAdTagView() {
        return rootView != null ? rootView.findViewById(R.id.tag_layout): null;
    }

    @Override
    public ImageView getOptOutView() {
        return rootView != null ? rootView.findViewById(R.id.opt_out_view): null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return rootView != null ? rootView.findViewById(R.id.flurry_brand_logo): null;
    }

    @Override
    public float a() {
        return 2.8F;
    }
}
