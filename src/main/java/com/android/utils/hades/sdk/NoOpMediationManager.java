package com.android.utils.hades.sdk;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IFunctionConfig;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.INotificationMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.ISwitchListener;
import com.mobutils.android.mediation.api.ISwitchReferrerListener;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.MaterialViewElement;
import com.mobutils.android.mediation.api.MediationCleanUpType;
import com.mobutils.android.mediation.api.PopupAnimationType;
import com.mobutils.android.mediation.api.StripSize;

import java.util.List;
import java.util.Map;

class NoOpMediationManager implements IMediationManager {

    @Override
    public void createEmbeddedSource(int adIdx, int heightDP) {
        StripAdConfig config = new StripAdConfig();
        config.adIdx = adIdx;
        config.heightDp = heightDP;
        config.sourceType = 1;

        HadesSdk.sourceConfigs.add(config);
    }

    @Override
    public void createEmbeddedSource(int adIdx, int heightDP, StripSize recommendSizeForStripMeterial) {
        StripAdConfig config = new StripAdConfig();
        config.adIdx = adIdx;
        config.heightDp = heightDP;
        config.stripSize = recommendSizeForStripMeterial;
        config.sourceType = 1;

        HadesSdk.sourceConfigs.add(config);
    }

    @Override
    public void createPopupSource(int adIdx) {
        StripAdConfig config = new StripAdConfig();
        config.adIdx = adIdx;
        config.sourceType = 2;

        HadesSdk.sourceConfigs.add(config);
    }

    @Override
    public void createPopupSource(int adIdx, StripSize strip) {
        StripAdConfig config = new StripAdConfig();
        config.adIdx = adIdx;
        config.stripSize = strip;
        config.sourceType = 2;

        HadesSdk.sourceConfigs.add(config);
    }

    @Override
    public void createStripSource(int adIdx) {
        StripAdConfig config = new StripAdConfig();
        config.adIdx = adIdx;
        config.sourceType = 3;
        HadesSdk.sourceConfigs.add(config);
    }

    @Override
    public void createIncentiveSource(int adIdx) {
        StripAdConfig config = new StripAdConfig();
        config.adIdx = adIdx;
        config.sourceType = 4;
        HadesSdk.sourceConfigs.add(config);
    }

    @Override
    public void setInternalSpace(int adtype, boolean internalSpace) {
        for (StripAdConfig config : HadesSdk.sourceConfigs) {
            if (config.adIdx == adtype) {
                config.internalSpace = internalSpace;
                break;
            }
        }
    }

    @Override
    public boolean isInternalSpace(int adtype) {
        for (StripAdConfig config : HadesSdk.sourceConfigs) {
            if (config.adIdx == adtype) {
                return config.internalSpace;
            }
        }
        return false;
    }

    @Override
    public void setCleanUpType(int adIdx, MediationCleanUpType type) {
        HadesSdk.cleanUpTypes.put(adIdx, type);
    }

    @Override
    public void requestMaterial(int adIdx, LoadMaterialCallBack callback) {
        HadesSdk.materialCallbacks.put(adIdx, callback);
        HadesSdk.materialTimeouts.put(adIdx, 0L);
    }

    @Override
    public void requestMaterial(int adIdx, LoadMaterialCallBack callback, long timeout) {
        HadesSdk.materialCallbacks.put(adIdx, callback);
        HadesSdk.materialTimeouts.put(adIdx, timeout);
    }

    @Override
    public void requestMaterial(int adIdx, LoadMaterialCallBack callback, String entryActivity) {
        HadesSdk.materialCallbacks.put(adIdx, callback);
        HadesSdk.materialTimeouts.put(adIdx, 0L);
    }

    @Override
    public void requestMaterial(int adIdx, LoadMaterialCallBack callback, long timeout, String entryActivity) {
        HadesSdk.materialCallbacks.put(adIdx, callback);
        HadesSdk.materialTimeouts.put(adIdx, timeout);
    }

    @Override
    public boolean hasCache(int i) {
        return false;
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int adIdx) {
        return null;
    }

    @Override
    public List<IEmbeddedMaterial> fetchEmbeddedMaterial(int i, int i1) {
        return null;
    }

