package com.android.utils.hades.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.android.utils.hades.a.HadesConfig;
import com.android.utils.hades.a.LogEventListener;
import com.android.utils.hades.b.CacheManager;
import com.android.utils.hades.c.DeviceInfoCollector;
import com.android.utils.hades.c.Preferences;
import com.android.utils.hades.c.ProcessUtils;
import com.daltedex.ezalter.EzalterClient;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mobutils.android.counter_usage.CounterUsageManager;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.ISwitchListener;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.MediationCleanUpType;
import com.mobutils.android.mediation.api.PopupAnimationType;
import com.mobutils.android.mediation.impl.MediationInitializer;
import com.mobutils.android.mediation.sdk.Mediation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class HadesSdk {

    private static final String prefsName = StringFogCodec.decodeString("");

    private static final String ezalterGroup = StringFogCodec.decodeString("");

    private static final int internalSourceId = 3088;

    static void addAutoCache(int id) {
        autoCacheSources.add(id);
    }

    static void removeAutoCache(int id) {
        autoCacheSources.remove(id);
    }

    public static long appStartTime;

    public static void recordApplicationStart(Application application) {
        try {
            appStartTime = System.currentTimeMillis();
        } catch (Throwable ignore) {
        }
    }

    public static long sdkStartTime;

    public static ArrayList<String> getEzalterKeys() {
        ArrayList<String> keys = new ArrayList<>();
        keys.add(ezalterGroup);
        return keys;
    }

    public static void init(Context context, HadesConfig config_) {
        sdkStartTime = System.currentTimeMillis();
        appContext = context.getApplicationContext();
        processName = ProcessUtils.getProcessName(context);
        preferences = new Preferences(prefsName);
        handler = new Handler(context.getMainLooper());
        statsProvider = new NoOpCounterListener();
        UsageLogger usageLogger = new UsageLogger();
        config = new ForwardingConfig(config_);
        ((ForwardingConfig) config).setListener(usageLogger);
        config_.init(appContext);
        usageRecorder = new UsageRecorder(config_);
        usageRecorder.setListener(usageLogger);
        InternalSpaceRouter internalSpaceRouter = new InternalSpaceRouter(config_, usageRecorder);
        CounterUsageManager.init(appContext, internalSpaceRouter);
        HadesEventFilter filter = new HadesEventFilter(config_, usageRecorder);
        com.daltedex.tark.rainbow_usage.RainbowUsage.getInstance().setFilter(filter);
        statsProvider = new UsageDispatcher();
        ((UsageDispatcher) statsProvider).addListener(new EventForwarder(config_));
        startHeartbeat();
        applyMediation(new Mediation());
        EzalterClient.getInstance().registerKeys(getEzalterKeys());
        if (!preferences.getBoolean(StringFogCodec.decodeString(""), false)) {
            preferences.putBoolean(StringFogCodec.decodeString(""), true);
            new Thread() {
                @Override
                public void run() {
                    DeviceInfoCollector.collect(context);
                }
            }.start();
        }
        reportInitStats();
    }

    private static void reportInitStats() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(StringFogCodec.decodeString(""), String.valueOf(mediationManager.isFunctionEnabled(3263, false)));
        map.put(StringFogCodec.decodeString(""), String.valueOf(isFunctionDisabled()));
        map.put(StringFogCodec.decodeString(""), String.valueOf(mediationManager.isFunctionEnabled(3241, false)));
        map.put(StringFogCodec.decodeString(""), String.valueOf(mediationManager.isFunctionEnabled(3221, false)));
        map.put(StringFogCodec.decodeString(""), String.valueOf(mediationManager.forbidFunctionForMemory()));
        map.put(StringFogCodec.decodeString(""), mediation.allowPersonalizedMaterial());
        map.put(StringFogCodec.decodeString(""), String.valueOf(config != null));
        usageRecorder.recordEvent(StringFogCodec.decodeString(""), map);
    }

    public static void applyMediation(IMediation iMediation) {
        Context context = appContext;
        if (context != null) {
            MediationInitializer.initialize(iMediation, appContext, context, new MediationDataRecorder(config, usageRecorder), new HadesUtility(config));
            mediation = iMediation;
            mediationManager = mediation.getMediationManager();
            mediation.setDebugMode(config.isDebug());
            if (personalizedState != -1) {
                setPersonalizedMaterial(personalizedState == 1);
            } else {
                int personalizedState = loadPersonalizedState();
                if (personalizedState != -1) {
                    mediation.allowPersonalizedMaterial(personalizedState == 1);
                }
            }
            for (StripAdConfig stripAdConfig : sourceConfigs) {
                switch (stripAdConfig.sourceType) {
                    case 1:
                        if (stripAdConfig.stripSize != null) {
                            mediationManager.createEmbeddedSource(stripAdConfig.adIdx, stripAdConfig.heightDp, stripAdConfig.stripSize);
                        } else {
                            mediationManager.createEmbeddedSource(stripAdConfig.adIdx, stripAdConfig.heightDp);
                        }
                        break;
                    case 2:
                        if (stripAdConfig.stripSize != null) {
                            mediationManager.createPopupSource(stripAdConfig.adIdx, stripAdConfig.stripSize);
                        } else {
                            mediationManager.createPopupSource(stripAdConfig.adIdx);
                        }
                        break;
                    case 3:
                        mediationManager.createStripSource(stripAdConfig.adIdx);
                        break;
                    case 4:
                        mediationManager.createIncentiveSource(stripAdConfig.adIdx);
                        break;
                    default:
                        break;
                }
                mediationManager.setInternalSpace(stripAdConfig.adIdx, stripAdConfig.internalSpace);
            }
            mediationManager.createEmbeddedSource(internalSourceId, 1);
            mediationManager.setInternalSpace(internalSourceId, true);
            mediationManager.createEmbeddedSource(3221, 1);
            mediationManager.setInternalSpace(3221, true);
            mediationManager.createEmbeddedSource(3241, 1);
            mediationManager.setInternalSpace(3241, true);
            mediationManager.createEmbeddedSource(3263, 1);
            mediationManager.setInternalSpace(3263, true);
            for (int sourceId : autoCacheSources) {
                mediation.getMediationManager().startAutoCache(sourceId);
            }
            for (ClickableViewConfig clickableViewConfig : clickableViews) {
                if (!TextUtils.isEmpty(clickableViewConfig.stripId)) {
                    mediation.getMediationManager().setClickableView(clickableViewConfig.adIdx, clickableViewConfig.stripId, clickableViewConfig.clickViewList, clickableViewConfig.preferFullScreen);
                } else {
                    mediation.getMediationManager().setClickableView(clickableViewConfig.adIdx, clickableViewConfig.clickViewList, clickableViewConfig.preferFullScreen);
                }
            }
            for (Map.Entry<Integer, ISwitchListener> entry : switchListeners.entrySet()) {
                mediation.getMediationManager().registerSwitchListener(entry.getKey(), entry.getValue());
            }
            mediation.getMediationManager().updateSwitches();
            for (Map.Entry<Integer, LoadMaterialCallBack> entry : materialCallbacks.entrySet()) {
                mediation.getMediationManager().requestMaterial(entry.getKey(), entry.getValue(), materialTimeouts.get(entry.getKey()));
            }
            HashMap<Integer, String> mediationSources = config.getBackupMediationConfigs();
            if (mediationSources != null && !mediationSources.isEmpty()) {
                for (Map.Entry<Integer, String> entry : mediationSources.entrySet()) {
                    mediation.getMediationManager().setBackupMediationConfig(entry.getKey(), entry.getValue());
                }
            }
            HashMap<Integer, String> functionSources = config.getBackupFunctionConfigs();
            if (functionSources != null && !functionSources.isEmpty()) {
                for (Map.Entry<Integer, String> entry : functionSources.entrySet()) {
                    mediation.getMediationManager().setBackupFunctionConfig(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<Integer, String> entry : popupTemplates.entrySet()) {
                mediation.getMediationManager().setPopUpTemplate(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<Integer, MediationCleanUpType> entry : cleanUpTypes.entrySet()) {
                mediation.getMediationManager().setCleanUpType(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<Integer, PopupAnimationType> entry : popupAnimationTypes.entrySet()) {
                mediation.getMediationManager().setPopupAnimationType(entry.getKey(), entry.getValue());
            }
        }
    }

    public static String processName;

    private static Context appContext;

    public static Preferences preferences;

    private static Handler handler;

    public static LogEventListener statsProvider;

    private static HashSet<Integer> autoCacheSources = new HashSet<>();

    static ArrayList<StripAdConfig> sourceConfigs = new ArrayList<>();

    static ArrayList<ClickableViewConfig> clickableViews = new ArrayList<>();

    static HashMap<Integer, com.mobutils.android.mediation.api.ISwitchListener> switchListeners = new HashMap<>();

    static HashMap<Integer, LoadMaterialCallBack> materialCallbacks = new HashMap<>();

    static HashMap<Integer, Long> materialTimeouts = new HashMap<>();

    static HashMap<Integer, String> popupTemplates = new HashMap<>();

    static HashMap<Integer, MediationCleanUpType> cleanUpTypes = new HashMap<>();

    static HashMap<Integer, PopupAnimationType> popupAnimationTypes = new HashMap<>();

    static int personalizedState = -1;

    public static IMediation mediation = new NoOpMediation();

    public static IMediationManager mediationManager = new NoOpMediationManager();

    public static long startElapsed = SystemClock.elapsedRealtime();

    public static int processId = android.os.Process.myPid();

    public static Context getAppContext() {
        return appContext;
    }

    public static HadesConfig getConfig() {
        return config;
    }

    private static HadesConfig config;

    /** The region's server is used when the app names no server of its own. */
    static boolean useServerRegion() {
        return config == null || TextUtils.isEmpty(config.getServerUrl());
    }

    public static UsageRecorder usageRecorder;

    public static boolean isDebug() {
        return false;
    }

    public static void setSwitchState(boolean enabled) {
    }

    public static void reset() {
    }

    public static boolean isSwitchOn(boolean installTime) {
        return false;
    }

    public static boolean isTrackingEnabled() {
        return false;
    }

    public static boolean isAdEnabled() {
        return false;
    }

    public static void onEditorCreated(EditorInfo attribute) {
    }

    public static void onEditorStarted(EditorInfo attribute) {
    }


    public static void onForeground() {
    }

    public static void onBackground() {
    }

    public static void onUsageRecorded(Map<String, Object> extra) {
    }

    public static void flush() {
    }

    public static void onEvent(String event) {
    }

    public static void onError(String error) {
    }

    public static void onWarning(String warning) {
    }

    public static boolean isPersonalized() {
        return false;
    }

    private static boolean initialized = false;

    private static String buildKey(String counterEvent, String processName) {
        return String.format(StringFogCodec.decodeString(""), counterEvent, processName);
    }

    private static void reportCounters(String processName) {
        if (preferences.getLong(buildKey(StringFogCodec.decodeString(""), processName)) != 0) {
            HashMap<String, Object> stats = new HashMap<>();
            stats.put(StringFogCodec.decodeString(""), preferences.getLong(buildKey(StringFogCodec.decodeString(""), processName)));
            stats.put(StringFogCodec.decodeString(""), preferences.getLong(buildKey(StringFogCodec.decodeString(""), processName)));
            stats.put(StringFogCodec.decodeString(""), preferences.getLong(buildKey(StringFogCodec.decodeString(""), processName)));
            stats.put(StringFogCodec.decodeString(""), preferences.getLong(buildKey(StringFogCodec.decodeString(""), processName)));
            usageRecorder.recordEvent(StringFogCodec.decodeString(""), stats);
        }
    }

    private static void resetCounters(String processName) {
        preferences.putLong(buildKey(StringFogCodec.decodeString(""), processName), startElapsed);
        preferences.putLong(buildKey(StringFogCodec.decodeString(""), processName), 0);
        preferences.putLong(buildKey(StringFogCodec.decodeString(""), processName), 0);
        preferences.putLong(buildKey(StringFogCodec.decodeString(""), processName), 0);
    }

    public static void recordDuration(String prefix) {
        String event = String.format(StringFogCodec.decodeString(""), prefix);
        preferences.putLong(buildKey(event, processName), SystemClock.elapsedRealtime() - startElapsed);
    }

    private static void startHeartbeat() {
        if (!initialized) {
            initialized = true;
            reportCounters(processName);
            resetCounters(processName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long lastElapsed = SystemClock.elapsedRealtime();
                    while (true) {
                        final long elapsed = SystemClock.elapsedRealtime();
                        preferences.putLong(buildKey(StringFogCodec.decodeString(""), processName), elapsed - startElapsed);
                        long delta = elapsed - lastElapsed;
                        // A gap of more than three minutes between ticks is accumulated and counted
                        if (elapsed - lastElapsed > 180000) {
                            preferences.addLong(buildKey(StringFogCodec.decodeString(""), processName), delta);
                            preferences.addLong(buildKey(StringFogCodec.decodeString(""), processName), 1);
                        }
                        lastElapsed = elapsed;
                        try {
                            // Tick often right after start, then less often the longer the process runs
                            if (elapsed - startElapsed < 10000) {
                                Thread.sleep(100);
                            } else if (elapsed - startElapsed < 60000) {
                                Thread.sleep(1000);
                            } else if (elapsed - startElapsed < 300000) {
                                Thread.sleep(5000);
                            } else {
                                Thread.sleep(60000);
                            }
                        } catch (InterruptedException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }).start();
        }
    }

    static final int internalSourceC = 3263;

    public static void enableCache(Integer sourceId) {
        CacheManager.getInstance().enable(sourceId);
    }

    public static void disableCache(Integer sourceId) {
        CacheManager.getInstance().disable(sourceId);
    }

    public static void pauseCache(Integer sourceId) {
        CacheManager.getInstance().pause(sourceId);
    }

    public static void resumeCache(Integer sourceId) {
        CacheManager.getInstance().resume(sourceId.intValue());
    }

    public static void setCacheEnabled(Integer sourceId, boolean enabled) {
        CacheManager.getInstance().setEnabled(sourceId.intValue(), enabled);
    }

    public static final int SWITCH_DEFAULT = -1;

    public static final int SWITCH_OFF = 0;

    public static final int SWITCH_ON = 1;

    public @interface PersonalizedState {
    }

    public static void setPersonalizedMaterial(boolean allowed) {
        if (allowed) {
            savePersonalizedState(SWITCH_ON);
        } else {
            savePersonalizedState(SWITCH_OFF);
        }
        if (mediation != null) {
            mediation.allowPersonalizedMaterial(allowed);
        }
    }

    private static void savePersonalizedState(@PersonalizedState int state) {
        if (preferences == null) {
            preferences = new Preferences(prefsName);
        }
        preferences.putInt(StringFogCodec.decodeString(""), state);
    }

    @PersonalizedState
    private static int loadPersonalizedState() {
        if (preferences == null) {
            preferences = new Preferences(prefsName);
        }
        return preferences.getInt(StringFogCodec.decodeString(""), SWITCH_DEFAULT);
    }

    public static boolean isFunctionDisabled() {
        return !mediationManager.isFunctionEnabled(internalSourceId, false);
    }

    public static String getLastVersion() {
        return preferences.getString(StringFogCodec.decodeString(""));
    }

}
