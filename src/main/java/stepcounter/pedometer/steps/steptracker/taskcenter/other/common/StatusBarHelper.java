/*
 * A single static call that sets one window flag on the given activity; it holds no state.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a screen draw under a see-through status bar.
 */
public class StatusBarHelper {

    public static void setTranslucentStatusBar(Activity activity) {
        // Below KitKat the flag does not exist, so the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
