/*
 * Reads facts about the running app. Version code, version name and first install time all come
 * from PackageManager lookups of the app's own package. When that lookup throws
 * NameNotFoundException, each getter prints the stack trace and returns its fallback: 0, "" or 0.
 * Two further checks report whether the current process is the one named after the package, and
 * whether the screen is on.
 */
package stepcounter.pedometer.steps.steptracker.reform.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.daltedex.business.utils.AppVersionUtils;

public class AppInfoUtils
{

    private static final String TAG = AppInfoUtils.class.getSimpleName();

    public static int getVersionCode(Context context)
    {

        int versionCode = 0;

        try
        {

            PackageManager pm = context.getPackageManager();

            // Flags of 0 request no optional data, since the fields read here are part of the
            // basic PackageInfo.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context)
    {

        String versionName = "";

        try
        {

            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            versionName = pi.versionName;

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionName;
    }

    public static long getFirstInstallTime(Context context)
    {

        long firstInstallTime = 0;

        try
        {

            PackageManager pm = context.getPackageManager();

            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            // Milliseconds since the epoch, which callers can compare with
            // System.currentTimeMillis().
            firstInstallTime = pi.firstInstallTime;

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return firstInstallTime;
    }

    public static boolean isMainProcess(Context context)
    {
        // A process whose name differs from the package name, for example one carrying a
        // ":suffix", gives false. So does a null name, since TextUtils.equals treats null as
        // unequal to a non-null string.
        String process = AppVersionUtils.getProcessName(context, Process.myPid());
        if (!TextUtils.equals(process, context.getPackageName()))
        {
            return false;
        }
        return true;
    }

    public static boolean isScreenOn(Context context)
    {
        // A null PowerManager gives false instead of throwing.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (null != pm)
        {
            return pm.isScreenOn();
        }
        return false;
    }
}
