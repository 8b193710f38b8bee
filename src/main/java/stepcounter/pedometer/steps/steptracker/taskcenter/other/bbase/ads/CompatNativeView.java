/*
 * Supplies views from one inflated native-ad layout to the interface it implements, and each
 * getter looks up a child of that layout by id. The layout is inflated once in the constructor,
 * and only when a MaterialListener is given. With a null config every view getter returns null and
 * a() returns 0. When a config is present, it decides whether the icon is shown and supplies the
 * ratio returned by a().
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import stepcounter.pedometer.steps.steptracker.R;

public class CompatNativeView implements com.daltedex.business.func.hades.a {

    private View rootView;

    private MaterialListener config;

    Context context;

    public CompatNativeView(Context context, MaterialListener config) {
        this.context = context;
        this.config = config;
        // Without a config rootView stays null, which is why every getter below guards on it.
        if (config != null) {
            // Inflated with a null root and attach set to false, so the caller must add rootView
            // to a container itself.
            rootView = LayoutInflater.from(context).inflate(R.layout.me_custom_native_ads, null, false);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View getTitleView() {
        // The title id is read from a different R class than the other lookups, so it must exist
        // in that class's resources.
        return rootView != null ? rootView.findViewById(com.compat.R.id.title) : null;
    }

    @Override
    public View getIconView() {
        View iconView = rootView != null ? rootView.findViewById(com.compat.R.id.icon) : null;
        if (rootView != null && config != null) {
            // Visibility is set on every call, so changing the public config.visible field takes
            // effect the next time getIconView runs.
            iconView.setVisibility(config.visible ? View.VISIBLE : View.GONE);
        }
        return iconView;
    }

    @Override
    public View getBannerView() {
        return rootView != null ? rootView.findViewById(R.id.banner) : null;
    }

    @Override
    public View getDescriptionView() {
        return rootView != null ? rootView.findViewById(R.id.description) : null;
    }

    @Override
    public View getCTAView() {
        return rootView != null ? rootView.findViewById(R.id.cta) : null;
    }

    @Override
    public View getAdChoiceView() {
        return rootView != null ? rootView.findViewById(R.id.choice_layout) : null;
    }

    @Override
    public View getAdTagView() {
        return rootView != null ? rootView.findViewById(R.id.tag) : null;
    }

    @Override
    public ImageView getOptOutView() {
        // The view with this id must be an ImageView, or the cast throws a ClassCastException; the
        // same holds for the brand logo lookup below.
        return rootView != null ? (ImageView) rootView.findViewById(R.id.opt_out_view) : null;
    }

    @Override
    public ImageView getFlurryBrandLogo() {
        return rootView != null ? (ImageView) rootView.findViewById(R.id.flurry_brand_logo) : null;
    }

    @Override
    public float a() {
        // Returns 0 when no config was passed, matching the case where no layout exists.
        return config != null ? config.ratio : 0f;
    }
}
