package stepcounter.pedometer.steps.steptracker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks for a set of permissions.
 */
public class PermissionUtils {

    /** True when every permission is granted. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // An empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system would show a rationale for any of them (denied once, not for good). */
    public static boolean shouldShowRationales(Activity activity, String[] permissions) {
        // An empty array gives false. The answer is also false before the first request and after
        // "don't ask again", so false alone does not tell those apart.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty array gives true; the system delivers empty results when the request is cancelled.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
