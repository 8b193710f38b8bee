/*
 * Implements the weight screen on the shared BMI-factor base activity. Stored BMI data fills the
 * ruler, and a new record is built from the ruler value, with height, height unit and target
 * weight copied from the stored BMI.
 */
package stepcounter.pedometer.steps.steptracker.stature

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI

class RecordWeightActivity : ChangeBmiFactorBaseActivity() {

    override fun isWeight(): Boolean = true

    override fun setCurrentInfo(bmi: SMBMI) {
        setBmi(bmi)
        // The BMI is stored even when there is no ruler view.
        val rulerView = getRulerView() ?: return
        rulerView.setResultValue(bmi.weightInKg.toFloat(), bmi.weightInPound.toFloat(), bmi.isWeightMetric)
    }

    override fun getDgTitle(): Int = R.string.weight

    override fun getCurrentInfo(): SMBMI? {
        // This needs a ruler view and an earlier setCurrentInfo, and throws if either is missing.
        // metricValue is already in kilograms, because the ruler divides its tenths by 10.
        val value = getRulerView()!!.getValue()
        return SMBMI(getBmi()!!.heightInCm,value.metricValue,System.currentTimeMillis(),
                getBmi()!!.isHeightMetric,value.isMetric,getBmi()!!.targetWeightInKg)
    }

    override fun recordSave(bmi: SMBMI?) {
        BmiSetRecorder.record(BmiSetRecorder.Where.Weight,bmi?.weightInKg,bmi?.heightInCm,bmi?.targetWeightInKg)
    }

    companion object {
        fun start(context: Context) {
            val options = ActivityOptionsCompat.makeCustomAnimation(context,R.anim.slide_in_bottom,R.anim.slide_out_bottom)
            ActivityCompat.startActivity(context,Intent(context,RecordWeightActivity::class.java),options.toBundle())
        }

    }
}
