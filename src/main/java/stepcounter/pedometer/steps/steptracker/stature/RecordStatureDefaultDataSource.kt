/*
 * Reads the latest BMI row from the step database and, on save, writes that row and the stature
 * history row for the same day, then tells the rest of the app. A save stores the SMBMI through
 * DbHelper, then finds or creates the HistoryStatureInfo for its currentDay and copies height,
 * weight and target into it. It uploads that history only for a local record while logged in.
 * Last, it refreshes through Navigator and posts STATURE_RECORD_CHANGE on EventBus, after both
 * writes.
 */
package stepcounter.pedometer.steps.steptracker.stature

import com.daltedex.business.bbase
import org.greenrobot.eventbus.EventBus
import stepcounter.pedometer.steps.steptracker.Navigator
import stepcounter.pedometer.steps.steptracker.common.callback.ActionCallback
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.HistoryStatureInfo
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.SMBMI
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException
import stepcounter.pedometer.steps.steptracker.data.dao.http.HttpApiFactory
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps records the way the stature dialog does: the BMI row and the day's entry of the weight
 * trend, sent to the server when logged in.
 */
class RecordStatureDefaultDataSource : RecordStatureDataSourse {

    override fun getRecentInfo(): SMBMI = StepDataDao.getLatestBmiOrDefault()

    override fun saveCurrentInfo(info: SMBMI?, fromServer: Boolean) {
        // A null record writes nothing, uploads nothing and posts no event.
        info ?: return
        DbHelper.getInstance().saveBmi(info)

        // An existing history row for currentDay is reused and overwritten; otherwise a fresh one
        // is filled in.
        val history = StepDataDao.getHistoryByDay(info.currentDay) ?: HistoryStatureInfo()
        history.currentDay = info.currentDay
        // date_name is the selectTime's day as yyyyMMdd in the device's default time zone, with
        // Locale.US keeping the digits ASCII.
        history.date_name = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(info.selectTime))
        history.height = info.heightInCm
        history.weight = info.weightInKg
        history.targetWeightInKg = info.targetWeightInKg
        DbHelper.getInstance().saveStatureInfo(history)

        // The upload runs on its own; the refresh and event below go out without waiting for its
        // answer.
        if (!fromServer && UserManager.getInstance().isLoggedIn) {
            // As in the dialog, the local record stands whatever the upload gives.
            HttpApiFactory.getUserHttpDao().modifyStatureWithTarget(history.date_name, history.height,
                    history.weight, history.targetWeightInKg, object : ActionCallback {
                override fun onSuccess() {}

                override fun onFailure(failedException: HttpFailedException?) {}
            })
        }
        // Both notices come after the database writes, so anything reacting to them reads the new
        // rows.
        Navigator.refresh(bbase.getContext())
        EventBus.getDefault().post(MessageEvent.STATURE_RECORD_CHANGE)
    }
}
