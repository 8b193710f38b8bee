/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): the mediation entry object. */
package com.mobutils.android.mediation.api;

import android.content.Context;
import android.view.View;

import com.mobutils.android.mediation.impl.IFacebookEventLogger;
import com.mobutils.android.mediation.impl.IPlatform;
import com.mobutils.android.mediation.impl.IPopupDisplay;
import com.mobutils.android.mediation.impl.IRemoteViewsProvider;

import java.util.List;

public interface IMediation {
    void setDebugMode(boolean debug);

    void initMediationManager(Context context, Context pluginContext, List<IPlatform> nativePlatformList,
                              IMediationDataCollector dataCollector, IUtility utility);

    void initMediationManager(Context context, Context pluginContext, List<IPlatform> nativePlatformList,
                              IMaterialSettings materialSettings, IMediationDataCollector dataCollector, IUtility utility);

    void setRemoteViewsProvider(IRemoteViewsProvider provider);

    void setPopupDisplay(IPopupDisplay popupDisplay);

    void setFBEventLogger(IFacebookEventLogger fbEventLogger);

    IMediationManager getMediationManager();

    IMaterialMediaView createMaterialMediaView();

    IMaterialView createMaterialView(IMaterialViewStyle style);

    IBlurImageView createBlurImageView();

    IMaterialImageView createMaterialImageView();

    View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material);

    View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material, float alpha);

    ITestMediationConfig getTestMediationConfig();

    void allowPersonalizedMaterial(boolean personalized);

    int allowPersonalizedMaterial();
}
