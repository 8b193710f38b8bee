/*
 * Converts dp to pixels with the display density of the context's resources, and reads the screen
 * size from the same metrics.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversions.
 */
public class DensityUtils {

    /** dp to whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        // Math.round on the float product: at density 2.75, 10 dp is 27.5 and becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
