/*
 * A View that hands over and takes an SMBMI record, paired with a Presenter whose two calls act on
 * it.
 */
package stepcounter.pedometer.steps.steptracker.stature

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI

interface RecordStatureContract {

    interface View {
        fun getCurrentInfo(): SMBMI?

        fun setCurrentInfo(bmi: SMBMI)
    }

    interface Presenter {
        fun recordCurrentInfo()

        fun getGetCurrentInfo()
    }
}
