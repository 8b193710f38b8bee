/*
 * Supplies the height case of ChangeBmiFactorBaseActivity. setCurrentInfo keeps the loaded SMBMI
 * and puts its height and height unit on the ruler. getCurrentInfo joins the ruler's height with
 * that SMBMI's weight, weight unit and target weight. recordSave logs the result as a Height
 * event. setCurrentInfo has to run before getCurrentInfo, because the !! on getBmi() throws while
 * no SMBMI is kept.
 */
package stepcounter.pedometer.steps.steptracker.stature

import android.content.Context
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI

class RecordHeightActivity : ChangeBmiFactorBaseActivity() {

    override fun isWeight(): Boolean = false

    override fun setCurrentInfo(bmi: SMBMI) {
        setBmi(bmi)
        // If the ruler is not built yet, the SMBMI is still kept and only the display is skipped.
        val rulerView = getRulerView() ?: return
        rulerView.setResultValue(bmi.heightInCm, bmi.heightTotalIn, bmi.isHeightMetric)
    }

    override fun getDgTitle(): Int = R.string.height

    override fun getCurrentInfo(): SMBMI? {
        val value = getRulerView()!!.getValue()
        // Only the height and its unit come from the ruler.
        return SMBMI(value.metricValue, getBmi()!!.weightInKg, System.currentTimeMillis(),
                value.isMetric, getBmi()!!.isWeightMetric, getBmi()!!.targetWeightInKg)
    }

    override fun recordSave(bmi: SMBMI?) {
        BmiSetRecorder.record(BmiSetRecorder.Where.Height, bmi?.weightInKg, bmi?.heightInCm, bmi?.targetWeightInKg)
    }

    companion object {
        fun start(context: Context) {
            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            ActivityCompat.startActivity(context, Intent(context, RecordHeightActivity::class.java), options.toBundle())
        }
    }
}
