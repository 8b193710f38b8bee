/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): an app-supplied view layout for an embedded material. */
package com.mobutils.android.mediation.api;

import android.view.View;
import android.widget.ImageView;

public interface ICustomMaterialView {
    View getRootView();

    View getTitleView();

    View getIconView();

    View getBannerView();

    View getDescriptionView();

    View getCTAView();

    View getAdChoiceView();

    View getAdTagView();

    ImageView getOptOutView();

    ImageView getFlurryBrandLogo();
}
