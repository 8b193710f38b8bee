/*
 * Starts the app's services in onCreate in a fixed order. bbase comes first, since later steps
 * read its context and registry; then come the settings, the server locator, the SDK's managers,
 * the router, the share kits and the first alarms. The one instance is kept in a static field for
 * getInstance and getContext. An activity lifecycle callback counts activities that have been
 * created and not yet destroyed, and isAppAlive reads that count.
 */
package stepcounter.pedometer.steps.steptracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.daltedex.business.bbase;
import com.daltedex.business.func.applink.AppLinkManager;
import com.daltedex.business.func.applink.AppLinkManagerImpl;
import com.daltedex.business.func.appsflyer.AppsflyerTrackerImpl;
import com.daltedex.business.func.dmp.DmpManager;
import com.daltedex.business.func.exitad.ExitAdManager;
import com.daltedex.colibrow.sharekits.DataCollectManager;
import com.daltedex.colibrow.sharekits.ShareSdkInitializer;
import com.daltedex.business.func.firebase.push.FirebasePushManagerImpl;
import com.daltedex.business.func.hades.HadesManagerImpl;
import com.daltedex.business.func.material.MaterialManagerImpl;
import com.daltedex.business.func.noah.usage.UsageDataCollector;
import com.daltedex.business.func.permissionguide.PermissionGuideImpl;
import com.daltedex.business.func.privacy.PrivacyManager;
import com.daltedex.business.func.privacy.PrivacyManagerImpl;
import com.daltedex.business.func.upgrade.UpgradeManagerImpl;
import com.daltedex.business.net.HttpManagerImpl;
import com.daltedex.tark.serverlocating.ServerLocator;

import stepcounter.pedometer.steps.steptracker.alarm.AlarmReceiver;
import stepcounter.pedometer.steps.steptracker.common.constants.SharedValueStore;
import stepcounter.pedometer.steps.steptracker.settings.UserSettings;
import stepcounter.pedometer.steps.steptracker.settings.prefs.WorkoutPrefs;
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.RouterInit;
import stepcounter.pedometer.steps.steptracker.util.LocaleUtils;
import stepcounter.pedometer.steps.steptracker.utils.AppLaunchState;
import stepcounter.pedometer.steps.steptracker.utils.AppUtils;

/**
 * The application: sets going the company SDK, the settings, the server locator and the router,
 * and knows whether any screen of the app is alive.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Created minus destroyed activities, changed only by ActivityCounter, whose callbacks run on
     * the main thread.
     */
    private int aliveActivities;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /** True while any of the app's screens exists. */
    public static boolean isAppAlive() {
        // False before onCreate and once every activity has been destroyed.
        return instance != null && instance.aliveActivities > 0;
    }

    /** The app's language changed: the cached locale follows it. */
    public static void onLanguageChanged(Context context) {
        LocaleUtils.init(context);
    }

    public static void onLocaleChanged(Context context) {
        onLanguageChanged(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance and getContext work for the code that runs
        // below.
        instance = this;
        // Debug mode follows the debuggable flag of the installed build. bbase.init runs first
        // because the managers below read its context, config and registry.
        bbase.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        ExitAdManager.register();
        DmpManager.register();
        WorkoutPrefs.getInstance().init(this);
        UserSettings.getInstance().init(this);
        // Applies a language only when the user has saved one; otherwise the system locale stays.
        if (UserSettings.getInstance().getSavedLocale() != null) {
            AppUtils.setAppLocale(this, UserSettings.getInstance().getLocale()); // the chosen language for texts read through the app context
        }
        AppLaunchState.saveInstallDate();
        // Set before startBusiness, so the assist is in place when the managers start there.
        ServerLocator.setAssist(new com.daltedex.business.config.ServerLocatingAssist());
        startBusiness();
        RouterInit.init(this);
        ShareSdkInitializer.getInstance().initFacebookSdk(this); // Facebook login and sharing
        ShareSdkInitializer.getInstance().initTwitterSdk(this);
        DataCollectManager.getInstance().setDataCollector(new SharedValueStore()); // share events to the usage log
        new AlarmReceiver().onReceive(this, new Intent(Intent.ACTION_BOOT_COMPLETED)); // first alarms, as after a boot
        // Registered last; the count starts at zero because no activity exists yet while the
        // Application is created.
        registerActivityLifecycleCallbacks(new ActivityCounter());
    }

    /**
     * The company SDK's managers: privacy, ads (the Hades SDK and the material slots), push,
     * upgrade prompt, permission guide, AppsFlyer, app links, HTTP helper, and the usage collector.
     */
    private void startBusiness() {
        // Each register, install or init call must come before the lookup that uses it.
        // Registry.get returns null for a type never registered, and the calls below dereference
        // that result.
        HttpManagerImpl.register();
        PrivacyManagerImpl.register();
        bbase.Registry.get(PrivacyManager.class).init();
        HadesManagerImpl.registerInstance();
        // Finds the manager that HadesManagerImpl.registerInstance has just added.
        bbase.getMaterialManager().initialize();
        MaterialManagerImpl.install();
        PermissionGuideImpl.register();
        UpgradeManagerImpl.register();
        AppsflyerTrackerImpl.init();
        // The tracker's SDK is initialised before the app-start event is sent.
        bbase.appsFlyer().initSdk();
        bbase.appsFlyer().onAppStart();
        AppLinkManagerImpl.init();
        bbase.Registry.get(AppLinkManager.class).fetchDeferredAppLink();
        FirebasePushManagerImpl.register();
        bbase.push().start();
        // The collector is attached only after every manager has started.
        bbase.usage().setCollector(UsageDataCollector.getInstance());
    }

    private class ActivityCounter implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Counts up on creation and down on destruction, not on start and stop, so a screen in
            // the background still counts as alive.
            aliveActivities++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            aliveActivities--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
