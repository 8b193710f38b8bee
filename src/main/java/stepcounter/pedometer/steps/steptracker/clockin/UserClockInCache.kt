/*
 * Keeps today's clock-in counts, the latest achievement list and a user count in process-wide
 * memory, each backed by a database table that holds one snapshot. Saves update memory, then,
 * under a shared lock, empty the matching table and insert the new data. Getters answer from
 * memory when they can and otherwise rebuild from stored rows. Clock-in data is tied to today's
 * date, so a new day or a collected soft reference forces a database read.
 */
package stepcounter.pedometer.steps.steptracker.clockin

import android.text.TextUtils
import java.lang.ref.SoftReference
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.AchievementDbBean
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.ClockInCountDbBean
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.UserCountDbBean
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.ClockInCountBean
import stepcounter.pedometer.steps.steptracker.data.dao.http.bean.TotalAchievementBean.AchievementBean

class UserClockInCache {
    companion object {
        /**
         * Held softly, so the garbage collector may drop it; getUserClockInData then reloads it
         * from the database.
         */
        private var clockInCountBean: SoftReference<ClockInCountBean>? = null
        private var clockInCountDate: CharSequence? = null
        /**
         * Shared by all three save methods so that their delete-then-insert steps never interleave
         * with each other.
         */
        private val lock = Any()

        fun getUserClockInData(): ClockInCountBean? {
            // Reload today's record from the database when nothing is cached for today
            if (clockInCountBean == null || clockInCountBean!!.get() == null ||
                !TextUtils.equals(clockInCountDate, StepDataDao.getTodayDate())
            ) {
                // Cleared first so that, when no row for today exists, the method returns null
                // rather than a stale or dropped bean.
                clockInCountBean = null
                val results: List<ClockInCountDbBean> =
                    DbHelper.getInstance().query(ClockInCountDbBean::class.java)
                // Only the first row is checked, and a row from an earlier day yields null; for
                // example, a record saved yesterday is ignored until a new save today.
                if (results != null && results.size > 0 &&
                    TextUtils.equals( results[0].date, StepDataDao.getTodayDate())
                ) {
                    val bean = ClockInCountBean()
                    bean.clock_in_today = results[0].clock_in_today
                    bean.count = results[0].count
                    clockInCountBean = SoftReference(bean)
                    clockInCountDate = StepDataDao.getTodayDate()
                }

            }

            return clockInCountBean?.get()
        }

        fun saveUserClockInData(clockInBean: ClockInCountBean?) {
            // A null argument still replaces the reference and stamps today's date, so the next
            // read goes to the database, while the stored row is left unchanged.
            clockInCountBean = SoftReference<ClockInCountBean>(clockInBean)
            clockInCountDate = StepDataDao.getTodayDate()

            var dbClockInBean: ClockInCountDbBean
            synchronized(lock) {
                if (clockInBean != null) {
                    dbClockInBean = ClockInCountDbBean()
                    dbClockInBean.date = StepDataDao.getTodayDate()
                    dbClockInBean.clock_in_today = clockInBean.clock_in_today
                    dbClockInBean.count = clockInBean.count

                    // The table is emptied before the insert so that it keeps just this one
                    // record.
                    DbHelper.getInstance().deleteAll(ClockInCountDbBean::class.java)
                    DbHelper.getInstance().insert(dbClockInBean)
                }
            }
        }


        /**
         * Filled only by saveAchievementList; an empty list is treated as nothing cached.
         */
        private var achievements: MutableList<AchievementBean>? = ArrayList()

        fun saveAchievementList(list: List<AchievementBean>?) {
            var achievementDbBean: AchievementDbBean
            synchronized(lock) {
                // Null or empty input is ignored, which keeps the previous list both in memory and
                // in the database.
                if (list != null && !list.isEmpty()) {
                    achievements?.clear()
                    achievements?.addAll(list)

                    DbHelper.getInstance().deleteAll(AchievementDbBean::class.java)
                    for (bean in list) {
                        achievementDbBean = AchievementDbBean()
                        achievementDbBean.achievement_level = bean.achievement_level
                        achievementDbBean.achievement_name = bean.achievement_name
                        achievementDbBean.date_name = bean.date_name
                        achievementDbBean.user_id = bean.user_id

                        DbHelper.getInstance().insert(achievementDbBean)
                    }
                }

            }
        }


        /**
         * -1 marks a count that has not yet been loaded from the database.
         */
        private var totalUserClockInCount: Int = -1

        fun saveUserCount(userCount: Int) {
            var dbBean: UserCountDbBean
            totalUserClockInCount = userCount
            synchronized(lock) {
                dbBean = UserCountDbBean()
                dbBean.date = StepDataDao.getTodayDate()
                dbBean.count = userCount

                DbHelper.getInstance().deleteAll(UserCountDbBean::class.java)
                DbHelper.getInstance().insert(dbBean)
            }
        }

        fun getUserCount(): Int {
            if (totalUserClockInCount == -1) {
                val results: List<UserCountDbBean> =
                    DbHelper.getInstance().query(UserCountDbBean::class.java)
                // Unlike clock-in data, the stored date is not compared here, so a count saved on
                // an earlier day is still returned.
                if (results != null && results.size > 0) {
                    if (results[0] != null) {
                        totalUserClockInCount = results[0].count
                    }

                }
            }

            return totalUserClockInCount
        }

        fun getAchievementList(): List<AchievementBean>? {
            if (achievements != null && achievements!!.size > 0) {
                return achievements
            }

            // Rows rebuilt here are returned but not kept in achievements, so every call made
            // while that list is empty queries the database again.
            val results: List<AchievementDbBean?>? =
                DbHelper.getInstance().query(AchievementDbBean::class.java)
            if (results != null && !results.isEmpty()) {
                val dbBean: MutableList<AchievementBean> = ArrayList<AchievementBean>()
                for (result in results) {
                    val bean = AchievementBean()
                    bean.setAchievement_level(result!!.achievement_level)
                    bean.setAchievement_name(result.achievement_name)
                    bean.setDate_name(result.date_name)
                    bean.setUser_id(result.user_id)
                    dbBean.add(bean)
                }
                return dbBean
            }
            // Null when neither memory nor the table holds any achievement.
            return null
        }

    }

}