    @Override
    public IPopupMaterial fetchPopupMaterial(int i) {
        return null;
    }

    @Override
    public IStripMaterial fetchStripMaterial(int i) {
        return null;
    }

    @Override
    public IIncentiveMaterial fetchIncentiveMaterial(int adIdx) {
        return null;
    }

    @Override
    public void depositMaterial(long l, IMaterial iMaterial) {

    }

    @Override
    public IMaterial withDrawMaterial(long l) {
        return null;
    }

    @Override
    public void finishRequest(int i) {

    }

    @Override
    public void startAutoCache(int adIdx) {
        HadesSdk.addAutoCache(adIdx);
    }

    @Override
    public void stopAutoCache(int adIdx) {
        HadesSdk.removeAutoCache(adIdx);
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
        return new IFunctionConfig() {
            @Override
            public String getFunctionConfig() {
                return null;
            }

            @Override
            public String getReferrer() {
                return null;
            }

            @Override
            public String getVersion() {
                return null;
            }
        };
    }

    @Override
    public IFunctionConfig getCurrentFunctionConfig(int adIdx) {
        return new IFunctionConfig() {
            @Override
            public String getFunctionConfig() {
                return null;
            }

            @Override
            public String getReferrer() {
                return null;
            }

            @Override
            public String getVersion() {
                return null;
            }
        };
    }

    @Override
    public void setClickableView(int adIdx, List<MaterialViewElement> clickViewList, boolean preferFullScreen) {
        ClickableViewConfig config = new ClickableViewConfig();
        config.adIdx = adIdx;
        config.clickViewList = clickViewList;
        config.preferFullScreen = preferFullScreen;

        HadesSdk.clickableViews.add(config);
    }

    @Override
    public void setClickableView(int adIdx, String stripId, List<MaterialViewElement> clickViewList, boolean preferFullScreen) {
        ClickableViewConfig config = new ClickableViewConfig();
        config.adIdx = adIdx;
        config.stripId = stripId;
        config.clickViewList = clickViewList;
        config.preferFullScreen = preferFullScreen;
        HadesSdk.clickableViews.add(config);
    }

    @Override
    public String getSearchId(int adIdx) {
        return "";
    }

    @Override
    public void sendSSPEd(int source, int adCount, String adSourceDO, String adIdcs) {

    }

    @Override
    public void sendSSPClick(int source, int adCount, String adSourceDO, String adIdcs) {

    }

    @Override
    public boolean isFunctionEnabled(int functionId, boolean value) {
        return false;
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
        HadesSdk.switchListeners.put(adIdx, listener);
    }

    @Override
    public void unregisterSwitchListener(int adIdx) {
        HadesSdk.switchListeners.remove(Integer.valueOf(adIdx));
    }

    @Override
    public long getSwitchConfigVersionTimestamp() {
        return 0;
    }

    @Override
    public long getFunctionConfigVersionTimestamp(int i) {
        return 0;
    }

    @Override
    public long getMediationConfigVersionTimestamp(int i) {
        return 0;
    }

    @Override
    public void setBackupMediationConfig(int i, String s) {

    }

    @Override
    public void setBackupFunctionConfig(int i, String s) {

    }

    @Override
    public void setPopUpTemplate(int adIdx, String _popUpTemplate) {
        HadesSdk.popupTemplates.put(adIdx, _popUpTemplate);
    }

    @Override
    public void setAppsConfig(String s) {

    }

    @Override
    public void setAppConfigMediationSpaces(List<Integer> list) {

    }

    @Override
    public String getAppsConfig(int i) {
        return null;
    }

    @Override
    public void onSwitchUpdateEvent() {

    }

    @Override
    public void setPopupAnimationType(int adIdx, PopupAnimationType animationType) {
        HadesSdk.popupAnimationTypes.put(adIdx, animationType);
    }

    @Override
    public void addSwitchReferrerListener(ISwitchReferrerListener iSwitchReferrerListener) {

    }

    @Override
    public void removeSwitchReferrerListener(ISwitchReferrerListener iSwitchReferrerListener) {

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
