/*
 * Drives a ruler picker for body weight or height and keeps a metric and an imperial value in
 * step. The constructor binds the views, sends ruler changes to setupValue and unit-button taps to
 * toggleUnit, and picks the range and unit labels. It never calls setupRuler, so the ruler only
 * gets a range once setResultValue or toggleUnit runs. After that, setupRuler pushes the active
 * unit's range and clamped value to the ruler, each ruler change flows back through setupValue to
 * update both values and the label, and getValue reads them out.
 */
package stepcounter.pedometer.steps.steptracker.stature

import android.content.Context
import android.view.View
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils
import stepcounter.pedometer.steps.steptracker.widget.view.RuleView

class RulerViewImpl(
    rootView: View,
    private val context: Context,
    private val isWeight: Boolean,
    private val title: Int,
    private val showUnit: Boolean = true,
    private val onUnitChangeList: (() -> Unit)? = null
) : RulerView {
    private var ruler: RuleView?
    private var valueText: TextView?
    private var titleText: TextView?
    private var unitBtn:View?
    private var metricText: TextView?
    private var imperialText: TextView?
    private var rulerMax = WEIGHT_MAX
    /**
     * Ruler bounds are kept in metric units. The init block overwrites them for the chosen mode,
     * and imperial bounds are derived from them on demand.
     */
    private var rulerMin = WEIGHT_MIN
    /**
     * Weight is held in tenths of a kilogram (kg × WEIGHT_MULTIPLE), so 72.5 kg is stored as 725.
     * Height is held in centimetres.
     */
    private var curValueMetric = 0f
    /**
     * Holds pounds for weight or inches for height, whichever unit the imperial ruler shows.
     */
    private var curValueImperial = 0f
    private var isMetric = true

    init {
        ruler = rootView.findViewById(R.id.ruler)
        valueText = rootView.findViewById(R.id.text_value)
        titleText = rootView.findViewById(R.id.text_title)
        unitBtn = rootView.findViewById(R.id.change_unit_btn)
        metricText = rootView.findViewById(R.id.metric_text)
        imperialText = rootView.findViewById(R.id.imperial_text)

        unitBtn?.visibility = if (showUnit) View.VISIBLE else View.GONE

        titleText?.setText(title)

        ruler?.setOnValueChangedListener {
            setupValue(it)
        }

        refreshUnit()

        unitBtn?.setOnClickListener {
            toggleUnit()
            // The callback runs only after a button tap, not when toggleUnit is called directly.
            onUnitChangeList?.invoke()
        }

        // The weight bounds 300..4000 are tenths of a kilogram, which is 30.0 to 400.0 kg.
        if (isWeight) {
            rulerMax = WEIGHT_MAX
            rulerMin = WEIGHT_MIN
            metricText?.setText(UNIT_WEIGHT[0])
            imperialText?.setText(UNIT_WEIGHT[1])
        } else {
            rulerMax = HEIGHT_MAX_CM
            rulerMin = HEIGHT_MIN_CM
            metricText?.setText(UNIT_LENGTH[0])
            imperialText?.setText(UNIT_LENGTH[1])
        }
    }

    /**
     * set the metric value
     */
    private fun setCurValueMetric(value: Float) {
        curValueMetric = MiscUtils.roundToInteger(value)
    }

    /**
     * set the imperial value
     */
    private fun setCurValueImperial(value: Float) {
        curValueImperial = MiscUtils.roundToInteger(value)
    }

    /**
     * toggle the metric and imperial unit
     */
    fun toggleUnit() {
        // Each unit keeps its own stored value, so the ruler shows the value last synced by
        // setupValue or setResultValue, clamped to the new range.
        isMetric = !isMetric
        refreshUnit()
        setupRuler()
    }

    /**
     * refresh the metric and imperial unit text
     */
    private fun refreshUnit() {
        metricText?.setTextColor(context.resources.getColor(if (isMetric) R.color.unit_select_text else R.color.unit_un_select_text))
        imperialText?.setTextColor(context.resources.getColor(if (!isMetric) R.color.unit_select_text else R.color.unit_un_select_text))
    }

    /**
     * setup ruler value
     */
    private fun setupRuler() {
        val max = rulerMax
        val min = rulerMin
        if (isWeight) {
            if (isMetric) {
                ruler?.setValue(min, max, getCorrectValue(min, max, curValueMetric), 1f, 10)
            } else {
                // The bounds are divided by WEIGHT_MULTIPLE to get kilograms, then converted to
                // pounds and rounded to whole numbers.
                val max2 = Math.round(MiscUtils.kgToLb(max / WEIGHT_MULTIPLE)).toFloat()
                val min2 = Math.round(MiscUtils.kgToLb(min / WEIGHT_MULTIPLE)).toFloat()
                ruler?.setValue(min2, max2, getCorrectValue(min2, max2, curValueImperial), 1f, 10)
            }
            // Weight passes !isMetric here, while height below passes isMetric.
            ruler?.setUnitPrecision(!isMetric)
        } else {
            if (isMetric) {
                ruler?.setValue(min, max, getCorrectValue(min, max, curValueMetric), 1f, 10)
            } else {
                val max2 = Math.round(MiscUtils.cmToInch(max)).toFloat()
                val min2 = Math.round(MiscUtils.cmToInch(min)).toFloat()
                // The inch ruler passes 12 as its last argument, where every other case passes 10.
                ruler?.setValue(min2, max2, getCorrectValue(min2, max2, curValueImperial), 1f, 12)
            }
            ruler?.setUnitPrecision(isMetric)
        }
    }

    /**
     * update the current values and the value text from the ruler value
     */
    private fun setupValue(value: Float) {
        if (isWeight) {
            if (isMetric) {
                setCurValueMetric(value)
                // The pound value is derived from the rounded tenths, so both fields stay in step.
                // For example, a ruler value of 725 shows "72.5".
                setCurValueImperial(MiscUtils.kgToLb(curValueMetric / WEIGHT_MULTIPLE))
                valueText?.text = String.format("%.1f", curValueMetric / WEIGHT_MULTIPLE)
            } else {
                setCurValueImperial(value)
                // Pounds go back to kilograms and are multiplied by 10 to keep the tenths scale.
                setCurValueMetric(MiscUtils.lbToKg(curValueImperial) * WEIGHT_MULTIPLE)
                valueText?.text = Math.round(value).toString()
            }
        } else {
            if (isMetric) {
                setCurValueMetric(value)
                setCurValueImperial(MiscUtils.cmToInch(curValueMetric))
                valueText?.text = Math.round(value).toString()
            } else {
                setCurValueImperial(value)
                setCurValueMetric(MiscUtils.inchToCm(curValueImperial))
                // Feet and the inch remainder come from the converted centimetres, not from the
                // raw inch value.
                valueText?.text = String.format("%d'%2.0f'", MiscUtils.cmToFeetRoundUp(curValueMetric), MiscUtils.cmToInchRemainderRoundedUp(curValueMetric))
            }
        }
    }

    /**
     * clamp the value into [min, max]
     */
    private fun getCorrectValue(min: Float, max: Float, value: Float) = when {
        value >= min && value <= max -> value
        // With min 300 and max 4000, a value of 250 becomes 300 and 4200 becomes 4000.
        value < min -> min
        else -> max
    }

    override fun getValue(): RulerView.Result {
        // Without a ruler view, defaults are returned: 60 kg (600 / 10) with its pound conversion,
        // or 170 cm with its inch conversion.
        ruler ?: if (isWeight) return RulerView.Result(isMetric, DEFAULT_WEIGHT / WEIGHT_MULTIPLE, MiscUtils.kgToLb(
                DEFAULT_WEIGHT / WEIGHT_MULTIPLE
        )) else return RulerView.Result(isMetric, DEFAULT_HEIGHT, MiscUtils.cmToInch(DEFAULT_HEIGHT))

        // Weight is divided back to kilograms, and the imperial value is returned as stored.
        if (isWeight) return RulerView.Result(isMetric, curValueMetric / WEIGHT_MULTIPLE, curValueImperial)
        else return RulerView.Result(isMetric, curValueMetric, curValueImperial)
    }

    override fun setResultValue(valueMetric: Float, valueImperial: Float, isMetric: Boolean) {
        this.isMetric = isMetric
        // Any metric value below 1, including 0, falls back to the defaults, and valueImperial is
        // then ignored.
        if (valueMetric < 1) {
            if (isWeight) {
                setCurValueMetric(DEFAULT_WEIGHT)
                setCurValueImperial(MiscUtils.kgToLb(DEFAULT_WEIGHT / WEIGHT_MULTIPLE))
            } else {
                setCurValueMetric(DEFAULT_HEIGHT)
                setCurValueImperial(MiscUtils.cmToInch(DEFAULT_HEIGHT))
            }
        } else {
            // Callers pass weight in kilograms, so 72.5 becomes 725.
            setCurValueMetric(if(isWeight) valueMetric * WEIGHT_MULTIPLE else valueMetric)
            setCurValueImperial(valueImperial)
        }
        refreshUnit()
        setupRuler()
    }

    companion object {
        const val WEIGHT_MAX = 4000f
        const val WEIGHT_MIN = 300f
        const val HEIGHT_MIN_CM = 120f
        const val HEIGHT_MAX_CM = 220f
        /**
         * Scales kilograms to the tenths used by curValueMetric and by the weight bounds.
         */
        const val WEIGHT_MULTIPLE = 10f
        const val DEFAULT_WEIGHT = 600f
        const val DEFAULT_HEIGHT = 170f

        /**
         * Index 0 is the metric label and index 1 the imperial label, as read in init.
         */
        val UNIT_WEIGHT = arrayOf(R.string.guide_kg, R.string.guide_lb)
        val UNIT_LENGTH = arrayOf(R.string.guide_cm, R.string.guide_ft)
    }
}
