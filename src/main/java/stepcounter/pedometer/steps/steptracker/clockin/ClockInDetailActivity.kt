/*
 * Shows the user's clock-in count and progress and drives the clock-in button. The page first
 * renders the values cached in UserClockInCache, then, when the user is signed in, asks the
 * presenter for fresh ones. The presenter calls back showClockInData, showUserCount and
 * onClockedIn. Every button label and enabled state comes from ClockInHelper flags, so each render
 * and each click reads the current join, today and time-window state.
 */
package stepcounter.pedometer.steps.steptracker.clockin

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.activity.BaseActivity
import stepcounter.pedometer.steps.steptracker.activity.LoginDialogActivity
import stepcounter.pedometer.steps.steptracker.alarm.AlarmScheduler
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ClockInCountBean

/**
 * The get-up-early challenge: join it (signed in), then clock in once a day between 5:00 and
 * 9:00. Every fifth clock-in opens the completion screen.
 */
class ClockInDetailActivity : BaseActivity() {

    companion object {
        /** Marks the page opened again after the sign-in that joining asked for. */
        val extraKey = "clock_in_after_login"
        val extraValue = true
    }

    /**
     * A null repository makes the presenter build its own ClockInHttpDaoImpl.
     */
    private val presenter = ClockInPresenter(this, null)
    /**
     * Last data shown, kept so that a re-render after a click keeps the count while only the
     * button state changes.
     */
    private var clockInData: ClockInCountBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_clock_in_detail
    }

    override fun getToolbarType(): SmToolbarType {
        return SmToolbarType.MAIN_PAGE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val avatars = intArrayOf(R.id.clock_in_avatar_1, R.id.clock_in_avatar_2, R.id.clock_in_avatar_3, R.id.clock_in_avatar_4)
        // Each index picks one of the four avatar views, so the list must hold no more than four
        // entries.
        RandomHelper.getRandomList().forEachIndexed { i, res -> findViewById<ImageView>(avatars[i]).setImageResource(res) }
        findViewById<TextView>(R.id.clock_in_btn).setOnClickListener { onClockInClick() }

        // Joining happens before the first render so that the button shows the joined state rather
        // than the join label.
        if (intent.getBooleanExtra(extraKey, false) && UserManager.getInstance().isLoggedIn()) {
            join()
        }
        // Cached values appear at once; the presenter's answers replace them when they arrive.
        showClockInData(UserClockInCache.getUserClockInData())
        showUserCount(UserClockInCache.getUserCount())
        if (UserManager.getInstance().isLoggedIn()) {
            // Sends a clock-in still waiting for upload before the fresh count is loaded.
            ClockInHelper.syncTodayClockIn()
            presenter.loadClockInData()
        }
    }

    private fun onClockInClick() {
        // The checks run in the same order as the labels in showClockInData, so any toast agrees
        // with the label the user sees.
        when {
            !ClockInHelper.isJoinClockIn() -> {
                if (UserManager.getInstance().isLoggedIn()) {
                    join()
                    // Re-renders with the current data so the label moves on from join to the next
                    // state.
                    showClockInData(clockInData)
                } else {
                    startActivity(Intent(this, LoginDialogActivity::class.java)
                        .putExtra(LoginDialogActivity.TYPE_EXTRA_KEY, LoginDialogActivity.TYPE_COMMON_LOGIN)
                        .putExtra(LoginDialogActivity.GOTO_CLOCKIN_EXTRA_KEY, LoginDialogActivity.GO_TO_CLOCKIN_VALUE))
                    // The page closes. After sign-in it is opened again with extraKey, which makes
                    // onCreate join.
                    finish()
                }
            }
            ClockInHelper.isClockInAtToday() -> Toast.makeText(this, R.string.clock_in_done_today, Toast.LENGTH_SHORT).show()
            !ClockInHelper.isAtClockInTime() -> Toast.makeText(this, R.string.clock_in_not_time, Toast.LENGTH_SHORT).show()
            else -> {
                presenter.clockIn()
                // presenter.clockIn has already saved today's date, so this render shows the done
                // label before the server answers.
                showClockInData(clockInData)
            }
        }
    }

    private fun join() {
        // Marks the user as joined, turns clock-in notifications on and schedules the clock-in
        // alarm.
        ClockInHelper.updateJoinClockInStatus(true)
        ClockInHelper.updateClockInNotificationStatus(true)
        AlarmScheduler.scheduleClockIn(this)
    }

    fun showClockInData(data: ClockInCountBean?) {
        clockInData = data
        // Null data counts as 0. Progress is the count within the current run of five, e.g. 7
        // clock-ins show progress 2.
        val count = data?.count ?: 0
        findViewById<TextView>(R.id.clock_in_days_tv).text = String.format(getString(R.string.get_up_early_5_day), count)
        findViewById<TextView>(R.id.clock_in_progress_tv).text = getString(R.string.clock_in_progress, count % 5)
        val button = findViewById<TextView>(R.id.clock_in_btn)
        button.setText(when {
            !ClockInHelper.isJoinClockIn() -> R.string.clock_in_join
            ClockInHelper.isClockInAtToday() -> R.string.clock_in_done_today
            !ClockInHelper.isAtClockInTime() -> R.string.clock_in_not_time
            else -> R.string.clock_in_now
        })
        // Enabled to join, or once joined only while today has no clock-in and the time window is
        // open.
        button.isEnabled = !ClockInHelper.isJoinClockIn() ||
                (!ClockInHelper.isClockInAtToday() && ClockInHelper.isAtClockInTime())
    }

    fun showUserCount(count: Int) {
        // A count of 0 or less leaves the layout's own text in place.
        if (count > 0) {
            findViewById<TextView>(R.id.clock_in_user_count_tv).text = getString(R.string.clock_in_users, count)
        }
    }

    fun onClockedIn(data: ClockInCountBean?) {
        showClockInData(data)
        // The count > 0 check stops 0 from passing 0 % 5 == 0. For example, a count of 10 opens
        // the completion screen with 10.
        if (data != null && data.count > 0 && data.count % 5 == 0) {
            startActivity(Intent(this, ClockInCompleteActivity::class.java)
                .putExtra(ClockInCompleteActivity.CLOCK_IN_COUNT, data.count))
        }
    }
}
