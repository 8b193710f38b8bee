package stepcounter.pedometer.steps.steptracker.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable tinting.
 */
public class TintUtils {

    /** A tinted copy; the drawable's other users keep their colour. */
    public static Drawable tint(Drawable drawable, int color) {
        // mutate() gives the drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. Use the returned drawable, since wrap may return a
        // different object.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
