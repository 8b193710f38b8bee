package com.android.utils.hades.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mobutils.android.mediation.api.IBlurImageView;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMaterialImageView;
import com.mobutils.android.mediation.api.IMaterialMediaView;
import com.mobutils.android.mediation.api.IMaterialSettings;
import com.mobutils.android.mediation.api.IMaterialView;
import com.mobutils.android.mediation.api.IMaterialViewStyle;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationDataCollector;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IShimmerParam;
import com.mobutils.android.mediation.api.ITestMediationConfig;
import com.mobutils.android.mediation.api.IUtility;
import com.mobutils.android.mediation.api.ImageBitmapChangeListener;
import com.mobutils.android.mediation.impl.IFacebookEventLogger;
import com.mobutils.android.mediation.impl.IPlatform;
import com.mobutils.android.mediation.impl.IPopupDisplay;
import com.mobutils.android.mediation.impl.IRemoteViewsProvider;

import java.util.List;

/**
 * NOP implements of {@link IMediation}
 */
class NoOpMediation implements IMediation {
    private NoOpMediationManager mediationManager;

    private NoOpTestMediationConfig testConfig;

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void initMediationManager(Context context, Context pluginContext, List<IPlatform> nativePlatformList, IMediationDataCollector dataCollector, IUtility utility) {

    }

    @Override
    public void initMediationManager(Context context, Context pluginContext, List<IPlatform> nativePlatformList, IMaterialSettings materialSettings, IMediationDataCollector dataCollector, IUtility utility) {

    }

    @Override
    public void setRemoteViewsProvider(IRemoteViewsProvider provider) {

    }

    @Override
    public void setPopupDisplay(IPopupDisplay popupDisplay) {

    }

    @Override
    public void setFBEventLogger(IFacebookEventLogger fbEventLogger) {

    }

    @Override
    public IMediationManager getMediationManager() {
        if (null == mediationManager) {
            mediationManager = new NoOpMediationManager();
        }

        return mediationManager;
    }

    @Override
    public IMaterialMediaView createMaterialMediaView() {
        return new IMaterialMediaView() {
            @Override
            public void setMediaStyle(int style) {

            }

            @Override
            public void setFitType(int fitType) {

            }

            @Override
            public void setCorners(float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {

            }

            @Override
            public void setEmbeddedMaterial(IEmbeddedMaterial embeddedMaterial) {

            }

            @Override
            public void recycle() {

            }

            @Override
            public View getView() {
                return null;
            }

            @Override
            public View getAdChoiceView() {
                return null;
            }
        };
    }

    @Override
    public IMaterialView createMaterialView(IMaterialViewStyle style) {
        return new IMaterialView() {

            @Override
            public void setMaterialViewStyle(IMaterialViewStyle style) {

            }

            @Override
            public void setRootViewCached(boolean cached) {

            }

            @Override
            public boolean setMaterial(IEmbeddedMaterial embeddedMaterial, String activity) {
                return false;
            }

            @Override
            public void setShimmerParam(IShimmerParam shimmerParam) {

            }

            @Override
            public View getView() {
                return null;
            }
        };
    }

    @Override
    public IBlurImageView createBlurImageView() {
        return new IBlurImageView() {
            @Override
            public void setBlurImage(Bitmap bitmap) {

            }

            @Override
            public void recycleBitmap() {

            }

            @Override
            public View getView() {
                return null;
            }
        };
    }

    @Override
    public IMaterialImageView createMaterialImageView() {
        return new IMaterialImageView() {

            @Override
            public void setCorners(float radius) {

            }

            @Override
            public void setCorners(float radius, boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {

            }

            @Override
            public void setImageBitmapChangeListener(ImageBitmapChangeListener imageBitmapChangeListener) {

            }

            @Override
            public void stopLoading() {

            }

            @Override
            public Bitmap getImageBitmap() {
                return null;
            }

            @Override
            public ImageView getView() {
                return null;
            }
        };
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView v, IEmbeddedMaterial ad) {
        return v.getRootView();
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView v, IEmbeddedMaterial ad, float alpha) {
        return null;
    }


    @Override
    public ITestMediationConfig getTestMediationConfig() {
        if (null == testConfig) {
            testConfig = new NoOpTestMediationConfig();
        }

        return testConfig;
    }

    @Override
    public void allowPersonalizedMaterial(boolean personalized) {
        HadesSdk.personalizedState = personalized ? 1 : 0;
    }

    @Override
    public int allowPersonalizedMaterial() {
        return HadesSdk.personalizedState;
    }
}
