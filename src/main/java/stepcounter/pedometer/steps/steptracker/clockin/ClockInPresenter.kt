package stepcounter.pedometer.steps.steptracker.clockin

import stepcounter.pedometer.steps.steptracker.common.callback.HttpResultCallback
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao
import stepcounter.pedometer.steps.steptracker.data.dao.exception.HttpFailedException
import stepcounter.pedometer.steps.steptracker.data.dao.http.IClockInHttpDao
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ClockInCountBean
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.UserCountBean
import stepcounter.pedometer.steps.steptracker.data.dao.http.impl.ClockInHttpDaoImpl

/**
 * The clock-in challenge's data: the user's clock-ins, the users who joined, and today's clock-in
 * sent to the server. Answers are kept in UserClockInCache and shown on the page, if any.
 */
class ClockInPresenter(private val view: ClockInDetailActivity?, repository: IClockInHttpDao?) {

    /**
     * A null repository falls back to the HTTP implementation.
     */
    private val clockInDao: IClockInHttpDao = repository ?: ClockInHttpDaoImpl()

    /** Whether the page of this presenter shows the clock-in float view and dialog itself. */
    var floatViewEnabled = true
    var dialogEnabled = true

    fun loadClockInData() {
        clockInDao.getClockInCount(StepDataDao.getTodayDate(), object : HttpResultCallback<ClockInCountBean> {
            override fun onSuccess(data: ClockInCountBean?) {
                // The answer is cached as given, null included, before the page shows it.
                UserClockInCache.saveUserClockInData(data)
                view?.showClockInData(data)
            }

            override fun onFailure(exception: HttpFailedException?) {
                // On failure the page shows the last cached data.
                view?.showClockInData(UserClockInCache.getUserClockInData())
            }
        })
        clockInDao.getUserCount(object : HttpResultCallback<UserCountBean> {
            override fun onSuccess(data: UserCountBean?) {
                // A null answer changes neither the cache nor the page.
                if (data != null) {
                    UserClockInCache.saveUserCount(data.count)
                    view?.showUserCount(data.count)
                }
            }

            override fun onFailure(exception: HttpFailedException?) {
                view?.showUserCount(UserClockInCache.getUserCount())
            }
        })
    }

    /** Today's clock-in: kept as waiting for upload until the server has it. */
    fun clockIn() {
        // The date and the waiting flag are saved before the upload, so a failed request still
        // counts as clocked in today.
        ClockInHelper.saveClockInDate()
        ClockInHelper.updateClockInUploadStatus(false)
        uploadClockIn()
    }

    fun uploadClockIn() {
        clockInDao.uploadClockInCount(StepDataDao.getTodayDate(), object : HttpResultCallback<ClockInCountBean> {
            override fun onSuccess(data: ClockInCountBean?) {
                // Marked sent only once the server has answered.
                ClockInHelper.updateClockInUploadStatus(true)
                UserClockInCache.saveUserClockInData(data)
                // onClockedIn rather than showClockInData, so a fifth clock-in opens the
                // completion screen.
                view?.onClockedIn(data)
            }

            override fun onFailure(exception: HttpFailedException?) {
                // Stays waiting; ClockInHelper.syncTodayClockIn sends it again today.
                view?.showClockInData(UserClockInCache.getUserClockInData())
            }
        })
    }
}
