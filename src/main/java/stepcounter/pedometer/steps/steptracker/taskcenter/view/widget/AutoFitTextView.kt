/*
 * On every layout pass, measures the text with the view's own paint at smaller and smaller sizes
 * and applies the first size that fits the width inside the compound padding.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue

/**
 * A one-line text view that shrinks its text, down to a third of the size set, until it fits its
 * width.
 */
open class AutoFitTextView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, style: Int = 0) :
    AppCompatTextView(context, attr, style) {

    private val maxTextSize = textSize

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = right - left - compoundPaddingLeft - compoundPaddingRight
        if (width <= 0) return
        // Each pass starts from the size first set, not the current one, so text that gets shorter
        // grows back.
        var size = maxTextSize
        val current = textSize
        paint.textSize = size
        // The loop shrinks in 1px steps while size is above a third of the maximum. With 31px the
        // limit is about 10.33, so 11 still shrinks to 10.
        while (paint.measureText(text.toString()) > width && size > maxTextSize / 3) {
            size -= 1f
            paint.textSize = size
        }
        if (size != current) {
            paint.textSize = current
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
    }
}
