/*
 * Places an indicator image along a five-segment BMI bar. The constructor inflates the bar layout
 * into this view, and each child is found by id on every access. setBmi turns a BMI value into a
 * horizontal pixel offset using the segment views' x positions. It then rewrites the indicator's
 * start constraint through a cloned ConstraintSet.
 */
package stepcounter.pedometer.steps.steptracker.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.AttributeSet
import android.view.View

import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.utils.DensityUtils

class BmiProgress : ConstraintLayout {

    private val v_progress_1: View get() = findViewById(R.id.v_progress_1)
    private val v_progress_2: View get() = findViewById(R.id.v_progress_2)
    private val v_progress_3: View get() = findViewById(R.id.v_progress_3)
    private val v_progress_4: View get() = findViewById(R.id.v_progress_4)
    private val v_progress_5: View get() = findViewById(R.id.v_progress_5)
    private val root_layout: ConstraintLayout get() = findViewById(R.id.root_layout)

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attr, defStyleAttr) {
        View.inflate(context, R.layout.layout_bmi_progress, this)
    }

    fun setBmi(bmi: Float) {
        // Posting delays the calculation until after layout, when the segment x positions and the
        // view width are known.
        v_progress_1.post {
            // Interpolate the indicator position linearly inside the matching BMI segment
            val indicatorCenterLeft = when {
                // The segments span BMI 0-15, 15-18.5, 18.5-25, 25-30 and 30-83, and each starts
                // at one bar's x. For example, 21.75 is halfway through 18.5-25, so it lands
                // halfway between v_progress_3.x and v_progress_4.x. Values of 83 or more sit at
                // the full width.
                bmi < 15 -> v_progress_1.x + (v_progress_2.x - v_progress_1.x) / 15f * bmi
                bmi < 18.5f -> (v_progress_2.x + (v_progress_3.x - v_progress_2.x) / 3.5f * (bmi - 15f))
                bmi < 25 -> (v_progress_3.x + (v_progress_4.x - v_progress_3.x) / 6.5f * (bmi - 18.5f))
                bmi < 30 -> (v_progress_4.x + (v_progress_5.x - v_progress_4.x) / 5f * (bmi - 25f))
                bmi < 83 -> (v_progress_5.x + (width.toFloat() - v_progress_5.x) / 53f * (bmi - 30f))
                else -> width.toFloat()
            } - DensityUtils.dp2px(context, 18f) / 2f
            root_layout.run {
                ConstraintSet().apply {
                    clone(this@run)
                    // The result, already shifted left by half of 18dp, becomes the indicator's
                    // start margin from the parent and is truncated to whole pixels.
                    connect(R.id.iv_indicator, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, indicatorCenterLeft.toInt())
                    applyTo(this@run)
                }
            }
        }
    }
}
