/*
 * Clips children to a rounded rectangle when a positive radius is given in XML. The radius is read
 * once during construction. dispatchDraw rebuilds the clip path on every draw from the current
 * width and height, so resizing is followed.
 */
package stepcounter.pedometer.steps.steptracker.activity.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import stepcounter.pedometer.steps.steptracker.R

class RoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private var radius: Float = 0f
    private val path: Path = Path()
    private val rectF: RectF = RectF()

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        var typedArray: TypedArray? = null
        if (attrs != null) {
            // Index 0 is the first attribute of this layout's styleable, and it is read as the
            // corner radius.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundFrameLayout)
            if (typedArray != null) {
                // getDimension already returns pixels; a value of 0 or less turns clipping off.
                radius = typedArray.getDimension(0, 0f)
                if (radius > 0) {
                    // A positive radius also turns on software drawing and drawing for this
                    // layout. Without it, the path clip is left unused.
                    this.setLayerType(LAYER_TYPE_SOFTWARE, null)
                    this.setWillNotDraw(false)
                    this.clipChildren = true
                } else {
                    radius = 0f
                }
                typedArray.recycle()
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {

        if (radius > 0) {
            // The path is rebuilt each time because the size may have changed since the last draw.
            path.reset()
            rectF.set(0f, 0f, this.width.toFloat(), this.height.toFloat())
            path.addRoundRect(rectF, radius, radius, Path.Direction.CCW)
            // The clip is set before super.dispatchDraw, so it affects only the children. The
            // layout's own background is drawn earlier and stays unclipped.
            canvas.clipPath(path)
        }
        super.dispatchDraw(canvas)
    }

    private fun dip2px(context: Context, dipValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dipValue * scale + 0.5f).toInt()
    }
}
