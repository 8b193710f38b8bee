/*
 * A plain mutable holder that pairs a bitmap with a count; it has no logic.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.graphics.Bitmap;

public class IconItem {
    public Bitmap bitmap;
    public int count;
}
