/*
 * Gathers the SDK's process-wide state behind static accessors. This state is the Application and
 * debug flag set by init, a lazily read AccountConfig, a usage recorder, and a type-keyed registry
 * of managers that the application fills at start. Most helper classes, such as Ads, DataPolicy
 * and AutoStart, hold no manager themselves: each call looks up the current one in the registry,
 * so a manager registered later replaces the earlier one for every caller. Init callbacks wait in
 * a list until init marks the status COMPLETE. The helper singletons are built when the class
 * loads.
 */
package com.daltedex.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.func.applink.AppLinkManager;
import com.daltedex.business.func.appsflyer.AppsflyerTracker;
import com.daltedex.business.func.firebase.push.PushService;
import com.daltedex.business.func.hades.MaterialManager;
import com.daltedex.business.func.hades.f;
import com.daltedex.business.func.noah.usage.EventPaths;
import com.daltedex.business.func.noah.usage.UsageRecorderImpl;
import com.daltedex.business.func.permissionguide.PermissionGuideManager;
import com.daltedex.business.func.privacy.PrivacyManager;
import com.daltedex.business.func.rating.RateDialog;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.func.upgrade.UpgradeManager;
import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.tark.privacy.PrivacyUrl;
import com.google.gson.Gson;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The company SDK's facade: context, config, usage, ads, switches, A/B tests and the registry of
 * the managers. The application calls init() at start. k() hands out the materials manager
 * under the short names of its interface f.
 */
public final class bbase {
    private static final String TAG = "bbase";
    private static final String CONFIG_FILE = "bbase_config.json";
    /**
     * Preference key of the first install time in milliseconds; init writes it only while it reads
     * 0.
     */
    private static final String FIRST_INSTALL_TIME = "FIRST_INSTALL_TIME";
    /** Business preference key of the activation token. */
    private static final String TOKEN_KEY = "b_token";

    private static Application application;
    private static boolean debug;
    /**
     * Volatile, so getInitStatus and Status.isBlocked see init's writes from any thread without
     * taking the initCallbacks lock.
     */
    private static volatile BBaseInitStatus initStatus = BBaseInitStatus.NONE;
    /**
     * Guarded by its own monitor. It holds callbacks added before COMPLETE and is emptied when
     * init answers them.
     */
    private static final List<InitCallback> initCallbacks = new ArrayList<>();
    /**
     * Copy-on-write, so Registry.get can walk it without a lock while the application registers
     * managers. The list order decides which manager of a type wins.
     */
    private static final List<Object> managers = new CopyOnWriteArrayList<>();
    /**
     * Cache of the parsed config, filled by getAccountConfig only once the Application is known.
     */
    private static AccountConfig accountConfig;

    private static final UsageRecorderImpl USAGE = new UsageRecorderImpl();
    private static final Ads ADS = new Ads();
    private static final MaterialRuntime MATERIAL_RUNTIME = new MaterialRuntime();
    private static final AbTest AB_TEST = new AbTest();
    private static final RemoteConfig REMOTE_CONFIG = new RemoteConfig();
    private static final AppConfig APP_CONFIG = new AppConfig();
    private static final SwitchConfigManagerImpl SWITCHES = new SwitchConfigManagerImpl();
    private static final Browser BROWSER = new Browser();
    private static final UserInfo USER = new UserInfo();
    private static final Session SESSION = new Session();
    private static final Status STATUS = new Status();
    private static final DataPolicy DATA_POLICY = new DataPolicy();
    private static final RateDialog RATE_DIALOG = new RateDialog();
    private static final MainPage MAIN_PAGE = new MainPage();
    private static final AutoStart AUTO_START = new AutoStart();
    private static final MainView MAIN_VIEW = new MainView();

    /**
     * All Registry methods are static, so calls through this field act on the same shared list.
     */
    public static final Registry registry = new Registry();

    private bbase() {
    }

    // ---- start

