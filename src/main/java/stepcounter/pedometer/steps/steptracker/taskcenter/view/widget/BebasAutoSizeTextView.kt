/*
 * An AutoFitTextView that always draws its text in the Bebas font loaded through FontCache.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.util.AttributeSet
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.FontCache

class BebasAutoSizeTextView @JvmOverloads constructor(context: Context,
                            attr: AttributeSet? = null,
                            style: Int = 0) :
    AutoFitTextView(context, attr, style) {

    /**
     * Runs after the superclass constructor, so it replaces any typeface set from XML.
     */
    init {
        typeface = FontCache.loadTypeface(context, "fonts/bebas.ttf")
    }
}
