/*
 * Wraps the static mediation SDK in one shared manager that the rest of the app reaches through
 * bbase.registry. The private constructor gathers material beans from the account config and keys
 * them by Davinci id, and initialize() starts the SDK and creates one source per bean. Every show
 * and bind method takes a material id and first stores a MaterialState for it in materialHolders.
 * It then uses a cached material at once, or requests one and, when the load finishes, reads the
 * listeners, views and callback back from that map. The map holds one state per id, so a later
 * call for the same id replaces the earlier one and a pending load reports to the newest caller.
 * Readiness and token answers combine network availability, the bbase init status and the
 * activation gate.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.MaterialType;
import com.daltedex.business.func.noah.activate.ActivateGate;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.tark.privacy.PrivacyHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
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
import com.mobutils.android.mediation.api.StripSize;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Built only through registerInstance, so the bean map reflects the account config as it was at
 * first registration. The short-named methods at the end delegate to the named ones.
 */
public final class HadesManagerImpl implements MaterialManager, f {

    /**
     * Holds whatever registerMaterialOwner was last given; it stays null until then and
     * getMaterialOwner hands it back unchanged.
     */
    private HadesCallback callback;

    /**
     * Collects the named slots in a fixed order (enterskip, exit, luckwind, enter, resume) and
     * then the others list. Duplicates are then folded by Davinci id, with later beans overwriting
     * earlier ones. Example: enterskip has id 7 and others holds ids 7 and 0; the map ends as {7:
     * the others bean}, and the id-0 bean is dropped.
     */
    private HadesManagerImpl() {
        List<AccountConfig.MaterialBean> configuredBeans = new ArrayList<>();
        // Each getter chain has its own try, so an exception from a missing account config or
        // material section only drops that one slot and the remaining slots are still read.
        try {
            if (null != bbase.getAccountConfig().getMaterial().getEnterskip()) {
                configuredBeans.add(bbase.getAccountConfig().getMaterial().getEnterskip());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            if (null != bbase.getAccountConfig().getMaterial().getExit()) {
                configuredBeans.add(bbase.getAccountConfig().getMaterial().getExit());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            if (null != bbase.getAccountConfig().getMaterial().getLuckwind()) {
                configuredBeans.add(bbase.getAccountConfig().getMaterial().getLuckwind());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            if (null != bbase.getAccountConfig().getMaterial().getEnter()) {
                configuredBeans.add(bbase.getAccountConfig().getMaterial().getEnter());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            if (null != bbase.getAccountConfig().getMaterial().getResume()) {
                configuredBeans.add(bbase.getAccountConfig().getMaterial().getResume());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            // If getOthers() returns null, addAll throws; the exception is caught and the named
            // slots already gathered are kept.
            configuredBeans.addAll(bbase.getAccountConfig().getMaterial().getOthers());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            // If a step in this block throws, the map keeps whatever was put so far and
            // materialBeanList may stay null. getMaterialConfig then returns null for the missing
            // ids.
            materialBeans = new HashMap<>();
            for (AccountConfig.MaterialBean bean : configuredBeans) {
                // Beans without a Davinci id (0) never enter the map, so no source is created for
                // them and getMaterialConfig cannot find them.
                if (bean.getDavinciId() != 0) {
                    materialBeans.put(bean.getDavinciId(), bean);
                }
            }
            // A snapshot of the map's values, one bean per distinct id, in HashMap iteration order
            // rather than config order, so sources are created in no fixed order.
            materialBeanList = new ArrayList<>(materialBeans.values());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Guards only the first construction; registration itself happens outside the lock.
     */
    private static final Object LOCK = new Object();
    /**
     * Volatile so the double-checked test in registerInstance never sees a reference to a
     * half-built instance from another thread.
     */
    private static volatile HadesManagerImpl instance;

    /**
     * The instance is created once, but it is handed to the registry on every call, so calling
     * this again re-registers the same object.
     */
    public static void registerInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HadesManagerImpl();
                }
            }
        }
        bbase.registry.setHadesManager(instance);
    }

    @Override
    public IMediation getMediation() {
        // Reads the SDK's static field at call time, so the result can change after HadesSdk.init
        // runs.
        return HadesSdk.mediation;
    }

    @Override
    public IMediationManager getMediationManager() {
        // Callers such as createSource and the fetch methods dereference this result directly,
        // while loadMaterialsCallback, isMaterialReady and the auto-cache methods read the field
        // and check it for null first.
        return HadesSdk.mediationManager;
    }

    /**
     * Initialises the SDK, passes it the current personalisation consent
     * and then creates a source for each configured bean. That order means the mediation manager
     * exists before createSource calls into it. Last it starts the switch updates.
     */
    @Override
    public void initialize() {
        HadesSdk.init(bbase.getContext(), new MediationListener());
        HadesSdk.setPersonalizedMaterial(PrivacyHelper.getInstance(bbase.getContext()).isPersonalizedAllowed());
        createAllSources();
        SwitchesUpdater.start();
    }

    @Override
    public boolean isInitialized() {
        return HadesSdk.isPersonalized();
    }

    @Override
    public void registerMaterialOwner(HadesCallback callback) {
        this.callback = callback;
    }

    @Override
    public HadesCallback getMaterialOwner() {
        return callback;
    }

    @Override
    public void clearMaterials() {

    }


    private final int timeoutSeconds = 60;

    /**
     * Davinci id to bean. It is filled only by the constructor and then read by getMaterialConfig.
     */
    private HashMap<Integer, AccountConfig.MaterialBean> materialBeans;

    /**
     * Iterated once by createAllSources during initialize.
     */
    private List<AccountConfig.MaterialBean> materialBeanList;

    /**
     * One state per material id. createMaterialHolder writes it, the load callbacks read it, and
     * destroyMaterial removes it. A ConcurrentHashMap lets those puts and gets happen without
     * extra locking. Ids are boxed ints, so no null key ever reaches it.
     */
    private Map<Integer, MaterialState> materialHolders = new ConcurrentHashMap<>();

    private void createAllSources() {
        // Logs the number of distinct ids that will get a source.
        bbase.logd("adPosition size :" + materialBeanList.size());
        for (AccountConfig.MaterialBean bean : materialBeanList) {
            createSource(bean);
        }
    }

    /**
     * Chooses the source kind by comparing the bean type with MaterialType enum names. Beans
     * rejected by isMaterialCanUse and unknown types are only logged, so no source exists for
     * their ids.
     */
    private void createSource(AccountConfig.MaterialBean bean) {
        if (!AccountConfig.isMaterialCanUse(bean)) {
            bbase.logd("Ad type is not allowed to be empty");
        } else {
            if (bean.getType().equals(MaterialType.embedded.name())) {
                // The load count defaults to 1. Example: "3" parses to 3, while "abc" throws
                // NumberFormatException, is printed, and leaves 1.
                int loadCount = 1;
                if (bean.getLoadCount() != null) {
                    try {
                        loadCount = Integer.parseInt(bean.getLoadCount());
                    } catch (NumberFormatException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if (bean.getBannerSize() != null) {
                    StripSize stripSize;
                    // Only the exact string "320x50" selects STRIP_320x50. Any other non-null
                    // size, such as "728x90", falls to STRIP_300x250. A null size uses the
                    // two-argument overload and lets the SDK choose.
                    if (bean.getBannerSize().equals("320x50")) {
                        stripSize = StripSize.STRIP_320x50;
                    } else {
                        stripSize = StripSize.STRIP_300x250;
                    }
                    getMediationManager().createEmbeddedSource(bean.getDavinciId(),
                            loadCount, stripSize);
                } else {
                    getMediationManager().createEmbeddedSource(bean.getDavinciId(), loadCount);
                }
            } else if (bean.getType().equals(MaterialType.popup.name())) {
                getMediationManager().createPopupSource(bean.getDavinciId());
            } else if (bean.getType().equals(MaterialType.strip.name())) {
                getMediationManager().createStripSource(bean.getDavinciId());
            } else if (bean.getType().equals(MaterialType.incentive.name())) {
                getMediationManager().createIncentiveSource(bean.getDavinciId());
            } else {
                bbase.logd("Mediation type " + bean.getType() + " is not allowed.");
            }
        }
    }

    @Override
    public AccountConfig.MaterialBean getMaterialConfig(Integer adPosition) {
        if (materialBeans != null) {
            return materialBeans.get(adPosition);
        }
        return null;
    }

    @Override
    @Nullable
    public MaterialState getMaterialState(int materialId) {
        return materialHolders.get(materialId);
    }

    @Override
    public void reportMaterialShown(IMaterial material) {
        if (material != null) {
            material.destroy();
        }
    }

    @Override
    public void removeMaterial(int materialId) {
        loadMaterialsCallback(materialId, (LoadMaterialCallBack) null);
    }

    @Override
    public void loadMaterialsCallback(int materialId, final LoadMaterialCallBack loadMaterialCallBack) {
        try {
            bbase.logv("requestMaterialBySourceName->" + materialId);
            if (HadesSdk.mediationManager != null) {
                HadesSdk.mediationManager.requestMaterial(materialId, loadMaterialCallBack);
            } else {
                bbase.logd("Hades.mediationManager is initializing!!!");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void pauseMaterial(int materialId) {
        bbase.logi("finishRequest->" + materialId);
        // Unlike loadMaterialsCallback, this does not check mediationManager for null, so it
        // throws if called before initialize.
        HadesSdk.mediationManager.finishRequest(materialId);
    }

    @Override
    public void destroyMaterial(int materialId) {
        bbase.logi("finish->" + materialId);
        HadesSdk.mediationManager.finishRequest(materialId);

        MaterialState materialState = materialHolders.get(materialId);
        materialHolders.remove(materialId);
        if (materialState != null) {
            // Release runs only when a state existed; destroying an id that never had one just
            // ends the request.
            materialState.release();
        }
    }

    // start of embedded view


    @Override
    public List<IEmbeddedMaterial> getEmbeddedMaterials(int materialId) {
        // The SDK may return null or an empty list; getEmbeddedMaterial turns both into null.
        return getMediationManager().fetchEmbeddedMaterial(materialId);
    }

    @Override
    public IEmbeddedMaterial getEmbeddedMaterial(int materialId) {
        List<IEmbeddedMaterial> list = getEmbeddedMaterials(materialId);
        // Takes the first cached material. Example: a list of three gives element 0, and an empty
        // list gives null.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public void setEmbeddedCallback(final int materialId, EmbeddedCallback embeddedCallback) {
        IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(materialId);
        if (embeddedMaterial != null) {
            if (embeddedCallback != null) {
                embeddedCallback.onLoaded(embeddedMaterial);
            }
        } else {
            // The stored state has no view, container or context, and it replaces any state a bind
            // or show call left for this id.
            createMaterialHolder(materialId, null, null, embeddedCallback);
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // The callback is read from the map rather than captured. If another call for
                    // this id replaced the state while loading, the newer caller gets the result;
                    // after destroyMaterial, nobody does.
                    EmbeddedCallback callback = getCallbackOf(materialId);
                    // The load only fills the SDK cache, so the material is fetched again here. A
                    // finished load with an empty cache counts as a failure.
                    IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(materialId);
                    if (embeddedMaterial != null) {
                        if (callback != null) {
                            callback.onLoaded(embeddedMaterial);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    EmbeddedCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }


    // end of embedded view

    // start of popup

    @Override
    public IPopupMaterial getPopupMaterial(int materialId) {
        // Null when the SDK has no cached popup for the id.
        return getMediationManager().fetchPopupMaterial(materialId);
    }

    @Override
    public void setPopupCallback(final int materialId, PopupCallback popupCallback) {
        // Works as setEmbeddedCallback does, for popups. It only reports the popup and never shows
        // it; showPopupFlag does the showing.
        final IPopupMaterial popupMaterial = getPopupMaterial(materialId);
        if (popupMaterial != null) {
            if (popupCallback != null) {
                popupCallback.onLoaded(popupMaterial);
            }
        } else {
            // Replaces any listeners a showPopup call stored for this id with empty adapters. A
            // popup later shown through getClickListener would then use these.
            createMaterialHolder(materialId, null, null, popupCallback);
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    PopupCallback callback = getCallbackOf(materialId);
                    IPopupMaterial popupMaterial = getPopupMaterial(materialId);
                    if (popupMaterial != null) {
                        if (callback != null) {
                            callback.onLoaded(popupMaterial);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    PopupCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }

    // end of popup

    // start of strip

    @Override
    public IStripMaterial getStripMaterial(int materialId) {
        return getMediationManager().fetchStripMaterial(materialId);
    }

    @Override
    public void setStripCallback(final int materialId, StripCallback stripCallback) {
        // Same cache-or-load pattern for strips. Nothing is added to a container here.
        final IStripMaterial stripMaterial = getStripMaterial(materialId);
        if (stripMaterial != null) {
            if (stripCallback != null) {
                stripCallback.onLoaded(stripMaterial);
            }
        } else {
            createMaterialHolder(materialId, null, null, stripCallback);
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // Reads whichever callback the current state for this id holds, which may come
                    // from a bind call made after this one.
                    StripCallback callback = getCallbackOf(materialId);
                    IStripMaterial stripMaterial = getStripMaterial(materialId);
                    if (stripMaterial != null) {
                        if (callback != null) {
                            callback.onLoaded(stripMaterial);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    StripCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }

    // end of strip

    // start of incentive

    @Override
    public IIncentiveMaterial getIncentiveMaterial(int materialId) {
        return getMediationManager().fetchIncentiveMaterial(materialId);
    }

    @Override
    public void setIncentiveCallback(final int materialId, final IncentiveCallback incentiveCallback) {
        // Same pattern for incentive materials. The material is only reported, never shown.
        IIncentiveMaterial incentiveMaterial = getIncentiveMaterial(materialId);
        if (incentiveMaterial != null) {
            if (incentiveCallback != null) {
                incentiveCallback.onLoaded(incentiveMaterial);
            }
        } else {
            // The state stored here has no context, so a later initIncentiveClickFlag load that
            // still finds this state reports failure instead of showing.
            createMaterialHolder(materialId, null, null, incentiveCallback);
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    IncentiveCallback callback = getCallbackOf(materialId);
                    IIncentiveMaterial incentiveMaterial = getIncentiveMaterial(materialId);
                    if (incentiveMaterial != null) {
                        if (callback != null) {
                            callback.onLoaded(incentiveMaterial);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    IncentiveCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }

    // end of incentive

    @Override
    public void markMaterialClicked(int materialId) {
        showPopupRecordingClicks(materialId, null);
    }

    /**
     * Shows the popup with a click listener that records clicks and a close
     * listener that does nothing.
     */
    @Override
    public void showPopupRecordingClicks(int materialId, PopupCallback popupCallback) {
        showPopup(materialId, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordClick(materialId);
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
            }
        }, popupCallback);
    }

    @Override
    public void showPopup(int materialId,
                          OnMaterialClickListener onMaterialClickListener,
                          OnMaterialCloseListener onMaterialCloseListener,
                          PopupCallback popupCallback) {
        // Always records request and shown usage; use showPopupFlag with false to skip it.
        showPopupFlag(materialId,
                onMaterialClickListener, onMaterialCloseListener, popupCallback, true);
    }

    @Override
    public void showPopupFlag(final int materialId,
                              OnMaterialClickListener onMaterialClickListener,
                              OnMaterialCloseListener onMaterialCloseListener,
                              final PopupCallback popupCallback, final boolean recordUsage) {
        // The state is stored before fetching, so getClickListener and getCloseListener below
        // return adapters around the listeners just passed.
        createMaterialHolder(materialId,
                onMaterialClickListener, onMaterialCloseListener, popupCallback);

        if (recordUsage) {
            // Counted once per call, whether or not a popup is ever shown. Example: cache empty
            // and the load fails gives one request and no shown.
            bbase.usage().recordRequest(materialId);
        }

        final IPopupMaterial popupMaterial = getPopupMaterial(materialId);
        if (popupMaterial != null) {
            // Listeners go on before showAsPopup so clicks and closes during display reach the
            // stored adapters.
            popupMaterial.setOnMaterialClickListener(getClickListener(materialId));
            popupMaterial.setOnMaterialCloseListener(getCloseListener(materialId));
            popupMaterial.showAsPopup();
            if (recordUsage) {
                // Shown is recorded before the callback hears onLoaded.
                bbase.usage().recordShown(materialId);
            }
            if (popupCallback != null) {
                popupCallback.onLoaded(popupMaterial);
            }
        } else {
            bbase.logw("showMaterialByPopup [" + materialId + "] is null");

            // On a miss the popup is shown inside onFinished, whenever the load completes, so it
            // can appear well after this call returned.
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    // Uses the current state's callback rather than popupCallback, for the same
                    // replacement reason as in setEmbeddedCallback.
                    PopupCallback callback = getCallbackOf(materialId);
                    final IPopupMaterial popupMaterial = getPopupMaterial(materialId);
                    if (popupMaterial != null) {
                        // Takes the listeners of the newest state for this id, which may belong to
                        // a later call.
                        popupMaterial.setOnMaterialClickListener(getClickListener(materialId));
                        popupMaterial.setOnMaterialCloseListener(getCloseListener(materialId));
                        popupMaterial.showAsPopup();
                        if (recordUsage) {
                            bbase.usage().recordShown(materialId);
                        }
                        if (callback != null) {
                            callback.onLoaded(popupMaterial);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    PopupCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }


    @Override
    public void bindMaterialView(int materialId, MaterialViewCompat materialView, MaterialLayout materialLayout) {
        // Passes no callback, but bindMaterialViewCallback still adds a listener that records
        // clicks.
        bindMaterialViewCallback(materialId, materialView, materialLayout, null);
    }

    @Override
    public void bindMaterialViewCallback(final int materialId, MaterialViewCompat materialView, MaterialLayout materialLayout, EmbeddedCallback embeddedCallback) {
        // Each click records usage for this id. createMaterialHolder wraps this listener in a
        // ClickListenerAdapter, which is what the material finally receives.
        bindMaterialViewClick(materialId, materialView, materialLayout, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordClick(materialId);
            }
        }, embeddedCallback);
    }

    @Override
    public void bindMaterialViewClick(int materialId, MaterialViewCompat materialView, MaterialLayout materialLayout, OnMaterialClickListener onMaterialClickListener, EmbeddedCallback embeddedCallback) {
        bindMaterialViewClickFlag(materialId, materialView, materialLayout, onMaterialClickListener, embeddedCallback, true);
    }

    @Override
    public void bindMaterialViewClickFlag(final int materialId, MaterialViewCompat materialView, final MaterialLayout materialLayout,
                                          OnMaterialClickListener onMaterialClickListener,
                                          EmbeddedCallback embeddedCallback, final boolean recordUsage) {
        // Embedded materials store no close listener. The view is kept on the state so the delayed
        // path can find it through getCompat.
        MaterialState materialState = createMaterialHolder(materialId,
                onMaterialClickListener, null, embeddedCallback);
        materialState.setMaterialView(materialView);
        if (recordUsage) {
            bbase.usage().recordRequest(materialId);
        }
        IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(materialId);
        if (embeddedMaterial != null) {
            embeddedMaterial.setOnMaterialClickListener(getClickListener(materialId));
            // The layout is passed by its enum name together with the SDK mediation object.
            materialView.setMaterial(embeddedMaterial, materialLayout.name(), getMediation());
            if (embeddedCallback != null) {
                embeddedCallback.onLoaded(embeddedMaterial);
            }
            // On this path onLoaded fires before shown is recorded, the reverse of showPopupFlag.
            if (recordUsage) {
                bbase.usage().recordShown(materialId);
            }
        } else {
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    EmbeddedCallback callback = getCallbackOf(materialId);
                    // Binds into the view of the current state, so a later bind for the same id
                    // receives the material. A state without a view, such as one from
                    // setEmbeddedCallback, makes this a failure.
                    MaterialViewCompat materialView = getCompat(materialId);
                    if (materialView == null) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    } else {
                        IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(materialId);
                        if (embeddedMaterial != null) {
                            embeddedMaterial.setOnMaterialClickListener(getClickListener(materialId));
                            // materialLayout is final so this callback can use the layout of the
                            // original call, even when the view came from a newer state.
                            materialView.setMaterial(embeddedMaterial, materialLayout.name(), getMediation());
                            if (callback != null) {
                                callback.onLoaded(embeddedMaterial);
                            }
                            if (recordUsage) {
                                bbase.usage().recordShown(materialId);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {
                    EmbeddedCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }

    @Override
    public void bindEmbeddedView(IEmbeddedMaterial embeddedMaterial, MaterialViewCompat materialView, MaterialLayout materialLayout) {
        // With a null listener, bindEmbeddedViewClick leaves whatever click listener the material
        // already has.
        bindEmbeddedViewClick(embeddedMaterial, materialView, materialLayout, null);
    }

    @Override
    public void bindEmbeddedViewClick(IEmbeddedMaterial embeddedMaterial, MaterialViewCompat materialView, MaterialLayout materialLayout, OnMaterialClickListener onMaterialClickListener) {
        // Binds a material the caller already holds. It stores no state, records no usage and
        // reports nothing; a null material does nothing.
        if (embeddedMaterial != null) {
            if (onMaterialClickListener != null) {
                embeddedMaterial.setOnMaterialClickListener(onMaterialClickListener);
            }
            materialView.setMaterial(embeddedMaterial, materialLayout.name(), getMediation());
        }
    }

    @Override
    public void bindEmbeddedBaseView(IEmbeddedMaterial embeddedMaterial, BBaseMaterialViewCompat materialView, ICustomMaterialView customView) {
        bindEmbeddedBaseClick(embeddedMaterial, materialView, customView, null);
    }

    @Override
    public void bindEmbeddedBaseClick(IEmbeddedMaterial embeddedMaterial, BBaseMaterialViewCompat materialView, ICustomMaterialView customView, OnMaterialClickListener onMaterialClickListener) {
        if (embeddedMaterial != null) {
            if (onMaterialClickListener != null) {
                embeddedMaterial.setOnMaterialClickListener(onMaterialClickListener);
            }
            // Hands the custom view and the material to the BBase view to bind.
            materialView.bindMaterial(customView, embeddedMaterial);
        }
    }

    @Override
    public void bindBaseView(int materialId, BBaseMaterialViewCompat materialView, ICustomMaterialView icustomMaterialView) {
        bindBaseViewCallback(materialId, materialView, icustomMaterialView, null);
    }

    @Override
    public void bindBaseViewCallback(final int materialId, BBaseMaterialViewCompat materialView, ICustomMaterialView icustomMaterialView, EmbeddedCallback embeddedCallback) {
        // Same click recording as bindMaterialViewCallback, but for BBase views with a custom
        // layout.
        bindBaseViewClick(materialId, materialView, icustomMaterialView, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordClick(materialId);
            }
        }, embeddedCallback);
    }

    @Override
    public void bindBaseViewClick(int materialId, BBaseMaterialViewCompat materialView, ICustomMaterialView icustomMaterialView, OnMaterialClickListener onMaterialClickListener, EmbeddedCallback embeddedCallback) {
        // Calls bindBaseViewRatio with a ratio of 0.
        bindBaseViewRatio(materialId, materialView, icustomMaterialView, 0F, onMaterialClickListener, embeddedCallback);
    }

    @Override
    public void bindBaseViewRatio(int materialId,
                                  BBaseMaterialViewCompat materialView, ICustomMaterialView icustomMaterialView,
                                  float ratio,
                                  OnMaterialClickListener onMaterialClickListener,
                                  EmbeddedCallback embeddedCallback) {
        bindBaseViewRatioFlag(materialId, materialView, icustomMaterialView, ratio, onMaterialClickListener, embeddedCallback, true);
    }

    @Override
    public void bindBaseViewRatioFlag(final int materialId,
                                      BBaseMaterialViewCompat materialView, ICustomMaterialView icustomMaterialView,
                                      float ratio,
                                      OnMaterialClickListener onMaterialClickListener,
                                      EmbeddedCallback embeddedCallback, final boolean recordUsage) {
        // Both the BBase view and the custom view are kept on the state so the delayed path can
        // bind them later.
        final MaterialState holder = createMaterialHolder(materialId,
                onMaterialClickListener, null, embeddedCallback);
        holder.setBBaseMaterialView(materialView);
        holder.setCustomView(icustomMaterialView);
        if (recordUsage) {
            bbase.usage().recordRequest(materialId);
        }
        IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(materialId);
        if (embeddedMaterial != null) {
            // A binding failure reports onLoadFailed. If onLoaded itself throws, shown has already
            // been recorded and the callback then also receives onLoadFailed.
            try {
                embeddedMaterial.setOnMaterialClickListener(getClickListener(materialId));
                materialView.bindMaterial(icustomMaterialView, embeddedMaterial);
                if (recordUsage) {
                    bbase.usage().recordShown(materialId);
                }
                if (embeddedCallback != null) {
                    embeddedCallback.onLoaded(embeddedMaterial);
                }
            } catch (Exception e) {
                if (embeddedCallback != null) {
                    embeddedCallback.onLoadFailed();
                }
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    EmbeddedCallback callback = getCallbackOf(materialId);
                    MaterialState materialState = materialHolders.get(materialId);
                    // the custom view is checked on the holder created by this call
                    if (materialState == null || materialState.getBBaseMaterialView() == null
                            || holder.getCustomView() == null) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    } else {
                        // Binds using the current state's view and custom view, which may come
                        // from a newer bind call.
                        IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(materialId);
                        BBaseMaterialViewCompat materialView = materialState.getBBaseMaterialView();
                        if (embeddedMaterial != null) {
                            embeddedMaterial.setOnMaterialClickListener(getClickListener(materialId));
                            materialView.bindMaterial(materialState.getCustomView(), embeddedMaterial);
                            if (recordUsage) {
                                bbase.usage().recordShown(materialId);
                            }
                            if (callback != null) {
                                callback.onLoaded(embeddedMaterial);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {
                    EmbeddedCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }

    @Override
    public void bindContainer(int materialId, ViewGroup container) {
        // Uses bindContainerCallback, so clicks are recorded and request and shown usage are
        // counted.
        bindContainerCallback(materialId, container, null);
    }

    @Override
    public void bindContainerCallback(final int materialId, ViewGroup container, StripCallback stripCallback) {
        bindContainerClick(materialId, container, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordClick(materialId);
            }
        }, stripCallback);
    }

    @Override
    public void bindContainerClick(int materialId, ViewGroup container, OnMaterialClickListener onMaterialClickListener, StripCallback stripCallback) {
        bindContainerClickFlag(materialId, container, onMaterialClickListener, stripCallback, true);
    }

    /**
     * Stores a state holding the container, then adds a cached strip to it at once, or adds one
     * when the load finishes.
     */
    @Override
    public void bindContainerClickFlag(final int materialId, ViewGroup container, OnMaterialClickListener onMaterialClickListener, final StripCallback stripCallback, final boolean recordUsage) {
        (createMaterialHolder(materialId, onMaterialClickListener, null, stripCallback)).setContainer(container);
        if (recordUsage) {
            bbase.usage().recordRequest(materialId);
        }
        final IStripMaterial stripMaterial = getStripMaterial(materialId);
        if (stripMaterial != null) {
            // Here shown is recorded before addStrip, so the show is already counted if adding the
            // strip throws.
            if (recordUsage) {
                bbase.usage().recordShown(materialId);
            }
            stripMaterial.setOnMaterialClickListener(getClickListener(materialId));
            stripMaterial.addStrip(container);
            if (stripCallback != null) {
                stripCallback.onLoaded(stripMaterial);
            }
        } else {
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    StripCallback callback = getCallbackOf(materialId);
                    IStripMaterial stripMaterial = getStripMaterial(materialId);
                    // The container comes from the current state. A strip loaded late goes into
                    // the container of the newest bind for this id; a state with no container,
                    // such as one from setStripCallback, fails.
                    MaterialState materialState = materialHolders.get(materialId);
                    if (materialState == null || materialState.getContainer() == null) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    } else {
                        if (stripMaterial != null) {
                            if (recordUsage) {
                                bbase.usage().recordShown(materialId);
                            }
                            stripMaterial.setOnMaterialClickListener(getClickListener(materialId));
                            stripMaterial.addStrip(materialState.getContainer());
                            if (callback != null) {
                                callback.onLoaded(stripMaterial);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {
                    StripCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }
                }
            });
        }
    }

    @Override
    public void initIncentiveClickFlag(Context context,
                                       int materialId,
                                       final IIncentiveMaterialListener incentiveMaterialListener,
                                       OnMaterialClickListener onMaterialClickListener,
                                       OnMaterialCloseListener onMaterialCloseListener,
                                       final IncentiveCallback incentiveCallback, final boolean recordUsage) {
        // Keeps the context and a ListenerDelegate around the incentive listener, for use if the
        // material has to be loaded first.
        MaterialState materialState = createMaterialHolder(materialId,
                onMaterialClickListener, onMaterialCloseListener, incentiveCallback);
        materialState.setContext(context);
        materialState.setIncentiveListener(new ListenerDelegate(incentiveMaterialListener));
        if (recordUsage) {
            bbase.usage().recordRequest(materialId);
        }
        final IIncentiveMaterial incentiveMaterial = getIncentiveMaterial(materialId);
        if (incentiveMaterial != null) {
            // The cached path sets the caller's raw listeners, not the stored adapters, and only
            // the non-null ones. A null listener leaves whatever the material had before.
            if (onMaterialClickListener != null) {
                incentiveMaterial.setOnMaterialClickListener(onMaterialClickListener);
            }
            if (onMaterialCloseListener != null) {
                incentiveMaterial.setOnMaterialCloseListener(onMaterialCloseListener);
            }
            if (incentiveMaterialListener != null) {
                incentiveMaterial.setIncentiveMaterialListener(incentiveMaterialListener);
            }
            // Shown with the caller's context at once.
            incentiveMaterial.show(context);
            if (recordUsage) {
                bbase.usage().recordShown(materialId);
            }
            if (incentiveCallback != null) {
                incentiveCallback.onLoaded(incentiveMaterial);
            }
        } else {
            loadMaterialsCallback(materialId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    bbase.logd("reward-> showIncentive onFinished");
                    IncentiveCallback callback = getCallbackOf(materialId);
                    final MaterialState materialState = materialHolders.get(materialId);
                    // A state with no context, such as one from setIncentiveCallback, makes this a
                    // failure instead of a show.
                    if (materialState == null || materialState.getContext() == null) {
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                    } else {
                        Context context = materialState.getContext();
                        final IIncentiveMaterial iIncentiveMaterial = getIncentiveMaterial(materialId);
                        if (iIncentiveMaterial != null) {
                            // The delayed path always sets the stored adapters and delegate,
                            // including ones built around null listeners.
                            iIncentiveMaterial.setOnMaterialClickListener(getClickListener(materialId));
                            iIncentiveMaterial.setOnMaterialCloseListener(getCloseListener(materialId));
                            iIncentiveMaterial.setIncentiveMaterialListener(getIncentiveListener(materialId));

                            // Shown with the context stored on the state, which may be a later
                            // caller's.
                            iIncentiveMaterial.show(context);
                            if (recordUsage) {
                                bbase.usage().recordShown(materialId);
                            }
                            if (callback != null) {
                                callback.onLoaded(iIncentiveMaterial);
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                }

                @Override
                public void onFailed() {
                    bbase.logd("reward-> showIncentive onFailed");
                    IncentiveCallback callback = getCallbackOf(materialId);
                    if (callback != null) {
                        callback.onLoadFailed();
                    }

                }
            });
        }
    }


    @Override
    public void initIncentiveClick(Context context,
                                   int materialId,
                                   final IIncentiveMaterialListener incentiveMaterialListener,
                                   OnMaterialClickListener onMaterialClickListener,
                                   OnMaterialCloseListener onMaterialCloseListener,
                                   final IncentiveCallback incentiveCallback) {
        // Always records usage.
        initIncentiveClickFlag(context, materialId, incentiveMaterialListener,
                onMaterialClickListener, onMaterialCloseListener, incentiveCallback, true);
    }

    @Override
    public void initIncentiveCallback(Context context, int materialId, IIncentiveMaterialListener incentiveMaterialListener, final IncentiveCallback incentiveCallback) {
        // Adds click recording and a close listener that does nothing.
        initIncentiveClick(context, materialId, incentiveMaterialListener, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordClick(materialId);
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {

            }
        }, incentiveCallback);
    }

    @Override
    public void initIncentive(Context context, int materialId, IIncentiveMaterialListener incentiveMaterialListener) {
        // No callback, so the caller learns of neither success nor failure.
        initIncentiveCallback(context, materialId, incentiveMaterialListener, null);
    }


    /**
     * Shows an incentive material now, with no listener or callback.
     */
    @Override
    public void showIncentiveNow(Context context, int materialId) {
        initIncentive(context, materialId, null);
    }


    @Override
    public void showIncentiveFlag(int materialId,
                                  final IIncentiveMaterialListener incentiveMaterialListener,
                                  OnMaterialClickListener onMaterialClickListener,
                                  OnMaterialCloseListener onMaterialCloseListener,
                                  final IncentiveCallback incentiveCallback, final boolean recordUsage) {
        // Uses the bbase context instead of a caller context.
        initIncentiveClickFlag(bbase.getContext(), materialId, incentiveMaterialListener,
                onMaterialClickListener, onMaterialCloseListener,
                incentiveCallback, recordUsage);
    }


    @Override
    public void showIncentive(int materialId,
                              final IIncentiveMaterialListener incentiveMaterialListener,
                              OnMaterialClickListener onMaterialClickListener,
                              OnMaterialCloseListener onMaterialCloseListener,
                              final IncentiveCallback incentiveCallback) {
        // Same as showIncentiveFlag with usage recording on, through the click-recording chain
        // only when the caller passes such a listener.
        initIncentiveClick(bbase.getContext(), materialId, incentiveMaterialListener, onMaterialClickListener, onMaterialCloseListener, incentiveCallback);
    }

    @Override
    public void setIncentiveListenerCallback(int materialId, final IIncentiveMaterialListener incentiveMaterialListener, final IncentiveCallback incentiveCallback) {
        // Adds click recording to the bbase-context path.
        initIncentiveCallback(bbase.getContext(), materialId, incentiveMaterialListener, incentiveCallback);
    }

    @Override
    public void setIncentiveListener(int materialId, final IIncentiveMaterialListener incentiveMaterialListener) {
        initIncentive(bbase.getContext(), materialId, incentiveMaterialListener);
    }

    /**
     * Marking closed starts another incentive show for the id, through showIncentiveNow.
     */
    @Override
    public void markMaterialClosed(int materialId) {
        showIncentiveNow(bbase.getContext(), materialId);
    }

    @Override
    public void registerTokenCallback(TokenCallback tokenCallback) {
        boolean flag;
        try {
            flag = AppVersionUtils.isNetworkAvailable(bbase.getContext());
        } catch (Exception e) {
            // When the network check throws, this registers the same deferred answer as the NONE
            // case, then prints the exception and returns.
            bbase.registry.addInitCallback(new bbase.InitCallback() {
                @Override
                public void onSuccess() {
                    if (tokenCallback != null) {
                        tokenCallback.OnSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (tokenCallback != null) {
                        tokenCallback.OnTokenFail();
                    }
                }
            });
            ThrowableExtension.printStackTrace(e);
            return;
        }

        if (bbase.getInitStatus() == null || bbase.getInitStatus() == bbase.BBaseInitStatus.NONE) {
            bbase.registry.addInitCallback(new bbase.InitCallback() {
                @Override
                public void onSuccess() {
                    if (tokenCallback != null) {
                        tokenCallback.OnSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (tokenCallback != null) {
                        tokenCallback.OnTokenFail();
                    }
                }
            });
        } else if (flag && ActivateGate.isActivated(bbase.getContext())) {
            if (tokenCallback != null) {
                tokenCallback.OnSuccess();
            }
        } else {
            if (tokenCallback != null) {
                tokenCallback.OnTokenFail();
            }
        }
    }

    @Override
    public boolean isSdkReady() {
        // Unlike registerTokenCallback, this network check has no try, so an exception from it
        // propagates to the caller.
        boolean flag = AppVersionUtils.isNetworkAvailable(bbase.getContext());
        // Only COMPLETE counts as ready here, while registerTokenCallback decides at any status
        // other than NONE. Example: COMPLETE with the network down gives false.
        boolean ready = !(bbase.getInitStatus() == null || bbase.getInitStatus() != bbase.BBaseInitStatus.COMPLETE) && flag;
        return ActivateGate.isActivated(bbase.getContext()) && ready;
    }

    @Override
    public String getToken() {
        // Later checks overwrite earlier ones, so the priority is no_token, then
        // bbase_initializing, then network_unavailable, then can_show. Example: network down and
        // not activated returns no_token.
        String token = "can_show";
        if (!AppVersionUtils.isNetworkAvailable(bbase.getContext())) {
            token = "network_unavailable";
        }
        if (bbase.getInitStatus() == null || bbase.getInitStatus() == bbase.BBaseInitStatus.NONE) {
            token = "bbase_initializing";
        }
        if (!ActivateGate.isActivated(bbase.getContext())) {
            token = "no_token";
        }
        return token;
    }

    @Override
    public boolean isMaterialReady(int materialId) {
        // Before the SDK manager exists this answers false instead of throwing.
        boolean result = false;
        if (HadesSdk.mediationManager != null) {
            result = HadesSdk.mediationManager.hasCache(materialId);
        } else {
            bbase.logd("Hades.mediationManager is initializing!!!");
        }
        return result;
    }

    @Override
    public void setClickableView(int materialId, IMaterialLoaderType type, List<MaterialViewElement> materialViewElements, boolean isCanClick) {
        // The loader type is passed by name.
        getMediationManager().setClickableView(materialId, type.getName(), materialViewElements, isCanClick);
    }

    @Override
    public void preloadMaterials(final int materialId, List<MaterialViewElement> materialViewElements, boolean isCanClick) {
        getMediationManager().setClickableView(materialId, materialViewElements, isCanClick);
    }

    /**
     * Always builds a new state and puts it over any previous one for the id. Listeners are
     * wrapped in adapters even when null, so the lookup helpers return an adapter whenever a state
     * exists.
     */
    private MaterialState createMaterialHolder(int materialId, OnMaterialClickListener clickListener,
                                               OnMaterialCloseListener closeListener,
                                               BaseCallback callback) {
        MaterialState materialState = new MaterialState(materialId,
                new ClickListenerAdapter(clickListener), new CloseListenerAdapter(closeListener),
                callback);
        materialHolders.put(materialId, materialState);
        return materialState;
    }

    @Nullable
    private MaterialViewCompat getCompat(int materialId) {
        MaterialState materialState = materialHolders.get(materialId);
        // Null when there is no state or the state never got a MaterialViewCompat.
        return materialState != null ? materialState.getMaterialView() : null;
    }

    @Nullable
    private ClickListenerAdapter getClickListener(int materialId) {
        MaterialState materialState = materialHolders.get(materialId);
        // Returns the click adapter stored by createMaterialHolder, or null when the id has no
        // state.
        return materialState != null ? materialState.getLoader() : null;
    }

    @Nullable
    private CloseListenerAdapter getCloseListener(int materialId) {
        MaterialState materialState = materialHolders.get(materialId);
        return materialState != null ? materialState.getCloseListener() : null;
    }

    @Nullable
    private IIncentiveMaterialListener getIncentiveListener(int materialId) {
        MaterialState materialState = materialHolders.get(materialId);
        // The ListenerDelegate set by initIncentiveClickFlag; null when there is no state or it
        // was never set.
        return materialState != null ? materialState.getIncentiveListener() : null;
    }

    @Nullable
    private <T extends BaseCallback> T getCallbackOf(int materialId) {
        // The callback type is picked by the caller's assignment, so each caller expects the state
        // for this id to hold a callback of its kind.
        MaterialState materialState = materialHolders.get(materialId);
        return materialState != null ? materialState.getCallback() : null;
    }

    @Override
    public void startAutoCache(int materialId) {
        // Before the SDK manager exists, starting or stopping auto-cache does nothing and logs
        // nothing.
        if (HadesSdk.mediationManager != null) {
            HadesSdk.mediationManager.startAutoCache(materialId);
        }
    }

    @Override
    public void stopAutoCache(int materialId) {
        if (HadesSdk.mediationManager != null) {
            HadesSdk.mediationManager.stopAutoCache(materialId);
        }
    }

    @Override
    public boolean isShowable(int materialId) {
        // No null check here: calling before initialize throws.
        return HadesSdk.mediationManager.isShowable(materialId);
    }

    @Override
    public void appendBlockUsage(Map<String, Object> usage) {
        // Passes the caller's map to the SDK manager, which must exist by then.
        HadesSdk.mediationManager.appendBlockUsage(usage);
    }

    // f: the same manager under the short names of bbase.k()

    @Override
    public boolean n(int id) {
        // Returns false before initialize, as isMaterialReady does.
        return isMaterialReady(id);
    }

    @Override
    public void a(int id, LoadMaterialCallBack callback) {
        // Overloaded with a(b); the parameter types decide which one runs.
        loadMaterialsCallback(id, callback);
    }

    @Override
    public void c(int id) {
        // Ends the SDK request only. Unlike d(int), it keeps the stored state for the id.
        pauseMaterial(id);
    }

    @Override
    public void a(b callback) {
        registerTokenCallback(callback);
    }

    @Override
    public IPopupMaterial g(int id) {
        return getPopupMaterial(id);
    }

    @Override
    public void b(int id) {
        // Same as removeMaterial.
        removeMaterial(id);
    }

    @Override
    public IMediation b() {
        // The overload with no arguments returns the mediation object, while b(int) acts on an id.
        return getMediation();
    }

    @Override
    public List<IEmbeddedMaterial> e(int id) {
        return getEmbeddedMaterials(id);
    }

    @Override
    public IEmbeddedMaterial f(int id) {
        return getEmbeddedMaterial(id);
    }

    @Override
    public IStripMaterial h(int id) {
        return getStripMaterial(id);
    }

    @Override
    public void d(int id) {
        // Ends the request and releases the stored state, so late loads for this id report to no
        // one.
        destroyMaterial(id);
    }

    @Override
    public void a(IMaterial material) {
        // Delegates to reportMaterialShown, which ignores a null material.
        reportMaterialShown(material);
    }
}
