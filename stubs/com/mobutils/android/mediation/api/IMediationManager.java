/* Stand-in for the mobutils ad mediation SDK (com.mobutils.android, not served by any registry): manages ad spaces and their materials. */
package com.mobutils.android.mediation.api;

import java.util.List;
import java.util.Map;

public interface IMediationManager {
    void createEmbeddedSource(int adIdx, int heightDP);

    void createEmbeddedSource(int adIdx, int heightDP, StripSize recommendSize);

    void createPopupSource(int adIdx);

    void createPopupSource(int adIdx, StripSize stripSize);

    void createStripSource(int adIdx);

    void createIncentiveSource(int adIdx);

    void setInternalSpace(int adIdx, boolean internalSpace);

    boolean isInternalSpace(int adIdx);

    void setCleanUpType(int adIdx, MediationCleanUpType type);

    void requestMaterial(int adIdx, LoadMaterialCallBack callback);

    void requestMaterial(int adIdx, LoadMaterialCallBack callback, long timeout);

    void requestMaterial(int adIdx, LoadMaterialCallBack callback, String entryActivity);

    void requestMaterial(int adIdx, LoadMaterialCallBack callback, long timeout, String entryActivity);

    boolean hasCache(int adIdx);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int adIdx);

    List<IEmbeddedMaterial> fetchEmbeddedMaterial(int adIdx, int count);

    IPopupMaterial fetchPopupMaterial(int adIdx);

    IStripMaterial fetchStripMaterial(int adIdx);

    IIncentiveMaterial fetchIncentiveMaterial(int adIdx);

    void depositMaterial(long key, IMaterial material);

    IMaterial withDrawMaterial(long key);

    void finishRequest(int adIdx);

    void startAutoCache(int adIdx);

    void stopAutoCache(int adIdx);

    void pendStartPopupActivity(int type, boolean show);

    boolean needPendStartPopupActivity(int type);

    IFunctionConfig updateFunctionConfig(int adIdx);

    IFunctionConfig getCurrentFunctionConfig(int adIdx);

    void setClickableView(int adIdx, List<MaterialViewElement> clickViewList, boolean preferFullScreen);

    void setClickableView(int adIdx, String stripId, List<MaterialViewElement> clickViewList, boolean preferFullScreen);

    String getSearchId(int adIdx);

    void sendSSPEd(int source, int adCount, String adSource, String adIds);

    void sendSSPClick(int source, int adCount, String adSource, String adIds);

    boolean isFunctionEnabled(int functionId, boolean defaultValue);

    boolean forbidFunctionForMemory();

    void updateSwitches();

    void forceUpdateSwitches();

    void registerSwitchListener(int adIdx, ISwitchListener listener);

    void unregisterSwitchListener(int adIdx);

    long getSwitchConfigVersionTimestamp();

    long getFunctionConfigVersionTimestamp(int adIdx);

    long getMediationConfigVersionTimestamp(int adIdx);

    void setBackupMediationConfig(int adIdx, String config);

    void setBackupFunctionConfig(int adIdx, String config);

    void setPopUpTemplate(int adIdx, String popUpTemplate);

    void setAppsConfig(String config);

    void setAppConfigMediationSpaces(List<Integer> spaces);

    String getAppsConfig(int adIdx);

    void onSwitchUpdateEvent();

    void setPopupAnimationType(int adIdx, PopupAnimationType animationType);

    void addSwitchReferrerListener(ISwitchReferrerListener listener);

    void removeSwitchReferrerListener(ISwitchReferrerListener listener);

    boolean isPopupShowing();

    void createNotificationSource(int adIdx);

    INotificationMaterial fetchNotificationMaterial(int adIdx);

    boolean isShowable(int adIdx);

    void appendBlockUsage(Map<String, Object> args);
}
