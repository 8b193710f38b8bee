/*
 * Builds Android Intents that open device-specific settings screens for this app: autostart lists,
 * permission editors, overlay permission and background-protection pages. getGuide picks one
 * GuideProvider from the string returned by ManufacturerUtil.getManufacturer() and keeps it in the
 * static cachedGuide field for later calls. Each provider answers four requests, usually by
 * reading a build property through SystemPropertyReader and switching on its value, and falls back
 * on the shared helpers appDetailsIntent and overlayIntentIfSupported or on null. Some intents
 * carry a layout resource id under LAYOUT_ID_KEY for the caller to read. canResolve lets callers
 * check that an intent matches an installed activity before starting it.
 */
package com.daltedex.business.func.permissionguide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;

import com.daltedex.business.R;

import java.util.List;

/**
 * intent to the manufacturer's specific settings
 */
public class PermissionGuide {
    /**
     * Returns the GuideProvider for this device, creating it once under a lock on the class and
     * reusing cachedGuide afterwards. The outer null check skips the lock once a guide exists. Any
     * manufacturer string not matched by the switch leaves cachedGuide null, so this returns null
     * and repeats the lookup on every later call; callers must handle a null guide.
     */
    public static GuideProvider getGuide() {
        if (cachedGuide == null) {
            synchronized (PermissionGuide.class) {
                if (cachedGuide == null) {
                    // Matching is exact and case-sensitive, so the eight case labels are the only
                    // values that produce a guide.
                    switch (ManufacturerUtil.getManufacturer()) {
                        case "none":
                            cachedGuide = new NoneGuide();
                            break;

                        case "huawei":
                            cachedGuide = new HuaweiGuide();
                            break;

                        case "xiaomi":
                            cachedGuide = new XiaomiGuide();
                            break;

                        case "meizu":
                            cachedGuide = new MeizuGuide();
                            break;

                        case "oppo":
                            cachedGuide = new OppoGuide();
                            break;

                        case "lenovo":
                            cachedGuide = new LenovoGuide();
                            break;

                        case "zte":
                            cachedGuide = new ZteGuide();
                            break;

                        case "smartisan":
                            cachedGuide = new SmartisanGuide();
                            break;
                    }
                }
            }
        }

        return cachedGuide;
    }

    /**
     * Each method takes a Context for the package name and package manager and may return null
     * when the guide has no screen for that request, so callers must null-check before starting
     * the result.
     */
    public static interface GuideProvider {
        Intent getPrimaryIntent(Context context);
        Intent getAppDetailsIntent(Context context);
        Intent getOverlayIntent(Context context);
        Intent getHiddenAppsIntent(Context context);
    }

    /**
     * Maps the version property to a short tag once per request through getEmuiVersionTag, then
     * switches on that tag to choose a fixed system-manager activity, falling back to the
     * package's launch intent or the stock details screen.
     */
    public static class HuaweiGuide implements GuideProvider {
        public static final String EMUI_VERSION_PROP = "ro.build.version.emui";
        public static final String EMUI3_PREFIX = "EmotionUI_3";
        public static final String EMUI3_TAG = "e3";
        public static final String EMUI5_PREFIX = "EmotionUI_5";
        public static final String EMUI5_TAG = "e5";

        @Override
        public Intent getPrimaryIntent(Context context) {
            // The property is read again on every call; nothing is cached between requests.
            final String emuiVersionTag = getEmuiVersionTag();
            Intent result = null;
            switch (emuiVersionTag) {
                case EMUI3_TAG:
                    result = bootStartIntent();
                    break;

                case EMUI5_TAG:
                    result = startupAppListIntent();
                    break;

                default:
                    // Any tag other than the two known ones lands here, including a raw property
                    // value passed through by getEmuiVersionTag; the result is null when the
                    // target package has no launch intent.
                    result = systemManagerLaunchIntent(context);
                    break;
            }
            return result;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            final String emuiVersionTag = getEmuiVersionTag();
            Intent result = null;
            switch (emuiVersionTag) {
                case EMUI3_TAG:
                    // On the 3 tag this can be null, because systemManagerLaunchIntent returns
                    // null when the package has no launcher entry.
                    result = systemManagerLaunchIntent(context);
                    break;

                case EMUI5_TAG:
                    result = permissionManagerIntent();
                    break;

                case "":
                    result = appDetailsIntent(context);
                    break;

                default:
                    result = permissionManagerIntent();
                    break;
            }
            return result;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            // From API 23 the platform overlay permission screen is used whatever the tag; below
            // it, the app details screen is reused and tagged with a guide layout id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                return intent;
            } else {
                final Intent result = getAppDetailsIntent(context);
                // getAppDetailsIntent can return null on the 3 tag, so the extra is only added to
                // a real Intent.
                if (result != null) {
                    result.putExtra(LAYOUT_ID_KEY, R.layout.dialog_pm_huawei_guide);
                }
                return result;
            }
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            final String emuiVersionTag = getEmuiVersionTag();
            Intent result = null;
            switch (emuiVersionTag) {
                case EMUI3_TAG:
                    // Only the 3 tag gets protectAppIntent, which carries a guide layout id; the 5
                    // tag and every other value get protectProcessIntent, which opens the same
                    // activity without that extra.
                    result = protectAppIntent();
                    break;

                case EMUI5_TAG:
                    result = protectProcessIntent();
                    break;

                default:
                    result = protectProcessIntent();
                    break;
            }
            return result;
        }

