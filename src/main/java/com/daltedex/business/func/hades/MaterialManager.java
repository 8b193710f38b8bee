/*
 * Declares the contract for loading, binding and showing materials identified by an integer id.
 * Strip materials bind into a plain container, embedded ones into one of two view families, and
 * incentive and popup materials are shown without a host view. Results come back through one
 * callback interface per material kind, with click and close listeners passed alongside. Many
 * methods form overload ladders in which each variant adds one argument, such as a click listener,
 * a load callback or a trailing boolean, and per-id bookkeeping is exposed as MaterialState.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.daltedex.business.base.AccountConfig;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterialListener;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMaterialLoaderType;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.MaterialViewElement;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import java.util.List;
import java.util.Map;

/**
 * Material manager
 */
public interface MaterialManager {
    /**
     * Base callback.
     */
    interface BaseCallback {
    }

    /**
     * Incentive callback
     */
    interface IncentiveCallback extends BaseCallback {
        /**
         * Each material-kind callback pairs onLoaded with onLoadFailed and extends the empty
         * BaseCallback. That lets MaterialState keep any of the four in a single field and return
         * it through its generic getCallback.
         */
        void onLoaded(IIncentiveMaterial material);

        void onLoadFailed();
    }

    /**
     * Strip callback
     */
    interface StripCallback extends BaseCallback {
        void onLoaded(IStripMaterial material);

        void onLoadFailed();
    }

    /**
     * Embedded callback
     */
    interface EmbeddedCallback extends BaseCallback {
        void onLoaded(IEmbeddedMaterial material);

        void onLoadFailed();
    }

    /**
     * Popup callback
     */
    interface PopupCallback extends BaseCallback {
        void onLoaded(IPopupMaterial material);

        void onLoadFailed();
    }

    /**
     * Token's callback
     */
    interface TokenCallback {
        /**
         * TokenCallback does not extend BaseCallback, so it cannot sit in MaterialState's callback
         * slot. It reports a token failure separately from a general error.
         */
        void OnSuccess();

        void OnTokenFail();

        void OnError();
    }

    /**
     * Interface fields are implicitly public static final, so these status strings are
     * compile-time constants shared by every implementer and caller.
     */
    String CAN_SHOW = "can_show";
    String NETWORK_UNAVAILABLE = "network_unavailable";
    String BBASE_INITIALIZING = "bbase_initializing";
    String NO_TOKEN = "no_token";

    /**
     * Takes a boxed Integer, unlike the int ids used elsewhere, so a null id can be passed here.
     */
    AccountConfig.MaterialBean getMaterialConfig(Integer materId);

    /**
     * Callers must handle null. Even a returned state may give null views, context or container,
     * since MaterialState holds those weakly.
     */
    @Nullable
    MaterialState getMaterialState(int materId);

    void initialize();

    /**
     * Strip materials bind into a plain ViewGroup. The overloads below add a StripCallback, then a
     * click listener, then a trailing boolean.
     */
    void bindContainer(int materId, ViewGroup container);

    void bindContainerCallback(int materId, ViewGroup container, StripCallback callback);

    void bindContainerClick(int materId, ViewGroup container, OnMaterialClickListener clickCallback, StripCallback callback);

    void bindContainerClickFlag(int matId, ViewGroup container, OnMaterialClickListener clickCallback, final StripCallback loadCallback, boolean flag);

    /**
     * Embedded materials bind into a BBaseMaterialViewCompat together with an ICustomMaterialView,
     * matching MaterialState's bbase-view and custom-view slots. The ratio variants add a float.
     */
    void bindBaseView(int materId, BBaseMaterialViewCompat bindView, ICustomMaterialView materialView);

    void bindBaseViewRatio(int materId, BBaseMaterialViewCompat bindView, ICustomMaterialView materialView, float ratio,
                           OnMaterialClickListener clickCallback, final EmbeddedCallback loadCallback);

    void bindBaseViewRatioFlag(int materId, BBaseMaterialViewCompat bindView, ICustomMaterialView materialView, float ratio,
                               OnMaterialClickListener clickCallback, final EmbeddedCallback loadCallback, boolean flag);

    void bindBaseViewCallback(int materId, BBaseMaterialViewCompat bindView, ICustomMaterialView materialView, EmbeddedCallback loadCallback);

    void bindBaseViewClick(int materId, BBaseMaterialViewCompat bindView, ICustomMaterialView materialView,
                           OnMaterialClickListener clickCallback, EmbeddedCallback loadCallback);

    void setEmbeddedCallback(int materId, EmbeddedCallback loadCallback);

    void setIncentiveCallback(int materId, IncentiveCallback loadCallback);

    void setPopupCallback(int materId, PopupCallback loadCallback);

    void setStripCallback(int materId, StripCallback loadCallback);

    /**
     * Takes any IIncentiveMaterialListener, while MaterialState stores only a ListenerDelegate,
     * whose clearDelegate lets release stop forwarding to the caller's listener.
     */
    void setIncentiveListener(int materId, IIncentiveMaterialListener listener);

    void setIncentiveListenerCallback(int materId, IIncentiveMaterialListener listener, IncentiveCallback loadCallback);

