/*
 * Keeps one shared partial wake lock: acquireWakeLock swaps in a fresh timed lock and
 * releaseWakeLock drops it, both synchronized on the class.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;

public class WakeLockUtils {

    private static PowerManager.WakeLock wakeLock;

    /**
     * Any previous lock is released and replaced. The timeout is 5 seconds when the hour is 23 or
     * 0 through 6, else 5 minutes; at 06:59 the hour is 6, giving 5 seconds.
     */
    public synchronized static void acquireWakeLock(Context context, String tag) {
        if (null != wakeLock) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            wakeLock.setReferenceCounted(true);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 23 || hour <= 6) {
                wakeLock.acquire(5000);
            } else {
                wakeLock.acquire(300000);
            }
        }
    }

    public synchronized static void releaseWakeLock(Context context) {
        if (null != wakeLock) {
            // A timed acquire may already have expired, and releasing an unheld reference-counted
            // lock throws.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