        /**
         * 获取华为 EMUI 版本
         *
         * @return "e3"、"e5"，其他情况返回原始属性值
         */
        public static String getEmuiVersionTag() {
            // A property starting with EMUI3_PREFIX maps to EMUI3_TAG and one starting with
            // EMUI5_PREFIX maps to EMUI5_TAG; any other value is returned unchanged, so callers
            // reach their default branch with it.
            final String emuiVersion = SystemPropertyReader.getSystemProperty(EMUI_VERSION_PROP);
            String result;
            if (emuiVersion.startsWith(EMUI3_PREFIX)) {
                result = EMUI3_TAG;
            } else if (emuiVersion.startsWith(EMUI5_PREFIX)) {
                result = EMUI5_TAG;
            } else {
                result = emuiVersion;
            }
            return result;
        }

        /**
         * 用于系统管理的入口
         */
        private static Intent systemManagerLaunchIntent(Context context) {
            Intent result = null;
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity, which leaves result null.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            if (intent != null) {
                // NEW_TASK is required when starting an activity from a Context that is not an
                // Activity, so every builder here adds it or a caller must start from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                result = intent;
            }
            return result;
        }

        /**
         * 受保护应用
         */
        private static Intent protectAppIntent() {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The layout id rides along as an int extra; it is read by whoever receives or shows
            // this intent, not by the target activity named below.
            intent.putExtra(LAYOUT_ID_KEY, R.layout.dialog_pm_huawei_protect_app_guide);
            final ComponentName componentName = new ComponentName("com.huawei.systemmanager" // package name
                    , "com.huawei.systemmanager.optimize.process.ProtectActivity"); // activity name
            intent.setComponent(componentName);
            return intent;
        }

