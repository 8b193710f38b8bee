/*
 * Lets the user pick a target weight on the weight ruler of ChangeBmiFactorBaseActivity, keeping
 * the height, weight and units of the loaded SMBMI and replacing only the target. setCurrentInfo
 * stores the record and places the ruler; getCurrentInfo builds a new SMBMI from the stored one
 * plus the ruler's metric value, stamped with the current time.
 */
package stepcounter.pedometer.steps.steptracker.stature

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI
import stepcounter.pedometer.steps.steptracker.utils.MiscUtils

class RecordTargetWeightActivity : ChangeBmiFactorBaseActivity() {

    override fun isWeight(): Boolean = true

    override fun setCurrentInfo(bmi: SMBMI) {
        setBmi(bmi)
        val rulerView = getRulerView() ?: return
        // Without a target yet the ruler starts at the current weight, in the weight's unit.
        val target = if (bmi.targetWeightInKg == SMBMI.NOT_VALID_VALUE) bmi.weightInKg else bmi.targetWeightInKg
        rulerView.setResultValue(target, MiscUtils.kgToLb(target), bmi.isWeightMetric)
    }

    override fun getDgTitle(): Int = R.string.target_weight

    override fun getCurrentInfo(): SMBMI? {
        // The !! calls throw when there is no ruler or no stored record yet.
        val value = getRulerView()!!.getValue()
        // The target is always taken as the metric value, whichever unit the ruler shows.
        return SMBMI(getBmi()!!.heightInCm, getBmi()!!.weightInKg, System.currentTimeMillis(),
                getBmi()!!.isHeightMetric, getBmi()!!.isWeightMetric, value.metricValue)
    }

    override fun recordSave(bmi: SMBMI?) {
        BmiSetRecorder.record(BmiSetRecorder.Where.TargetWeight, bmi?.weightInKg, bmi?.heightInCm, bmi?.targetWeightInKg)
    }

    companion object {
        fun start(context: Context) {
            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            // The screen slides in from the bottom.
            ActivityCompat.startActivity(context, Intent(context, RecordTargetWeightActivity::class.java), options.toBundle())
        }
    }
}
