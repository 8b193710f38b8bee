/*
 * Fetches an upgrade configuration from the server and, when its rules allow, launches a guide
 * activity for it. fetchUpgrade first checks the last cached configuration, then sends a GET
 * request; the callback caches a 200 body, or on 304 reuses the cached one, and both paths go
 * through handleResponse. Whether anything is shown depends on shouldShowUpgrade, which combines
 * the config's own flag, the global blocked status and a Frequence rule read from preferences. The
 * guide class and the showGuide switch are held on the instance and are read only when a guide is
 * about to start.
 */
package com.daltedex.business.func.upgrade;

import android.text.format.DateUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.net.okhttp.HttpCallback;
import com.daltedex.business.net.okhttp.OkHttpClientWrapper;
import com.daltedex.business.utils.AppVersionUtils;
import com.daltedex.business.utils.JsonUtils;
import com.daltedex.business.utils.NetworkConfig;
import com.daltedex.business.utils.PreferenceHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UpgradeManagerImpl implements UpgradeManager {
    private static UpgradeManagerImpl instance;

    private static final Object LOCK = new Object();

    /**
     * These three preference keys hold the version code and time of the last shown guide, and the
     * raw JSON of the last 200 response; the Frequence rules and checkCachedUpgrade read them.
     */
    protected static final String LAST_SHOW_VERSION_CODE = "bbase_last_show_version_code";
    protected static final String LAST_SHOW_UPGRADE_TIME = "bbase_last_show_upgrade_time";
    protected static final String LAST_FETCH_UPGRADE_CONFIG = "bbase_last_fetch_upgrade_config";

    private static final String TAG = "UpgradeManagerImpl";

    /**
     * Built once per instance from the network config's prefix and host, so later changes to those
     * values don't reach an existing instance.
     */
    private final String upgradeUrl = NetworkConfig.getUrlPrefix()
            .concat(NetworkConfig.getHost())
            .concat("/muse/app/upgrade");

    /**
     * Raw class set by setGuideClass; while it is null, showUpgradeGuide falls back to
     * UpgradeGuideActivity.
     */
    private Class guideClass;
    //use to set guide when call fetchupgrade.
    private boolean showGuide;

    public UpgradeManagerImpl() {
        // Guides are shown by default until setShowGuide(false) is called.
        showGuide = true;
    }

    /**
     * Creates the shared instance on the first call and hands it to the registry on every call,
     * including repeated ones.
     */
    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new UpgradeManagerImpl();
                }
            }
        }

        bbase.registry.register(instance);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void fetchUpgrade() {
        // Runs before the network call, so a forced upgrade cached from an earlier response can be
        // shown without waiting for the server.
        checkCachedUpgrade();

        Map<String, Object> params = new HashMap<>();
        try {
            // Sends language and country in lower case joined by an underscore, for example en_us
            // for an English US locale.
            params.put("language",
                    Locale.getDefault().getLanguage().toLowerCase() + "_" + Locale.getDefault().getCountry().toLowerCase());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        bbase.usage().record("/B/upgrade_request");
        OkHttpClientWrapper.getInstance()
                .get(upgradeUrl, params, bbase.getAuthToken(), new HttpCallback() {
                    @Override
                    public void onError(Exception exception) {
                        if (bbase.isDebug()) {
                            Log.e(TAG, "onError: " + exception.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(int code, String content) {
                        if (bbase.isDebug()) {
                            Log.i(TAG, "onResponse: " + code + " " + content);
                        }
                        // Only 200 and 304 are acted on; other codes and onError show nothing.
                        if (code == 200) {
                            PreferenceHelper.getInstance().putString(LAST_FETCH_UPGRADE_CONFIG, content);
                            handleResponse(content, 200);
                        } else if (code == 304) {
                            // The wrapper passes null content for any non-200 code, so the 304
                            // case depends on the body cached by an earlier 200; with nothing
                            // cached it does nothing.
                            String lastUpgradeConfig = PreferenceHelper.getInstance()
                                    .getString(LAST_FETCH_UPGRADE_CONFIG, null);
                            if (lastUpgradeConfig != null) {
                                handleResponse(lastUpgradeConfig, 304);
                            }
                        }
                    }
                });
    }

    /**
     * Shows the cached config only if it is marked forced and passes shouldShowUpgrade, and only
     * when the install is an upgrade and the current version code is at most the last shown one.
     * Because the stored version defaults to -1, this never fires for a non-negative version code
     * before a version has been recorded.
     */
    private void checkCachedUpgrade() {
        if (AppVersionUtils.isUpgradeInstall(bbase.getContext())
                && AppVersionUtils.getVersionCode(bbase.getContext()) <= PreferenceHelper.getInstance()
                .getInt(LAST_SHOW_VERSION_CODE, -1)) {
            String lastUpgradeConfig = PreferenceHelper.getInstance().getString(LAST_FETCH_UPGRADE_CONFIG, null);
            if (lastUpgradeConfig != null) {
                try {
                    UpgradeConfig upgradeConfig = JsonUtils.fromJson(lastUpgradeConfig, UpgradeConfig.class);
                    if (upgradeConfig != null) {
                        if (upgradeConfig.shouldForce() && shouldShowUpgrade(upgradeConfig)) {
                            showUpgradeGuide(upgradeConfig);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * The usage event is recorded only for error_code 0, but the show decision runs either way. If
     * parsing returns null, the getError_code call throws, the catch logs it, and nothing is
     * shown.
     */
    private void handleResponse(String content, int code) {
        try {
            UpgradeConfig upgradeConfig = JsonUtils.fromJson(content, UpgradeConfig.class);
            if (upgradeConfig.getError_code() == 0) {
                bbase.usage().record("/B/upgrade_response", code);
            }
            if (shouldShowUpgrade(upgradeConfig)) {
                showUpgradeGuide(upgradeConfig);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * All four conditions must hold; the Frequence check is evaluated last, so its preference
     * reads happen only after the config allows an upgrade and the app isn't blocked.
     */
    private boolean shouldShowUpgrade(UpgradeConfig upgradeConfig) {
        return upgradeConfig != null
                && upgradeConfig.canUpgrade()
                && !bbase.status().isBlocked()
                && Frequence.check(upgradeConfig.getFrequence());
    }

    /**
     * Does nothing when showGuide is false; otherwise it starts the chosen activity with the
     * config, using bbase's context.
     */
    private void showUpgradeGuide(UpgradeConfig upgradeConfig) {
        if (showGuide) {
            Class guideClass = this.guideClass == null ? UpgradeGuideActivity.class : this.guideClass;
            BaseUpgradeGuideActivity.start(bbase.getContext(), upgradeConfig, guideClass);
        }
    }

    @Override
    public <T extends BaseUpgradeGuideActivity> void setGuideClass(Class<T> guideClass) {
        this.guideClass = guideClass;
    }

    @Override
    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    /**
     * Maps the frequency string sent in the config to a rule that decides, from the stored
     * last-shown time and version, whether the guide may be shown now.
     */
    enum Frequence {
        /**
         * A frequence which allow upgrade once in one day
         */
        once_in_day {
            @Override
            String getFrequence() {
                return "1|day";
            }

            @Override
            boolean canShow() {
                // With no stored time the default 0 is the epoch, which isn't today, so the first
                // check passes.
                return !DateUtils.isToday(
                        PreferenceHelper.getInstance().getLong(LAST_SHOW_UPGRADE_TIME, 0L));
            }
        },
        /**
         * A frequence which allow upgrade once in version
         */
        once_in_version {
            @Override
            String getFrequence() {
                return "1|version";
            }

            @Override
            boolean canShow() {
                long lastShowedTime = PreferenceHelper.getInstance().getLong(LAST_SHOW_UPGRADE_TIME,
                        0L);
                int lastShowedVersionCode = PreferenceHelper.getInstance().getInt(LAST_SHOW_VERSION_CODE, -1);
                int currentVersionCode = AppVersionUtils.getVersionCode(bbase.getContext());
                // Both conditions must hold: nothing shown today, and a version code different
                // from the last shown one. That code defaults to -1, so before anything is
                // recorded only the time check matters.
                return !DateUtils.isToday(lastShowedTime)
                        && currentVersionCode != lastShowedVersionCode;
            }
        },
        /**
         * A frequence which allow upgrade every time
         */
        every_time {
            @Override
            String getFrequence() {
                return "1|0";
            }

            @Override
            boolean canShow() {
                return true;
            }
        };

        abstract boolean canShow();

        abstract String getFrequence();


        /**
         * Returns the canShow result of the first constant whose code equals the given string. An
         * unknown or null string matches none and gives false, so no guide is shown.
         */
        public static boolean check(String frequence) {
            boolean canShow = false;
            for (Frequence f : Frequence.values()) {
                if (f.getFrequence().equals(frequence)) {
                    canShow = f.canShow();
                    break;
                }
            }
            return canShow;
        }
    }

}
