/*
 * Decides when to show a clock-in dialog and keeps all clock-in state in PreferenceHelper entries.
 * Many entries store today's date from StepDataDao.getTodayDate rather than a flag, so "done
 * today" lapses on its own the next day. clockIn asks isShowClockInDialog, which checks the earned
 * achievement, then today's clock-in or showing, then splits users by whether a clock-in date was
 * ever saved. showClockInDialog writes the last-shown date and time that the next check reads. The
 * companion holds the single dialog reference, and syncTodayClockIn uploads only when today is
 * marked as pending.
 */
package stepcounter.pedometer.steps.steptracker.clockin

import android.os.SystemClock
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.app.AppCompatActivity
import android.content.Context
import android.text.TextUtils
import com.daltedex.business.bbase
import com.daltedex.business.utils.PreferenceHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import stepcounter.pedometer.steps.steptracker.config.LocaleManager
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao

class ClockInHelper {

    companion object {
        // 上次打卡日期
        const val CLOCK_IN_DATE = "clock_in_date"

        // 是否加入打卡
        const val IS_JOIN_CLOCK_IN = "is_join_clock_in"

        // 今天是否需要同步打卡记录
        const val SYNC_TODAY_CLOCK_IN = "sync_today_clock_in"

        // 是否为首次显示打卡页面
        const val IS_FIRST_SHOW_CLOCK_IN = "is_first_show_clock_in"

        // 是否显示首页浮标
        const val IS_SHOW_CLOCK_IN_FLOAT_VIEW = "is_show_clock_in_float_view"

        // 是否显示打卡通知
        const val IS_SHOW_CLOCK_IN_NOTIFICATION = "is_show_clock_in_notification"

        // 当日用户是否关闭过打卡弹窗
        const val IS_USER_CLOSE_CLOCK_IN_DIALOG = "is_user_close_clock_in_dialog"

        // 是否已经显示过获取通知权限弹窗
        const val IS_SHOW_NOTIFICATION_PERMISSION_DIALOG = "is_show_notification_permission_dialog"

        /**
         * Set only by updateLoginFaceBookTime from SystemClock.elapsedRealtime, which counts from
         * boot, so it cannot be compared with the System.currentTimeMillis values stored elsewhere
         * here.
         */
        var loginFacebookTime: Long = 0
        /**
         * The one dialog shown from this helper; showClockInDialog dismisses it if it is showing
         * before replacing it.
         */
        var dialog: ClockInDialog? = null
        /**
         * Formats the hour of day as 00 to 23 for isAtClockInTime.
         */
        val sdf = SimpleDateFormat("HH")

        // 判断用户今天是否关闭过弹窗
        fun isUserCloseClockInDialog(): Boolean {
            // The key holds the date of the last close, so this is true only on that same day and
            // turns false the next day without any reset.
            return TextUtils.equals(PreferenceHelper.getInstance().getString(IS_USER_CLOSE_CLOCK_IN_DIALOG, ""), StepDataDao.getTodayDate())
        }

        // 记录用户关闭弹窗事件
        fun userCloseClockInDialog() {
            PreferenceHelper.getInstance().putString(IS_USER_CLOSE_CLOCK_IN_DIALOG, StepDataDao.getTodayDate())
        }

        /**
         * Always returns DISABLE_CLOCK_IN, so the early return in syncTodayClockIn is not taken.
         */
        fun getAbTestValue(): String? {
            return ABTestValue.DISABLE_CLOCK_IN
        }

        /**
         * 满足条件时弹出打卡弹窗
         */
        fun clockIn(activity: AppCompatActivity) {
            clearClockInDialogRefrence()
            // Only this overload records the show event; the notification overload below shows the
            // dialog without recording it.
            if (isShowClockInDialog()) {
                showClockInDialog(activity)
                bbase.usage().record("Clock_In_Dialog_Show")
            }
        }

        /**
         * 满足条件或来自通知时弹出打卡弹窗
         */
        fun clockIn(activity: AppCompatActivity, isFromNotification: Boolean) {
            clearClockInDialogRefrence()
            // A notification launch bypasses every condition in isShowClockInDialog, but
            // showClockInDialog still stores the last-shown date and time, which blocks the
            // automatic dialog for the rest of the day and restarts the one-week wait.
            if (isShowClockInDialog() || isFromNotification) {
                showClockInDialog(activity)
            }
        }

        /**
         * 更新facebook时间
         */
        fun updateLoginFaceBookTime() {
            loginFacebookTime = SystemClock.elapsedRealtime()
        }

        fun syncTodayClockIn() {
            if (TextUtils.equals(ABTestValue.ENABLE_CLOCK_IN, getAbTestValue())) return
            val syncClockInDay = PreferenceHelper.getInstance().getString(SYNC_TODAY_CLOCK_IN, null)
            // updateClockInUploadStatus(false) records the pending day as today's date; a date
            // from an earlier day or a cleared value means no upload, so a pending clock-in is
            // retried only on the day it was made.
            if (TextUtils.equals(syncClockInDay, StepDataDao.getTodayDate())) {
                ClockInPresenter(null, null).uploadClockIn()
            }
        }

        /**
         * 是否显示打卡通知
         */
        fun isShowClockInNotification(): Boolean {
            return PreferenceHelper.getInstance().getBoolean(IS_SHOW_CLOCK_IN_NOTIFICATION, false)
        }

        /**
         * 更新打卡通知显示状态
         */
        fun updateClockInNotificationStatus(status: Boolean) {
            PreferenceHelper.getInstance().putBoolean(IS_SHOW_CLOCK_IN_NOTIFICATION, status)
        }

        /**
         * 是否展示首页浮标
         */
        fun isShowClockInFloatView(): Boolean {
            // Defaults to true, so the float view shows until disableClockInFloatView stores
            // false.
            return PreferenceHelper.getInstance().getBoolean(IS_SHOW_CLOCK_IN_FLOAT_VIEW, true)
        }

        /**
         * 不再显示首页浮标
         */
        fun disableClockInFloatView() {
            PreferenceHelper.getInstance().putBoolean(IS_SHOW_CLOCK_IN_FLOAT_VIEW, false)
        }

        /**
         * 更新今天的打卡是否待上传
         */
        fun updateClockInUploadStatus(status: Boolean) {
            // true means the upload succeeded and clears the pending marker; false marks today as
            // pending for syncTodayClockIn.
            if (status) {
                PreferenceHelper.getInstance().putString(SYNC_TODAY_CLOCK_IN, "")
            } else {
                PreferenceHelper.getInstance().putString(SYNC_TODAY_CLOCK_IN, StepDataDao.getTodayDate())
            }
        }

        /**
         * 保存打卡日期
         */
        fun saveClockInDate() {
            // isClockedBefore and isClockInAtToday read CLOCK_IN_DATE; nothing here removes it, so
            // once it is written the user always counts as having clocked in before.
            PreferenceHelper.getInstance().putString(CLOCK_IN_DATE, StepDataDao.getTodayDate())
            PreferenceHelper.getInstance().putLong("last_clock_in_time", System.currentTimeMillis())
        }

        /**
         * 设置加入打卡状态
         */
        fun updateJoinClockInStatus(boolean: Boolean) {
            PreferenceHelper.getInstance().putBoolean(IS_JOIN_CLOCK_IN, boolean)
        }

        /**
         * 是否加入打卡
         */
        fun isJoinClockIn(): Boolean {
            return PreferenceHelper.getInstance().getBoolean(IS_JOIN_CLOCK_IN, false)
        }

        /**
         * 是否第一次显示打卡页面
         */
        fun isFirstShowClockIn(): Boolean {
            // Stays true until updateFirstFirstShowClockInStatus stores false.
            return PreferenceHelper.getInstance().getBoolean(IS_FIRST_SHOW_CLOCK_IN, true)
        }

        /**
         * 更新首次显示状态
         */
        fun updateFirstFirstShowClockInStatus() {
            PreferenceHelper.getInstance().putBoolean(IS_FIRST_SHOW_CLOCK_IN, false)
        }

        /**
         * 是否需要弹出打卡弹窗
         * 已获得clock_in achievement则不弹出
         * 打卡过的用户距上次弹出超过一周且是周五时弹出
         * 未打卡过的用户安装当天不弹，首次或距上次弹出超过一周时弹出
         */
        private fun isShowClockInDialog(): Boolean {
            // An earned clock_in achievement suppresses the dialog before any other check runs.
            if (isGetAcheivement()) {
                bbase.usage().record("Clock_In_Dialog_Not_Show_Achievement")
                return false
            }
            // 今天是否已打卡或弹出过
            if (isClockInAtToday() || isShowClockInDialogToday()) {
                bbase.usage().record("Clock_In_Dialog_Not_Show_Today_Dealed")
                return false
            }
            // Returning users need both conditions, e.g. last shown Friday 10:00: the next Friday
            // at 09:00 fails the seven-day test, and at 10:00 or later it passes.
            if (isClockedBefore()) {
                bbase.usage().record("Clock_In_Dialog_Clocked_Before")
                if (moreThanOneWeekSinceLastShow() && isFriday()) {
                    bbase.usage().record("Clock_In_Dialog_Show_Clocked_Before")
                    return true
                }
            } else {
                bbase.usage().record("Clock_In_Dialog_Not_Clocked_Before")
                // 判断是否是安装当天
                if (installDay()) {
                    bbase.usage().record("Clock_In_Dialog_Not_Show_Install_Day")
                    return false
                }
                // isFirstShow stays true until showClockInDialog first runs; after that a new user
                // sees the dialog at most once every seven days, on any weekday.
                if (isFirstShow() || moreThanOneWeekSinceLastShow()) {
                    bbase.usage().record("Clock_In_Dialog_Show_Not_Clocked_Before")
                    return true
                }
            }
            return false
        }

        /**
         * 今日已弹
         */
        private fun isShowClockInDialogToday(): Boolean {
            return StepDataDao.getTodayDate().equals(PreferenceHelper.getInstance().getString("last_show_dialog_date", ""))
        }

        /**
         * 上次显示打卡弹窗的时间是否已经超过1周
         */
        private fun moreThanOneWeekSinceLastShow(): Boolean {
            // 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in Int. With no stored time the
            // default of -1 makes the difference larger than the current epoch millis, so the
            // check passes. Shown at T: T + 6 d 23 h gives false, and T + 7 d gives true.
            return System.currentTimeMillis() - PreferenceHelper.getInstance().getLong("last_show_dialog_time", -1L) >= 7 * 24 * 60 * 60 * 1000
        }

        /**
         * 是否是安装当天
         */
        private fun installDay(): Boolean {
            return StepDataDao.getTodayDate().equals(PreferenceHelper.getInstance().getString("install_app_date", ""))
        }

        /**
         * 是否是周五
         */
        private fun isFriday(): Boolean {
            val c = Calendar.getInstance();
            c.time = Date()
            // Uses the default time zone and locale calendar of the device.
            return c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY
        }

        /**
         * 判断用户是否第一次显示打卡弹窗
         */
        private fun isFirstShow(): Boolean {
            return PreferenceHelper.getInstance().getBoolean("is_first_show_clock_in_dialog", true)
        }

        /**
         * 判断是否已获得clock_in achievement
         */
        private fun isGetAcheivement(): Boolean {
            // When this locale switch is on, achievements are ignored and the method reports not
            // earned, so the other dialog checks still decide.
            if (LocaleManager.getInstance().getBoolean("ST_STRING_TEST_DISABLE_ACHIEVEMENT", false)) return false
            // A missing achievement list counts as not earned.
            val list = UserClockInCache.getAchievementList() ?: return false
            return list.any { "clock_in" == it.achievement_name }
        }

        /**
         * 用户是否曾经打卡过
         */
        private fun isClockedBefore(): Boolean {
            // A saved date from any day counts; only an absent key means never clocked in.
            return (PreferenceHelper.getInstance().getString(CLOCK_IN_DATE, null)) != null
        }

        /**
         * 今天是否已打卡
         */
        fun isClockInAtToday(): Boolean {
            val clockInDate = PreferenceHelper.getInstance().getString(CLOCK_IN_DATE, null)
            return StepDataDao.getTodayDate() == clockInDate
        }

        /**
         * 当前时间是否是弹出打卡页的时间：5:00~8:59，或9:00整
         */
        fun isAtClockInTime(): Boolean {
            // The hour comes from sdf and the minute from a separate Calendar. For example, 8:45
            // gives hour 8 and true, 9:00 gives true, and 9:01 or 4:59 gives false.
            val hour = sdf.format(Date()).toInt()
            val calendar = Calendar.getInstance()
            return (hour == 9 && calendar[Calendar.MINUTE] == 0 || hour in 5..8)
        }

        /**
         * 展示打卡弹窗
         */
        fun showClockInDialog(activity: AppCompatActivity) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            // A new dialog is built on every call and bound to the given activity and its
            // lifecycle.
            dialog = ClockInDialog(activity, activity.lifecycle)
            dialog?.showDialog()
            if (PreferenceHelper.getInstance().getBoolean("is_first_show_clock_in_dialog", true)) {
                PreferenceHelper.getInstance().putBoolean("is_first_show_clock_in_dialog", false)
            }
            // These two writes feed isShowClockInDialogToday and moreThanOneWeekSinceLastShow, so
            // any show, automatic or from a notification, counts as today's show.
            PreferenceHelper.getInstance().putString("last_show_dialog_date", StepDataDao.getTodayDate())
            PreferenceHelper.getInstance().putLong("last_show_dialog_time", System.currentTimeMillis())
        }

        private fun clearClockInDialogRefrence() {
            // Only the reference is cleared; no dismiss is called here.
            if (dialog != null) {
                dialog = null
            }
        }

        fun isShowNotificationPermissionDialog(context: Context): Boolean {
            // With notifications enabled the result is false whatever the flag holds; with them
            // disabled it stays true until updateNotificationPermissionStatus stores false.
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                return PreferenceHelper.getInstance().getBoolean(IS_SHOW_NOTIFICATION_PERMISSION_DIALOG, true)
            }
            return false
        }

        fun updateNotificationPermissionStatus() {
            PreferenceHelper.getInstance().putBoolean(IS_SHOW_NOTIFICATION_PERMISSION_DIALOG, false)
        }
    }

    /**
     * syncTodayClockIn compares these string values with the result of getAbTestValue.
     */
    class ABTestValue {
        companion object {
            const val ENABLE_CLOCK_IN = "1"
            const val DISABLE_CLOCK_IN = "2"
        }
    }
}
