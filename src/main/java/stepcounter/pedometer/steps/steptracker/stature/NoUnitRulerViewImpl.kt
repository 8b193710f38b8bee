/*
 * Drives a weight or height picker built on a RuleView, with value, title and unit labels. The
 * caller seeds it through setResultValue, which stores a metric and an imperial value, picks the
 * unit mode and calls updateRuler to set the ruler's range, position and unit label. Each ruler
 * move then goes through updateValueText, which stores the moved value, derives the other unit
 * from it and refreshes the text. getValue reads the stored pair back and converts weight from
 * tenths to kilograms.
 */
package stepcounter.pedometer.steps.steptracker.stature

import android.content.Context
import android.view.View
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils
import stepcounter.pedometer.steps.steptracker.widget.view.RuleView

class NoUnitRulerViewImpl(rootView: View, private var context: Context, private val isWeight: Boolean, private val title: Int) : RulerView {

    private var ruler: RuleView? = null
    private var valueText: TextView? = null
    private var titleText: TextView? = null
    private var tvUnit: TextView? = null

    /**
     * Bounds are in metric storage units: tenths of a kilogram for weight (300 to 4000, that is 30
     * to 400 kg) or centimetres for height. init picks them from isWeight.
     */
    private var rulerMax = WEIGHT_MAX
    private var rulerMin = WEIGHT_MIN

    // Metric weight is kept in tenths of a kilogram, so the ruler steps by 0.1 kg.
    private var curValueMetric = 0f
    /**
     * Imperial counterpart, in pounds for weight and inches for height. updateValueText keeps it
     * in step with curValueMetric.
     */
    private var curValueImperial = 0f

    private var isMetric = true

    init {
        ruler = rootView.findViewById(R.id.ruler)
        valueText = rootView.findViewById(R.id.text_value)
        titleText = rootView.findViewById(R.id.text_title)
        tvUnit = rootView.findViewById(R.id.tv_unit)
        titleText?.setText(title)
        ruler?.setOnValueChangedListener { updateValueText(it) }

        if (isWeight) {
            rulerMax = WEIGHT_MAX
            rulerMin = WEIGHT_MIN
        } else {
            rulerMax = HEIGHT_MAX_CM
            rulerMin = HEIGHT_MIN_CM
        }
    }

    /**
     * Every stored value goes through MiscUtils.roundToInteger, whether it was set directly or
     * converted.
     */
    private fun setCurValueMetric(value: Float) {
        this.curValueMetric = MiscUtils.roundToInteger(value)
    }

    private fun setCurValueImperial(value: Float) {
        this.curValueImperial = MiscUtils.roundToInteger(value)
    }

    private fun updateRuler() {
        val max = rulerMax
        val min = rulerMin
        if (isWeight) {
            if (isMetric) {
                // The value is clamped only for display, so an out-of-range stored value shows at
                // the nearest end while the field itself keeps its value.
                ruler?.setValue(min, max, clampToRange(min, max, curValueMetric), 1f, 10)
                tvUnit?.setText(UNIT_WEIGHT[0])
            } else {
                // The imperial bounds are derived rather than stored: tenths are divided by 10 to
                // give kilograms, then converted and rounded, so the bound of 4000 becomes the
                // pound value of 400 kg.
                val maxMeasured = Math.round(MiscUtils.kgToLb(max / 10f)).toFloat()
                val minMeasured = Math.round(MiscUtils.kgToLb(min / 10f)).toFloat()
                ruler?.setValue(minMeasured, maxMeasured, clampToRange(minMeasured, maxMeasured, curValueImperial), 1f, 10)
                tvUnit?.setText(UNIT_WEIGHT[1])
            }
            ruler?.setUnitPrecision(!isMetric)
        } else {
            if (isMetric) {
                ruler?.setValue(min, max, clampToRange(min, max, curValueMetric), 1f, 10)
                tvUnit?.setText(UNIT_LENGTH[0])
            } else {
                // The height bounds of 120 and 220 cm are converted to inches and rounded. This
                // ruler gets 12 instead of 10 as its last argument.
                val maxMeasured = Math.round(MiscUtils.cmToInch(max)).toFloat()
                val minMeasured = Math.round(MiscUtils.cmToInch(min)).toFloat()
                ruler?.setValue(minMeasured, maxMeasured, clampToRange(minMeasured, maxMeasured, curValueImperial), 1f, 12)
                tvUnit?.setText(UNIT_LENGTH[1])
            }
            ruler?.setUnitPrecision(isMetric)
        }

    }

