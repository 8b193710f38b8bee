/*
 * Records weight and height together. As the View of RecordStatureContract, setCurrentInfo keeps
 * the loaded SMBMI and fills both rulers. Save asks the presenter to record, builds the values
 * again through getCurrentInfo to log a Stature event, and then closes the screen. The value and
 * the unit of each factor come from its ruler; only the target weight is carried over from the
 * kept SMBMI.
 */
package stepcounter.pedometer.steps.steptracker.stature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.activity.STBaseActivity
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI

/**
 * The first record: weight and height on two rulers, each with its unit switch.
 */
class RecordStatureActivity : STBaseActivity(), RecordStatureContract.View {

    private var bmi: SMBMI? = null
    private var weightRuler: RulerView? = null
    private var heightRuler: RulerView? = null
    private val presenter: RecordStatureContract.Presenter = RecordStaturePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_stature)
        // The Boolean picks a weight ruler (true) or a height ruler (false). Both rulers are built
        // before the presenter is asked for data, so setCurrentInfo finds them.
        weightRuler = RulerViewImpl(findViewById(R.id.weight_ruler_layout), this, true, R.string.weight)
        heightRuler = RulerViewImpl(findViewById(R.id.height_ruler_layout), this, false, R.string.height)
        presenter.getGetCurrentInfo()
        findViewById<View>(R.id.btn_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_save).setOnClickListener {
            presenter.recordCurrentInfo()
            // The logged values come from a fresh getCurrentInfo call, which carries its own
            // timestamp.
            val saved = getCurrentInfo()
            BmiSetRecorder.record(BmiSetRecorder.Where.Stature, saved?.weightInKg, saved?.heightInCm, saved?.targetWeightInKg)
            finish()
        }
    }

    override fun setCurrentInfo(bmi: SMBMI) {
        this.bmi = bmi
        weightRuler?.setResultValue(bmi.weightInKg, bmi.weightInPound, bmi.isWeightMetric)
        heightRuler?.setResultValue(bmi.heightInCm, bmi.heightTotalIn, bmi.isHeightMetric)
    }

    override fun getCurrentInfo(): SMBMI? {
        // The !! needs both rulers, which onCreate builds before any button can be clicked.
        val weight = weightRuler!!.getValue()
        val height = heightRuler!!.getValue()
        // With no SMBMI kept yet, the target weight falls back to SMBMI.NOT_VALID_VALUE, while
        // weight and height still come from the rulers.
        return SMBMI(height.metricValue, weight.metricValue, System.currentTimeMillis(),
                height.isMetric, weight.isMetric, bmi?.targetWeightInKg ?: SMBMI.NOT_VALID_VALUE)
    }

    override fun finish() {
        super.finish()
        // Only the exit slide is animated; the 0 gives the screen underneath no enter animation.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    companion object {
        fun start(context: Context) {
            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_bottom, R.anim.slide_out_bottom)
            ActivityCompat.startActivity(context, Intent(context, RecordStatureActivity::class.java), options.toBundle())
        }
    }
}