        /**
         * 华为 emui 3.x bootstart manager
         *
         * @return bootstart manager intent
         */
        private static Intent bootStartIntent() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.bootstart.BootStartActivity");
            intent.setComponent(comp);
            return intent;
        }

        /**
         * 华为 emui 5.x permission manager
         */
        private static Intent permissionManagerIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setComponent on the next lines already fixes the target, so the package set here
            // only repeats the component's package.
            intent.setPackage("com.huawei.systemmanager");
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            return intent;
        }

        /**
         * 华为 emui 5.x startup app list
         */
        public static Intent startupAppListIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.huawei.systemmanager");
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            intent.setComponent(comp);

            return intent;
        }

        /**
         * 受保护的应用
         */
        private static Intent protectProcessIntent() {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setClassName builds the same ComponentName that protectAppIntent sets explicitly, so
            // both open ProtectActivity.
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            return intent;
        }
    }

    /**
     * Reads ro.miui.ui.version.name on each request and switches on its exact value; the
     * hidden-apps request ignores the version and always builds an action intent carrying the
     * app's package name and label.
     */
    public static class XiaomiGuide implements GuideProvider {
        @Override
        public Intent getPrimaryIntent(Context context) {
            final String miuiVersion = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.name");
            Intent result = null;
            // Both branches call autoStartIntent, so every version value, including "V8", yields
            // the same explicit autostart intent.
            switch (miuiVersion) {
                case "V8":
                    result = autoStartIntent();
                    break;

                default:
                    result = autoStartIntent();
                    break;
            }
            return result;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            String miuiVersion = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.name");
            Intent result = null;
            // Only "V5" gets the stock details screen; "V8" and every other value get the
            // permission editor action.
            switch (miuiVersion) {
                case "V5":
                    result = detailsSettingsIntent(context);
                    break;

                case "V8":
                    result = permEditorIntent(context);
                    break;

                default:
                    result = permEditorIntent(context);
                    break;
            }
            return result;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            final String uiVersion = SystemPropertyReader.getSystemProperty("ro.miui.ui.version.name");
            // Both helpers always build a new Intent, so result is non-null here and putExtra
            // needs no guard; the layout id is attached only for "V5".
            final Intent result = getAppDetailsIntent(context);
            if (uiVersion.equals("V5")) {
                result.putExtra(LAYOUT_ID_KEY, R.layout.dialog_pm_xiaomi_guide);
            }
            return result;
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            final Intent intent = new Intent("miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("package_name", context.getPackageName());
            // loadLabel returns a CharSequence, so the label is stored as a CharSequence extra
            // rather than a String.
            intent.putExtra("package_label", context.getApplicationInfo().loadLabel(context.getPackageManager()));

            return intent;
        }

        private static Intent permEditorIntent(final Context context) {
            final Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // CLEAR_TASK only takes effect together with NEW_TASK: the target's existing task is
            // cleared before the editor starts.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("extra_pkgname", context.getPackageName());
            return i;
        }

        private static Intent autoStartIntent() {
            final Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            return i;
        }

        public static Intent detailsSettingsIntent(final Context context) {
            final Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // fromParts builds the "package:" URI with the package name encoded as the
            // scheme-specific part.
            final Uri uri = Uri.fromParts("package", context.getPackageName(), null);

            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(uri);
            return localIntent;
        }
    }

    /**
     * Every request funnels through getAppDetailsIntent, which builds a new action intent carrying
     * the package name; the overlay request adds a layout id, and notificationIntent is a separate
     * static builder that no interface method calls.
     */
    public static class MeizuGuide implements GuideProvider {

        @Override
        public Intent getAppDetailsIntent(Context context) {
            Intent result = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            result.addCategory(Intent.CATEGORY_DEFAULT);
            result.putExtra("packageName", context.getPackageName());
            return result;
        }

        public static Intent notificationIntent() {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.meizu.safe",
                    "com.meizu.safe.permission.NotificationActivity");
            localIntent.setComponent(componentName);

            return localIntent;
        }

        @Override
        public Intent getPrimaryIntent(Context context) {
            return getAppDetailsIntent(context);
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            // putExtra returns the same Intent, so the details intent and its layout id come back
            // in one expression.
            return getAppDetailsIntent(context).putExtra(LAYOUT_ID_KEY, R.layout.dialog_pm_meizu_guide);
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            return getAppDetailsIntent(context);
        }
    }

    /**
     * Only a property value starting with V3_VERSION gets an intent; each request then splits on
     * API 23, and any other value, including one without that prefix, yields null.
     */
    public static class OppoGuide implements GuideProvider {
        public static final String OPPO_VERSION_PROP = "ro.build.version.opporom";
        public static final String V3_VERSION = "V3";

        @Override
        public Intent getPrimaryIntent(Context context) {
            // Example: "V3.0" on API 23 gives startupAppIntent and on API 22 gives
            // permissionStartupIntent; "V2.1" gives null.
            final String version = SystemPropertyReader.getSystemProperty(OPPO_VERSION_PROP);
            Intent result = null;
            if (version.startsWith(V3_VERSION)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result = startupAppIntent();
                } else {
                    result = permissionStartupIntent();
                }
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            final String version = SystemPropertyReader.getSystemProperty(OPPO_VERSION_PROP);
            Intent result = null;
            if (version.startsWith(V3_VERSION)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 the stock details screen from appDetailsIntent is used; earlier
                    // levels use the fixed permission manager activity.
                    result = appDetailsIntent(context);
                } else {
                    result = permissionManagerIntent();
                }
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            final String version = SystemPropertyReader.getSystemProperty(OPPO_VERSION_PROP);
            Intent result = null;
            if (version.startsWith(V3_VERSION)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This branch already runs only on API 23 and up, so overlayFallbackIntent's
                    // own check passes and it returns the platform overlay intent.
                    result = overlayFallbackIntent(context);
                } else {
                    result = floatWindowIntent();
                }
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            // The hidden-apps request reuses the details screen, so it follows the same version
            // and API rules and returns null in the same cases.
            return getAppDetailsIntent(context);
        }

        public Intent permissionStartupIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            return intent;
        }

        public Intent startupAppIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.coloros.safecenter",
                    "com.coloros.safecenter.startupapp.StartupAppListActivity");
            return intent;
        }

        public Intent floatWindowIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
            return intent;

        }

        /**
         * setComponent returns the Intent itself, which lets the builder return in one expression.
         */
        public Intent permissionManagerIntent() {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.PermissionManagerActivity");
            return intent.setComponent(comp);
        }

        /**
         * Returns the platform overlay permission intent from API 23 and null on earlier levels.
         */
        public Intent overlayFallbackIntent(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = overlayIntentIfSupported(context);
                if (intent != null) {
                    return intent;
                }
            }
            return null;
        }
    }

    /**
     * Uses fixed targets without reading any property: a security app component for the primary
     * request, the stock details screen, an action-only permission scanner intent for overlay, and
     * null for hidden apps.
     */
    public static class ZteGuide implements GuideProvider {
        public static final String ROM_ID_PROP = "ro.build.rom.id";
        public static final String ROM_VERSION_V25 = "V2.5";

        @Override
        public Intent getPrimaryIntent(Context context) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("cn.nubia.security",
                    "cn.nubia.security.NubiaSecurity");
            localIntent.setComponent(componentName);
            return localIntent;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Parsing "package:" plus the name gives the same URI that Uri.fromParts builds in
            // appDetailsIntent.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            return intent;
        }

        /**
         * 系统权限管理的入口
         *
         * @return intent
         */
        @Override
        public Intent getOverlayIntent(Context context) {
            Intent intent = new Intent();
            // No component or package is set, so the system resolves this action; canResolve can
            // check that some activity handles it.
            intent.setAction("com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            return null;
        }
    }

    /**
     * Not a GuideProvider and not chosen by getGuide; it only offers a static builder for an
     * explicit component with the package name as an extra.
     */
    public static class LetvGuide {
        /**
         * 权限管理 -> 应用权限
         *
         * @return intent
         */
        public static Intent permissionAppsIntent(Context context) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.putExtra("packageName", context.getPackageName());

            ComponentName componentName = new ComponentName("com.letv.android.letvsafe",
                    "com.letv.android.letvsafe.PermissionAndApps");
            localIntent.setComponent(componentName);
            return localIntent;
        }
    }

    /**
     * Like the other standalone builders, this is not a GuideProvider; it sends ACTION_MAIN to an
     * explicit settings component, with the package name as an extra.
     */
    public static class SamsungGuide {
        public static Intent accessLockIntent(Context context) {
            Intent localIntent = new Intent();
            localIntent.setAction(Intent.ACTION_MAIN);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.putExtra("packageName", context.getPackageName());

            ComponentName componentName = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$AccessLockSummaryActivity");
            localIntent.setComponent(componentName);
            return localIntent;
        }
    }

    /**
     * A standalone static builder, not a GuideProvider, for an explicit component with the package
     * name as an extra.
     */
    public static class SonyGuide {
        public static Intent ctaMainIntent(Context context) {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.putExtra("packageName", context.getPackageName());

            ComponentName componentName = new ComponentName("com.sonymobile.cta",
                    "com.sonymobile.cta.SomcCTAMainActivity");
            localIntent.setComponent(componentName);
            return localIntent;
        }
    }

    /**
     * Primary and hidden-apps requests open fixed components; details and overlay both return the
     * platform overlay intent, so they are null below API 23.
     */
    public static class LenovoGuide implements GuideProvider {
        @Override
        public Intent getPrimaryIntent(Context context) {
            Intent result = null;
            result = new Intent();
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.setClassName(
                    "com.lenovo.security",
                    "com.lenovo.security.purebackground.PureBackgroundActivity"
            );
            return result;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            return PermissionGuide.overlayIntentIfSupported(context);
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            return PermissionGuide.overlayIntentIfSupported(context);
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            Intent result = null;
            result = new Intent();
            result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.setClassName(
                    "com.lenovo.powersetting",
                    "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"
            );
            return result;
        }
    }

    /**
     * Chooses an index extra for one shared security action from the leading "2." or "3." of
     * ro.smartisan.version; other values, details and hidden apps give null.
     */
    public static class SmartisanGuide implements GuideProvider {
        private static final String VERSION_PROP = "ro.smartisan.version";
        private static final String version2Prefix = "2.";
        public static final String version3Prefix = "3.";

        /**
         * Returns "2." or "3." when the property starts with one of them, otherwise the raw
         * property value; the request methods below repeat this test on their own read rather than
         * calling it.
         */
        public static String getVersionPrefix() {
            final String verProp = SystemPropertyReader.getSystemProperty(SmartisanGuide.VERSION_PROP);
            String verPrefix = verProp;
            if (verProp.startsWith(version2Prefix)) {
                verPrefix = version2Prefix;
            } else if (verProp.startsWith(version3Prefix)) {
                verPrefix = version3Prefix;
            }
            return verPrefix;
        }
        @Override
        public Intent getPrimaryIntent(Context context) {
            // Example: "3.5.0" fails the "2." test and matches "3.", giving index 17 here and
            // index 19 in getOverlayIntent; "2.1" gives 15 and 16.
            final String verProp = SystemPropertyReader.getSystemProperty(VERSION_PROP);
            Intent result = null;
            if (verProp.startsWith(version2Prefix)) {
                result = radioIntentIndex15();
            } else if (verProp.startsWith(version3Prefix)) {
                result = radioIntentIndex17();
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            return null;
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            final String verProp = SystemPropertyReader.getSystemProperty(VERSION_PROP);
            Intent result = null;
            if (verProp.startsWith(version2Prefix)) {
                result = radioIntentIndex16();
            } else if (verProp.startsWith(version3Prefix)) {
                result = radioIntentIndex19();
            } else {
                result = null;
            }
            return result;
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            return null;
        }

        public Intent radioIntentIndex15() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            // The index is stored as an int extra under "index" on an action-only intent, so the
            // receiver of the action interprets it.
            intent.putExtra("index", 15);

            return intent;
        }

        private Intent radioIntentIndex16() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            intent.putExtra("index", 16);

            return intent;
        }

        private Intent radioIntentIndex17() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            intent.putExtra("index", 17);

            return intent;
        }

        private Intent radioIntentIndex19() {
            Intent intent = new Intent();
            intent.setAction("com.smartisanos.security.action.RADIO_PERMISSIONS_NEW");
            intent.putExtra("index", 19);

            return intent;
        }
    }

    /**
     * Used when the manufacturer string is "none": primary and hidden-apps requests give null,
     * details uses the stock screen, and overlay works only from API 23.
     */
    public static class NoneGuide implements GuideProvider {
        @Override
        public Intent getPrimaryIntent(Context context) {
            return null;
        }

        @Override
        public Intent getAppDetailsIntent(Context context) {
            return appDetailsIntent(context);
        }

        @Override
        public Intent getOverlayIntent(Context context) {
            return overlayIntentIfSupported(context);
        }

        @Override
        public Intent getHiddenAppsIntent(Context context) {
            return null;
        }
    }

    /**
     * GINGERBREAD and later use the settings details action with a "package:" URI; FROYO and
     * earlier use an explicit InstalledAppDetails component with the package name as an extra. The
     * two conditions cover every API level, so one branch always runs.
     */
    private static Intent appDetailsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri uri = Uri.fromParts("package", context.getPackageName(), null);

            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings"
                    , "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }

        return intent;
    }

    /**
     * The annotation limits callers to API 23 and up; overlayIntentIfSupported applies that check
     * before calling.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static Intent overlayPermissionIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                , Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Below API 23 there is no overlay permission screen, so null is returned and callers must
     * handle it.
     */
    public static Intent overlayIntentIfSupported(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return overlayPermissionIntent(context);
        }

        return null;
    }

    /**
     * A null intent gives false without touching the package manager. MATCH_DEFAULT_ONLY keeps
     * only activities that accept CATEGORY_DEFAULT, which matches what startActivity resolves for
     * implicit intents.
     */
    public static boolean canResolve(Context context, Intent intent) {
        boolean result = false;

        if (intent != null) {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // The list is checked for null before its size, so either case reads as unresolvable.
            result = (list != null && list.size() > 0);
        }

        return result;
    }

    /**
     * Written only inside getGuide; it stays null until a matching manufacturer string is seen.
     */
    private static GuideProvider cachedGuide = null;

    /**
     * 引导布局 id 在 intent extra 中的键
     */
    public final static String LAYOUT_ID_KEY = "layout_id";
}
