/*
 * Loads typefaces from app assets by path and keeps each one in a static map, so later requests
 * reuse the same Typeface. The FONT constants are asset paths meant to be passed as typefaceName.
 */
package stepcounter.pedometer.steps.steptracker.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Font cache.
 *
 */
public class FontCache {
    private static SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

    public static final String FONT_RALEWAY_BLACK = "fonts/Raleway-Black.ttf";
    public static final String FONT_TRADE_GOTHIC_BOLD = "fonts/trade-gothic-lt-std-bold.otf";
    public static final String FONT_CENTURY_GOTHIC = "fonts/CenturyGothic.ttf";
    public static final String FONT_BEBAS = "fonts/bebas.ttf";

    private FontCache() {
    }

    public static Typeface getTypeface(@NonNull Context context, @NonNull String typefaceName) {
        // A failed load is logged and not cached, so this call returns null and the next call
        // tries again.
        if (!typefaceCache.containsKey(typefaceName)) {
            try {
                Typeface tf = Typeface.createFromAsset(context.getAssets(), typefaceName);
                typefaceCache.put(typefaceName, tf);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return typefaceCache.get(typefaceName);
    }
}
