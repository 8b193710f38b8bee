/*
 * Static helpers over PreferenceHelper for install-time, first-login and version-code records,
 * plus server-address lookup, battery-optimisation checks and soft-keyboard control. A lazily
 * created singleton carries one in-memory on/off switch and opens the battery settings screen.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltedex.business.config.ServerLocatingAssist;
import com.daltedex.business.utils.PreferenceHelper;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SettingsUtils {

    /**
     * This key stores the first install time in epoch milliseconds, written by recordInstallTime.
     */
    public static final String KEY_AFTER_INSTALL_THREE_DAY = "AfterInstallAppThreeDay";
    public static final String KEY_LAST_ACTIVE_VERSION_CODE = "last_active_version_code";

    /**
     * 表示是否为第一次登录设备
     */
    public static final String KEY_FIRST_LOGIN_DEVICE = "is_first_login_device";

    public static final boolean isFirstLoginDevice() {
        // Reads true until markFirstLoginDone has written false.
        return PreferenceHelper.getInstance().getBoolean(KEY_FIRST_LOGIN_DEVICE, true);
    }

    public static final void markFirstLoginDone() {
        PreferenceHelper.getInstance().putBoolean(KEY_FIRST_LOGIN_DEVICE, false);
    }

    public static void recordInstallTime() {
        // Only the first call writes, so later launches never move the recorded time forward.
        if (!PreferenceHelper.getInstance().contains(KEY_AFTER_INSTALL_THREE_DAY)) {
            PreferenceHelper.getInstance().putLong(KEY_AFTER_INSTALL_THREE_DAY, System.currentTimeMillis());
        }
    }

    public static long getInstallTime() {
        // With nothing recorded, the current time is returned, which reads as installed just now.
        return PreferenceHelper.getInstance().getLong(KEY_AFTER_INSTALL_THREE_DAY, System.currentTimeMillis());
    }

    public static String getServerUrl() {
        String url;
        try {
            // If the lookup throws, the locator is set up with a new ServerLocatingAssist and asked once more. That
            // second call is not guarded.
            url = ServerLocator.getServerAddress();
        } catch (Exception e) {
            ServerLocator.setAssist(new ServerLocatingAssist());
            url = ServerLocator.getServerAddress();
            ThrowableExtension.printStackTrace(e);
        }
        // Logged at error level under a fixed tag, including a null result.
        Log.e("IncomingCallSettings", " url = " + url);
        if (url != null) {
            if (!(url.contains("http") || url.contains("https"))) {
                url = "http://" + url;
            }
        }
        return url;
    }

    /**
     * 判断是否已经安装N天了
     *
     * @param days 指定天数
     */
    public static boolean isInstalledForDays(int days) {
        boolean flag = true;
        // Zero or negative days always count as installed.
        if (days > 0) {
            long time = PreferenceHelper.getInstance().getLong(KEY_AFTER_INSTALL_THREE_DAY, -1L);
            // Unlike getInstallTime, a missing record here means not installed long enough.
            if (time == -1) {
                flag = false;
            } else {
                long diff = System.currentTimeMillis() - time;
                // Whole days elapsed, rounded down: 2.9 days gives 2, so isInstalledForDays(3)
                // stays false until a full 72 hours have passed.
                long dif = diff / (24 * 60 * 60 * 1000);
                if (dif < days) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    public static boolean isAfterInstallThreeDays() {
        return isInstalledForDays(3);
    }

    public static int getLastActiveVersionCode() {
        return PreferenceHelper.getInstance().getInt(KEY_LAST_ACTIVE_VERSION_CODE, -1);
    }

    public static void setLastActiveVersionCode(int versionCode){
        PreferenceHelper.getInstance().putInt(KEY_LAST_ACTIVE_VERSION_CODE, versionCode);
    }

    public static boolean isSpecificVersion(){
        // The -1 default from an unset value never matches.
        return getLastActiveVersionCode()==145;
    }

    private static class InstanceHolder{
        /**
         * The JVM initialises this holder class once, on the first getInstance call.
         */
        private static SettingsUtils instance = new SettingsUtils();
    }

    public static SettingsUtils getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Held only in memory on the singleton; it starts false in each process and is never
     * persisted.
     */
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 我们的功能是否已打开
     * @return 开关是否打开
     */
    public boolean isEnabled(){
        return enabled;
    }

    /**
     * 显示设置页面
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void openBatterySettings(Context context){
        try {
            // Opens the system list of battery-optimisation exemptions; a failure to start it,
            // such as no matching activity, is printed and ignored.
            Intent intent2 = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            context.startActivity(intent2);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 判断该应用是否可在后台活动
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isIgnoringBatteryOptimizations(Context context){
        boolean isIgnoring = false;
        // Returns false when no PowerManager is available.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }

    public static void hideKeyboard(View view, Context context){
        if (view != null && context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view supplies only its window token; nothing is hidden when no input method is
            // active.
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(View view, Context context){
        if(view != null && context != null){
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputMethodManager != null){
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }
}
