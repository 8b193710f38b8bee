/*
 * Loads typefaces from asset paths through a static map, so each font file is read from assets
 * once per process; the constants are paths to pass as fontPath.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FontCache {
    public static final String FONT_TRADE_GOTHIC_BOLD = "fonts/trade-gothic-lt-std-bold.otf";
    public static final String FONT_CENTURY_GOTHIC = "fonts/CenturyGothic.ttf";
    public static final String FONT_BEBAS = "fonts/bebas.ttf";
    private static SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    private FontCache(){

    }

    public static Typeface loadTypeface(@NonNull Context context, @NonNull String fontPath){
        // A failed load caches nothing, so the get below returns null and the next call tries the
        // asset again.
        if(!cache.containsKey(fontPath)){
            try {
                Typeface t = Typeface.createFromAsset(context.getAssets(), fontPath);
                cache.put(fontPath, t);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return cache.get(fontPath);
    }
}
