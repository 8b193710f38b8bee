package stepcounter.pedometer.steps.steptracker.stature

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI

/**
 * Where the stature screens read and keep their BMI records.
 */
interface RecordStatureDataSourse {

    /**
     * The latest height and weight, or the defaults when none was recorded.
     */
    fun getRecentInfo(): SMBMI

    /**
     * Keeps a record; one that came from the server is not sent back to it.
     */
    fun saveCurrentInfo(info: SMBMI?, fromServer: Boolean)
}
