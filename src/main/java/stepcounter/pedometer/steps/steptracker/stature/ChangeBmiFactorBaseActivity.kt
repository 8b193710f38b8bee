package stepcounter.pedometer.steps.steptracker.stature

import android.os.Bundle
import android.view.View
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.activity.STBaseActivity
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI

/**
 * A panel sliding up from the bottom that changes one factor of the BMI (weight, height or target
 * weight) on a ruler in the unit already chosen; the other factors stay as recorded.
 */
abstract class ChangeBmiFactorBaseActivity : STBaseActivity(), RecordStatureContract.View {

    private var bmi: SMBMI? = null
    private var rulerView: RulerView? = null
    private val presenter: RecordStatureContract.Presenter = RecordStaturePresenter(this)

    abstract fun isWeight(): Boolean

    abstract fun getDgTitle(): Int

    abstract fun recordSave(bmi: SMBMI?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_bmi_factor)
        // The ruler is built before the presenter is asked for the current info, because the
        // subclasses' setCurrentInfo returns early while getRulerView() is null.
        rulerView = NoUnitRulerViewImpl(findViewById(R.id.ruler_layout), this, isWeight(), getDgTitle())
        presenter.getGetCurrentInfo()
        findViewById<View>(R.id.btn_cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_save).setOnClickListener {
            // Order matters: the record is kept first, then getCurrentInfo reads the ruler again
            // for the log, with a new time, and finish comes last.
            presenter.recordCurrentInfo()
            recordSave(getCurrentInfo())
            finish()
        }
    }

    fun setBmi(bmi: SMBMI) {
        this.bmi = bmi
    }

    fun getBmi(): SMBMI? = bmi

    fun getRulerView(): RulerView? = rulerView

    /**
     * Every close, whether by cancel, save or back, plays the slide-out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