    /**
     * value is in the unit the ruler currently shows. For example, with metric weight a ruler
     * value of 655 is stored as 655 tenths, the imperial value becomes the pound conversion of
     * 65.5 kg, and the text reads 65.5.
     */
    private fun updateValueText(value: Float) {
        if (isWeight) {
            if (isMetric) {
                setCurValueMetric(value)
                setCurValueImperial(MiscUtils.kgToLb(curValueMetric / 10f))
                valueText?.text = String.format("%.1f", curValueMetric / 10f)
            } else {
                setCurValueImperial(value)
                // The pound value converts back to kilograms and is multiplied by 10 to return to
                // tenths.
                setCurValueMetric(MiscUtils.lbToKg(curValueImperial) * 10f)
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
                // Feet and leftover inches are computed from the centimetre value just derived,
                // not from the raw inch value.
                valueText?.text = String.format("%d'%2.0f'",
                        MiscUtils.cmToFeetRoundUp(curValueMetric),
                        MiscUtils.cmToInchRemainderRoundedUp(curValueMetric))
            }
        }
    }

    /**
     * Example with the weight bounds 300 and 4000: 200 gives 300, 5000 gives 4000 and 655 passes
     * through.
     */
    private fun clampToRange(min: Float, max: Float, value: Float): Float {
        return if (value in min..max) value else if (value < min) min else max
    }


    override fun getValue(): RulerView.Result {

        // Without a ruler the stored values are ignored, and fixed defaults of 60 kg or 170 cm are
        // returned.
        return if (ruler == null) {
            if (isWeight) {
                RulerView.Result(isMetric, 60F, MiscUtils.kgToLb(60F))
            } else {
                RulerView.Result(isMetric, 170F, MiscUtils.cmToInch(170F))
            }
        } else {
            if (isWeight) {
                RulerView.Result(isMetric, curValueMetric / 10f, curValueImperial)
            } else {
                RulerView.Result(isMetric, curValueMetric, curValueImperial)
            }
        }
    }

    override fun setResultValue(valueMetric: Float, valueImperial: Float, isMetric: Boolean) {
        this.isMetric = isMetric
        // A metric value below 1 counts as unset and is replaced by 600 tenths (60 kg) or 170 cm.
        // In that case the passed imperial value is ignored.
        if (valueMetric < 1) {
            if (isWeight) {
                setCurValueMetric(DEFAULT_WEIGHT)
                setCurValueImperial(MiscUtils.kgToLb(60F))
            } else {
                setCurValueMetric(DEFAULT_HEIGHT)
                setCurValueImperial(MiscUtils.cmToInch(DEFAULT_HEIGHT))
            }
        } else {
            // Incoming weight is in kilograms and is scaled into tenths.
            setCurValueMetric(if (isWeight) valueMetric * 10 else valueMetric)
            setCurValueImperial(valueImperial)
        }
        // This must come after both values are stored, because updateRuler reads whichever one
        // isMetric selects.
        updateRuler()
    }

    companion object {
        const val WEIGHT_MAX = 4000f
        const val WEIGHT_MIN = 300f
        const val HEIGHT_MIN_CM = 120f
        const val HEIGHT_MAX_CM = 220f
        const val WEIGHT_MULTIPLE = 10f
        const val DEFAULT_WEIGHT = 600f
        const val DEFAULT_HEIGHT = 170f
        val UNIT_WEIGHT = arrayOf(R.string.guide_kg, R.string.guide_lb)
        val UNIT_LENGTH = arrayOf(R.string.guide_cm, R.string.guide_ft)
    }
}