    /**
     * Called by the application at start: keeps the context, writes the first install time once,
     * then completes the init and answers the waiting callbacks.
     */
    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
        // Cleared so that the next getAccountConfig reads the file again through this Application.
        accountConfig = null;
        initStatus = BBaseInitStatus.INITIALIZING;
        PreferenceHelper preferences = PreferenceHelper.getInstance();
        // 0 means never stored: the first start writes the time, and later starts leave it
        // unchanged.
        if (preferences.getLong(FIRST_INSTALL_TIME, 0L) == 0L) {
            preferences.putLong(FIRST_INSTALL_TIME, System.currentTimeMillis());
        }
        USAGE.record(EventPaths.BBASE_INITIALIZE_PATH);
        List<InitCallback> callbacks;
        // Setting COMPLETE and taking the snapshot under the same lock as addInitCallback means a
        // concurrent caller either lands in this snapshot or sees COMPLETE and runs its callback
        // itself. Either way, no callback is lost or answered twice.
        synchronized (initCallbacks) {
            initStatus = BBaseInitStatus.COMPLETE;
            callbacks = new ArrayList<>(initCallbacks);
            initCallbacks.clear();
        }
        // Runs outside the lock, on init's thread, in the order the callbacks were added. A
        // callback that adds another callback runs it at once.
        for (InitCallback callback : callbacks) {
            callback.onSuccess();
        }
    }

    /**
     * NONE until init starts, INITIALIZING during init, and COMPLETE once the waiting callbacks
     * have been taken.
     */
    public enum BBaseInitStatus {
        NONE, INITIALIZING, COMPLETE
    }

    public interface InitCallback {
        void onSuccess();

        void onFailure();
    }

    public static BBaseInitStatus getInitStatus() {
        return initStatus;
    }

    /**
     * Keeps the managers of the SDK; the accessors below hand them out by type.
     */
    public static final class Registry {

        /**
         * Null is ignored, and the same object registered twice is kept only once.
         */
        public static void register(Object manager) {
            if (manager != null) {
                // Removing first moves a re-registered manager to the end, so get() then prefers
                // it. For example, if A, then B, then A again are registered, get returns A.
                managers.remove(manager);
                managers.add(manager);
            }
        }

        /**
         * The typed setters below only narrow what may be passed; all of them go through register
         * into the one shared list.
         */
        public static void setHadesManager(MaterialManager manager) {
            register(manager);
        }

        public static void setPermissionGuideManager(PermissionGuideManager manager) {
            register(manager);
        }

        public static void setAppLinkManager(AppLinkManager manager) {
            register(manager);
        }

        /** Slot of func.material.MaterialManager; nothing reads it back, so it stays untyped. */
        public static void setMaterialManager(Object manager) {
            register(manager);
        }

        public static void setAppsflyerTracker(AppsflyerTracker tracker) {
            register(tracker);
        }

        public static void registerPush(PushService pushService) {
            register(pushService);
        }

        /**
         * Answers at once when the init is complete, else when it completes.
         */
        public static void addInitCallback(InitCallback callback) {
            synchronized (initCallbacks) {
                // Checked under the lock that init holds while switching to COMPLETE, so the check
                // and the add cannot straddle init's snapshot.
                if (initStatus != BBaseInitStatus.COMPLETE) {
                    initCallbacks.add(callback);
                    return;
                }
            }
            // Called outside the lock, on the caller's thread.
            callback.onSuccess();
        }

        /** The manager of the type registered last, or null. */
        public static <T> T get(Class<T> type) {
            // Walks backwards from the newest entry, so the last registered match wins. Subclasses
            // and interface implementations also match, through isInstance.
            for (int i = managers.size() - 1; i >= 0; i--) {
                Object manager = managers.get(i);
                if (type.isInstance(manager)) {
                    return type.cast(manager);
                }
            }
            return null;
        }
    }

    // ---- context, flags, tokens

    public static Application app() {
        // app(), getContext() and getAppContext() all return the Application passed to init, or
        // null before init.
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** The activation token, stored by the activation under the business preference "b_token". */
    public static String getToken() {
        // Returns an empty string when the key has never been stored.
        return PreferenceHelper.getInstance().getString(TOKEN_KEY, "");
    }

    public static String getAuthToken() {
        return getToken();
    }

    /** The channel code of the config. */
    public static String getChannelCode() {
        // Null when the config file has no channel or could not be read.
        return getAccountConfig().getChannel();
    }

    // ---- log

    public static void log(String msg) {
        // The log helpers only forward to android.util.Log. The variants without a tag use
        // "bbase", and each name picks the level; logInfo, logMessage and logWithTag log at info.
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    public static void logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void logv(String msg) {
        Log.v(TAG, msg);
    }

    public static void logw(String msg) {
        Log.w(TAG, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, msg);
    }

    // ---- usage

    public static UsageRecorderImpl usage() {
        // usage(), getUsage() and getUsageRecorder() all return the one recorder made when the
        // class loads.
        return USAGE;
    }

    public static UsageRecorderImpl getUsage() {
        return USAGE;
    }

    public static UsageRecorderImpl getUsageRecorder() {
        return USAGE;
    }

    // ---- ads

    /** The registered materials manager (HadesManagerImpl), or null before it is registered. */
    public static MaterialManager getMaterialManager() {
        // Looks up by type, so it returns the last registered object that implements
        // MaterialManager.
        return Registry.get(MaterialManager.class);
    }

    /**
     * The last registered instance of f, or null when none is registered.
     */
    public static f k() {
        return Registry.get(f.class);
    }

    public static Ads ads() {
        return ADS;
    }

    public static MaterialRuntime materialRuntime() {
        return MATERIAL_RUNTIME;
    }

    /**
     * The materials manager under the names of the material slots.
     */
    public static final class Ads {
        /**
         * The Ads methods need a registered MaterialManager, and each one looks it up again on
         * every call.
         */
        public void requestMaterial(int adSpace, LoadMaterialCallBack callback) {
            getMaterialManager().loadMaterialsCallback(adSpace, callback);
        }

        public boolean hasMaterial(int adSpace) {
            return getMaterialManager().isMaterialReady(adSpace);
        }

        public IPopupMaterial getPopupMaterial(int adSpace) {
            return getMaterialManager().getPopupMaterial(adSpace);
        }

        /** can_show, network_unavailable, bbase_initializing or no_token. */
        public String getShowState() {
            // Reads the manager's getToken(), which is not the activation token returned by
            // bbase.getToken().
            return getMaterialManager().getToken();
        }
    }

    public static final class MaterialRuntime {
        /** Drops the materials held by the materials manager. */
        public void release() {
            // Does nothing when no materials manager is registered.
            MaterialManager manager = getMaterialManager();
            if (manager != null) {
                manager.clearMaterials();
            }
        }
    }

    // ---- config

    public static AccountConfig getAccountConfig() {
        // Reads the field once into a local, so a concurrent reset in init cannot turn it null
        // between the check and the return.
        AccountConfig config = accountConfig;
        if (config == null) {
            config = readConfig();
            // A config read before init is an empty bean. Caching it only when the Application
            // exists lets a later call still read the real file.
            if (application != null) {
                accountConfig = config;
            }
        }
        return config;
    }

    public static AccountConfig account() {
        return getAccountConfig();
    }

    public static AccountConfig getConfig() {
        return getAccountConfig();
    }

    /** Reads assets/bbase_config.json; an empty config when it can't be read. */
    private static AccountConfig readConfig() {
        AccountConfig config = null;
        if (application != null) {
            // Opens a UTF-8 reader over the asset; try-with-resources closes the stream on every
            // path.
            try (Reader reader = new InputStreamReader(application.getAssets().open(CONFIG_FILE), "UTF-8")) {
                config = new Gson().fromJson(reader, AccountConfig.class);
            } catch (Exception e) {
                Log.w(TAG, "config not read: " + e);
            }
        }
        // Also covers Gson returning null for an empty file, so callers never receive null.
        return config != null ? config : new AccountConfig();
    }

    public static RemoteConfig config() {
        return REMOTE_CONFIG;
    }

    public static AppConfig getAppConfig() {
        return APP_CONFIG;
    }

    public static AbTest abTest() {
        return AB_TEST;
    }

    public static SwitchConfigManagerImpl switches() {
        return SWITCHES;
    }

    /**
     * A/B test: a parameter is the configured value, else the caller's default. A diversion once
     * triggered marks the user as in that experiment.
     */
    public static final class AbTest {
        /**
         * Sorted set: duplicates collapse and the mark lists diversions alphabetically. For
         * example, triggering "b" then "a" gives "a,b".
         */
        private final Set<String> divs = new TreeSet<>();

        public synchronized void triggerDiv(String div) {
            // Null diversions are ignored.
            if (div != null) {
                divs.add(div);
            }
        }

        public String getStringParam(String key, String defaultValue) {
            // Reads the config's shared values map. A JSON number comes back as a Double, so 3
            // reads as "3.0".
            Object value = getAccountConfig().getValue(key);
            return value != null ? value.toString() : defaultValue;
        }

        public boolean getBooleanParam(String key, boolean defaultValue) {
            return getAccountConfig().getBoolean(key, defaultValue);
        }

        /** Whether the user is in the experiment of the diversion. */
        public synchronized boolean isInDiv(String div) {
            return divs.contains(div);
        }

        /** The experiment mark: the diversions the user is in, comma separated. */
        public synchronized String getExperimentMark() {
            // Returns an empty string when no diversion has been triggered.
            return TextUtils.join(",", divs);
        }
    }

    /**
     * Remote config: a fetched diversion and its parameters, as in the A/B test.
     */
    public static final class RemoteConfig {
        public void fetch(String div) {
            // Only marks the diversion as triggered; its parameters are then read from the local
            // config, as in AbTest.
            AB_TEST.triggerDiv(div);
        }

        public String getParam(String key, String defaultValue) {
            return AB_TEST.getStringParam(key, defaultValue);
        }

        public AccountConfig.Appsflyer getAppsflyer() {
            return getAccountConfig().getAppsflyer();
        }
    }

    /**
     * The app's name and addresses for the privacy pages and feedback.
     */
    public static final class AppConfig {
        public void allowPersonalizedUsageCollect(boolean allow) {
            // Turns the usage recorder on or off through setEnabled.
            USAGE.setEnabled(allow);
        }

        public String getAppName() {
            // Takes the label from the application info, or an empty string before init.
            return application != null ? application.getApplicationInfo().loadLabel(application.getPackageManager()).toString() : "";
        }

        public String getFeedBackEmailAddress() {
            return getAccountConfig().getApp().getFeedbackEmail();
        }

        public PrivacyUrl getPrivacyPolicyURL() {
            // The address may be null when the config has no app section or lacks the key; it is
            // wrapped unchanged.
            return new PrivacyUrl(getAccountConfig().getApp().getPrivacyPolicyUrl());
        }

        public PrivacyUrl getUserAgreementURL() {
            return new PrivacyUrl(getAccountConfig().getApp().getUserAgreementUrl());
        }
    }

    // ---- services

    /** The registered push service, or null. */
    public static PushService push() {
        return Registry.get(PushService.class);
    }

    /** The registered AppsFlyer tracker, or null. */
    public static AppsflyerTracker appsFlyer() {
        return Registry.get(AppsflyerTracker.class);
    }

    public static Browser browser() {
        return BROWSER;
    }

    public static UserInfo user() {
        return USER;
    }

    public static Session session() {
        return SESSION;
    }

    public static Status status() {
        return STATUS;
    }

    public static DataPolicy dataPolicy() {
        return DATA_POLICY;
    }

    public static RateDialog rateDialog() {
        return RATE_DIALOG;
    }

    public static MainPage mainPage() {
        return MAIN_PAGE;
    }

    public static AutoStart autoStart() {
        return AUTO_START;
    }

    public static MainView mainView() {
        return MAIN_VIEW;
    }

    public static final class Browser {
        /** Opens the url in the browser. */
        public void openUrl(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed because the activity is started from the Application context, which has no
            // task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starting fails, for example, when no app can view the url; that case is only logged.
            try {
                application.startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, "no browser for " + url);
            }
        }
    }

    public static final class UserInfo {
        /** The AppsFlyer attribution status, kept where AppsflyerTracker.getStatus() reads it. */
        public void setAfStatus(String status) {
            // Does nothing when no AppsFlyer tracker is registered.
            AppsflyerTracker tracker = appsFlyer();
            if (tracker != null) {
                tracker.setStatus(status);
            }
        }
    }

    /**
     * Session ids sent with usage: one for the process, one for each page shown.
     */
    public static final class Session {
        /**
         * Made once with the Session singleton, so it stays the same for the whole process.
         */
        private final String appSessionId = UUID.randomUUID().toString();
        /**
         * Equals the app session id until the first page resumes. It is volatile so that readers
         * on other threads see the newest id.
         */
        private volatile String pageSessionId = appSessionId;

        public String getAppSessionId() {
            return appSessionId;
        }

        public String getPageSessionId() {
            return pageSessionId;
        }

        /** A page (BBaseActivity) came to the front. */
        public void onPageResumed() {
            // Every resume gives a fresh id, even when the same page comes back.
            pageSessionId = UUID.randomUUID().toString();
        }
    }

    public static final class Status {
        /** Prompts wait until the SDK has started. */
        public boolean isBlocked() {
            // True both before init and while it runs.
            return initStatus != BBaseInitStatus.COMPLETE;
        }
    }

    public static final class DataPolicy {
        /** Restricted where the registered privacy manager says the user's region is. */
        public boolean isRestricted() {
            PrivacyManager privacyManager = Registry.get(PrivacyManager.class);
            // Without a registered PrivacyManager, the user counts as not restricted.
            return privacyManager != null && privacyManager.isInRestrictedRegion();
        }
    }

    /**
     * The main screen: MainActivity hands itself over with the rows of the permission guide it wants
     * (auto start, protected app, overlay).
     */
    public static final class MainPage {
        /**
         * Weak, so this static singleton does not keep a destroyed activity alive. It starts
         * empty, so AutoStart does nothing before onCreate.
         */
        private WeakReference<Activity> activity = new WeakReference<>(null);
        private boolean autoStart;
        private boolean protectApp;
        private boolean overlay;

        public void onCreate(Activity mainActivity, boolean showAutoStart, boolean showProtectApp, boolean showOverlay) {
            activity = new WeakReference<>(mainActivity);
            // The three flags are kept for AutoStart.invoke, which passes them to the permission
            // guide.
            autoStart = showAutoStart;
            protectApp = showProtectApp;
            overlay = showOverlay;
            // The main screen asks for a newer version and opens the install's deep link.
            UpgradeManager upgrade = Registry.get(UpgradeManager.class);
            // Each of these steps is skipped when its manager is not registered.
            if (upgrade != null) {
                upgrade.fetchUpgrade();
            }
            AppLinkManager appLink = Registry.get(AppLinkManager.class);
            if (appLink != null) {
                appLink.startTargetActivity(mainActivity);
            }
            // The consent dialog opens on the main screen until the user has agreed.
            PrivacyManager privacy = Registry.get(PrivacyManager.class);
            if (privacy != null) {
                privacy.showPrivacyDialog(mainActivity, null);
            }
        }

        public void onDestroy() {
            // Cleared so that a later AutoStart.invoke finds no activity and shows nothing.
            activity.clear();
            PermissionGuideManager guide = Registry.get(PermissionGuideManager.class);
            if (guide != null) {
                guide.release();
            }
        }
    }

    public static final class AutoStart {
        /** Shows the permission guide once on the main screen. */
        public void invoke() {
            // Reads MainPage's fields directly; nothing happens when the activity is gone or no
            // guide is registered.
            Activity activity = MAIN_PAGE.activity.get();
            PermissionGuideManager guide = Registry.get(PermissionGuideManager.class);
            if (activity != null && guide != null) {
                guide.showGuideOnce(activity, MAIN_PAGE.autoStart, MAIN_PAGE.protectApp, MAIN_PAGE.overlay);
            }
        }
    }

    /**
     * Hook of the home view; its purpose is not known from the app, so it only logs.
     */
    public static final class MainView {
        public void onCreated() {
            Log.d(TAG, "main view created");
        }
    }
}