    void showIncentive(int materId, IIncentiveMaterialListener listener, OnMaterialClickListener clickCallback,
                       OnMaterialCloseListener closeCalback, IncentiveCallback loadCallback);

    void showIncentiveFlag(int materId, IIncentiveMaterialListener listener, OnMaterialClickListener clickCallback,
                           OnMaterialCloseListener closeCalback, final IncentiveCallback loadCallback, boolean flag);

    void setClickableView(int materId, IMaterialLoaderType loaderType, List<MaterialViewElement> materials, boolean force);

    void preloadMaterials(int materId, List<MaterialViewElement> bindMaterials, boolean force);

    void loadMaterialsCallback(int materId, LoadMaterialCallBack loadCallback);

    /**
     * This is the second embedded view family: a MaterialViewCompat paired with a MaterialLayout,
     * matching MaterialState's material-view slot.
     */
    void bindMaterialView(int materId, MaterialViewCompat bindView, MaterialLayout materialLayout);

    void bindMaterialViewCallback(int materId, MaterialViewCompat bindView, MaterialLayout materialLayout, EmbeddedCallback loadCallback);

    void bindMaterialViewClick(int materId, MaterialViewCompat bindView, MaterialLayout materialLayout,
                               OnMaterialClickListener clickBack, EmbeddedCallback loadCallback);

    void bindMaterialViewClickFlag(int materId, MaterialViewCompat bindView, MaterialLayout materialLayout,
                                   OnMaterialClickListener clickBack, EmbeddedCallback loadCallback, boolean flag);

    void showPopup(int materId, OnMaterialClickListener clickCallback, OnMaterialCloseListener closeCallback, PopupCallback loadCallback);

    void showPopupFlag(int materId, OnMaterialClickListener clickCallback, OnMaterialCloseListener closeCallback, final PopupCallback loadCallback, boolean flag);

    void showIncentiveNow(Context context, int materId);

    /**
     * The init variants take a Context, which MaterialState keeps only through a weak reference.
     */
    void initIncentive(Context context, int materialId, IIncentiveMaterialListener listener);

    void initIncentiveCallback(Context context, int materId, IIncentiveMaterialListener listener, IncentiveCallback loadCallback);

    void initIncentiveClick(Context context, int materId, IIncentiveMaterialListener listener,
                            OnMaterialClickListener clickCallback, OnMaterialCloseListener closeCalback, IncentiveCallback loadCallback);

    void initIncentiveClickFlag(Context context, int materId, IIncentiveMaterialListener listener,
                                OnMaterialClickListener clickCallback, OnMaterialCloseListener closeCalback, IncentiveCallback loadCallback, boolean ctx);

    void registerMaterialOwner(HadesCallback callback);

    void registerTokenCallback(TokenCallback callback);

    /**
     * These take an already loaded IEmbeddedMaterial instead of an id, such as one returned by
     * getEmbeddedMaterial, and bind it into either view family.
     */
    void bindEmbeddedBaseView(IEmbeddedMaterial material, BBaseMaterialViewCompat bindView, ICustomMaterialView materialView);

    void bindEmbeddedBaseClick(IEmbeddedMaterial material, BBaseMaterialViewCompat bindView,
                               ICustomMaterialView materialView, OnMaterialClickListener clickCallback);

    void bindEmbeddedView(IEmbeddedMaterial material, MaterialViewCompat bindView, MaterialLayout materialLayout);

    void bindEmbeddedViewClick(IEmbeddedMaterial material, MaterialViewCompat bindView,
                               MaterialLayout materialLayout, OnMaterialClickListener clickCallback);

    void reportMaterialShown(IMaterial material);

    void appendBlockUsage(Map<String, Object> tempParam);

    IMediation getMediation();

    void destroyMaterial(int materialId);

    boolean isInitialized();

    HadesCallback getMaterialOwner();

    /**
     * Plural and single forms over the same placement id; the list form allows several embedded
     * materials per placement.
     */
    List<IEmbeddedMaterial> getEmbeddedMaterials(int placementId);
    IEmbeddedMaterial getEmbeddedMaterial(int placementId);

    /**
     * startAutoCache and stopAutoCache turn the ad space's caching on and off; markMaterialClosed
     * shows an incentive material and markMaterialClicked a popup (see HadesManagerImpl).
     */
    void startAutoCache(int materialId);
    void markMaterialClosed(int materialId);
    void markMaterialClicked(int materialId);
    void stopAutoCache(int materialId);

    IStripMaterial getStripMaterial(int placementId);
    IPopupMaterial getPopupMaterial(int placementId);
    IIncentiveMaterial getIncentiveMaterial(int placementId);

    /**
     * SwitchesUpdater calls this when its delayed poll message is handled.
     */
    void clearMaterials();

    String getToken();
    boolean isSdkReady();

    boolean isMaterialReady(int placementId);

    /**
     * SwitchesUpdater checks the result for null before forcing a switches update.
     */
    IMediationManager getMediationManager();

    void removeMaterial(int placementId);

    void pauseMaterial(int placementId);

    void showPopupRecordingClicks(int placementId, PopupCallback callback);

    boolean isShowable(int placementId);
}
