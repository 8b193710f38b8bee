/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): the mediation the app
   applies at start. No ad network can be reached, so its manager never has a material and every request fails. */
package com.mobutils.android.mediation.sdk;

import android.content.Context;
import android.view.View;

import com.mobutils.android.mediation.api.IBlurImageView;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IFunctionConfig;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMaterialImageView;
import com.mobutils.android.mediation.api.IMaterialMediaView;
import com.mobutils.android.mediation.api.IMaterialSettings;
import com.mobutils.android.mediation.api.IMaterialView;
import com.mobutils.android.mediation.api.IMaterialViewStyle;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationDataCollector;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.INotificationMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.ISwitchListener;
import com.mobutils.android.mediation.api.ISwitchReferrerListener;
import com.mobutils.android.mediation.api.ITestMediationConfig;
import com.mobutils.android.mediation.api.IUtility;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.MaterialViewElement;
import com.mobutils.android.mediation.api.MediationCleanUpType;
import com.mobutils.android.mediation.api.PopupAnimationType;
import com.mobutils.android.mediation.api.StripSize;
import com.mobutils.android.mediation.impl.IFacebookEventLogger;
import com.mobutils.android.mediation.impl.IPlatform;
import com.mobutils.android.mediation.impl.IPopupDisplay;
import com.mobutils.android.mediation.impl.IRemoteViewsProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Mediation implements IMediation {

    private final NoAdManager manager = new NoAdManager();

    /** -1 while unset, then 1 (allowed) or 0 (not allowed). */
    private int personalized = -1;

    public Mediation() {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    /**
     * Ignores all its arguments, so the platforms and other objects passed in are dropped; the SDK
     * would set up its manager here, while this stub's manager exists from construction.
     */
    @Override
    public void initMediationManager(Context context, Context pluginContext, List<IPlatform> nativePlatformList,
                                     IMediationDataCollector dataCollector, IUtility utility) {
    }

    @Override
    public void initMediationManager(Context context, Context pluginContext, List<IPlatform> nativePlatformList,
                                     IMaterialSettings materialSettings, IMediationDataCollector dataCollector,
                                     IUtility utility) {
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
        return manager;
    }

    @Override
    public IMaterialMediaView createMaterialMediaView() {
        // Returns null where the SDK gives a view; the other create and register methods below,
        // and getTestMediationConfig, also return null.
        return null;
    }

    @Override
    public IMaterialView createMaterialView(IMaterialViewStyle style) {
        return null;
    }

    @Override
    public IBlurImageView createBlurImageView() {
        return null;
    }

    @Override
    public IMaterialImageView createMaterialImageView() {
        return null;
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material) {
        return null;
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView view, IEmbeddedMaterial material, float alpha) {
        return null;
    }

    @Override
    public ITestMediationConfig getTestMediationConfig() {
        return null;
    }

    @Override
    public void allowPersonalizedMaterial(boolean allowed) {
        personalized = allowed ? 1 : 0;
    }

    @Override
    public int allowPersonalizedMaterial() {
        return personalized;
    }

    /** A manager with no ad network behind it: it holds no material and fails every request at once. */
    private static class NoAdManager implements IMediationManager {

        private final Set<Integer> internalSpaces = new HashSet<>();

        /**
         * Reports failure synchronously, before requestMaterial returns, and onFinished is never
         * called; the SDK can instead finish a request with material.
         */
        private static void fail(LoadMaterialCallBack callback) {
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        public void createEmbeddedSource(int adIdx, int heightDP) {
        }

        @Override
        public void createEmbeddedSource(int adIdx, int heightDP, StripSize recommendSize) {
        }

        @Override
        public void createPopupSource(int adIdx) {
        }

        @Override
        public void createPopupSource(int adIdx, StripSize stripSize) {
        }

        @Override
        public void createStripSource(int adIdx) {
        }

        @Override
        public void createIncentiveSource(int adIdx) {
        }

        @Override
        public synchronized void setInternalSpace(int adIdx, boolean internalSpace) {
            if (internalSpace) {
                internalSpaces.add(adIdx);
            } else {
                internalSpaces.remove(adIdx);
            }
        }

        @Override
        public synchronized boolean isInternalSpace(int adIdx) {
            return internalSpaces.contains(adIdx);
        }

        @Override
        public void setCleanUpType(int adIdx, MediationCleanUpType type) {
        }

        @Override
        public void requestMaterial(int adIdx, LoadMaterialCallBack callback) {
            fail(callback);
        }

        @Override
        public void requestMaterial(int adIdx, LoadMaterialCallBack callback, long timeout) {
            fail(callback);
        }

        @Override
        public void requestMaterial(int adIdx, LoadMaterialCallBack callback, String entryActivity) {
            fail(callback);
        }

        @Override
        public void requestMaterial(int adIdx, LoadMaterialCallBack callback, long timeout, String entryActivity) {
            // The timeout and entry activity are ignored, so failure comes at once rather than
            // after a wait.
            fail(callback);
        }

        @Override
        public boolean hasCache(int adIdx) {
            return false;
        }

        @Override
        public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int adIdx) {
            return new ArrayList<>();
        }

        @Override
        public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int adIdx, int count) {
            // Always a fresh empty list, whatever count asks for, so no material is ever fetched.
            return new ArrayList<>();
        }

        @Override
        public IPopupMaterial fetchPopupMaterial(int adIdx) {
            return null;
        }

        @Override
        public IStripMaterial fetchStripMaterial(int adIdx) {
            return null;
        }

        @Override
        public IIncentiveMaterial fetchIncentiveMaterial(int adIdx) {
            return null;
        }

        @Override
        public void depositMaterial(long key, IMaterial material) {
        }

        @Override
        public IMaterial withDrawMaterial(long key) {
            return null;
        }

        @Override
        public void finishRequest(int adIdx) {
        }

        @Override
        public void startAutoCache(int adIdx) {
        }

        @Override
        public void stopAutoCache(int adIdx) {
        }

        @Override
        public void pendStartPopupActivity(int type, boolean show) {
        }

        @Override
        public boolean needPendStartPopupActivity(int type) {
            return false;
        }

        @Override
        public IFunctionConfig updateFunctionConfig(int adIdx) {
            return null;
        }

        @Override
        public IFunctionConfig getCurrentFunctionConfig(int adIdx) {
            return null;
        }

        @Override
        public void setClickableView(int adIdx, List<MaterialViewElement> clickViewList, boolean preferFullScreen) {
        }

        @Override
        public void setClickableView(int adIdx, String stripId, List<MaterialViewElement> clickViewList,
                                     boolean preferFullScreen) {
        }

        @Override
        public String getSearchId(int adIdx) {
            return "";
        }

        @Override
        public void sendSSPEd(int source, int adCount, String adSource, String adIds) {
        }

        @Override
        public void sendSSPClick(int source, int adCount, String adSource, String adIds) {
        }

        @Override
        public boolean isFunctionEnabled(int functionId, boolean defaultValue) {
            // Returns the caller's default unchanged, as there is no fetched switch config to
            // consult.
            return defaultValue;
        }

        @Override
        public boolean forbidFunctionForMemory() {
            return false;
        }

        @Override
        public void updateSwitches() {
        }

        @Override
        public void forceUpdateSwitches() {
        }

        @Override
        public void registerSwitchListener(int adIdx, ISwitchListener listener) {
        }

        @Override
        public void unregisterSwitchListener(int adIdx) {
        }

        @Override
        public long getSwitchConfigVersionTimestamp() {
            // Zero here and in the two version timestamps below, as no config is ever fetched.
            return 0;
        }

        @Override
        public long getFunctionConfigVersionTimestamp(int adIdx) {
            return 0;
        }

        @Override
        public long getMediationConfigVersionTimestamp(int adIdx) {
            return 0;
        }

        @Override
        public void setBackupMediationConfig(int adIdx, String config) {
        }

        @Override
        public void setBackupFunctionConfig(int adIdx, String config) {
        }

        @Override
        public void setPopUpTemplate(int adIdx, String popUpTemplate) {
        }

        @Override
        public void setAppsConfig(String config) {
        }

        @Override
        public void setAppConfigMediationSpaces(List<Integer> spaces) {
        }

        @Override
        public String getAppsConfig(int adIdx) {
            return null;
        }

        @Override
        public void onSwitchUpdateEvent() {
        }

        @Override
        public void setPopupAnimationType(int adIdx, PopupAnimationType animationType) {
        }

        @Override
        public void addSwitchReferrerListener(ISwitchReferrerListener listener) {
        }

        @Override
        public void removeSwitchReferrerListener(ISwitchReferrerListener listener) {
        }

        @Override
        public boolean isPopupShowing() {
            return false;
        }

        @Override
        public void createNotificationSource(int adIdx) {
        }

        @Override
        public INotificationMaterial fetchNotificationMaterial(int adIdx) {
            return null;
        }

        @Override
        public boolean isShowable(int adIdx) {
            return false;
        }

        @Override
        public void appendBlockUsage(Map<String, Object> args) {
        }
    }
}
