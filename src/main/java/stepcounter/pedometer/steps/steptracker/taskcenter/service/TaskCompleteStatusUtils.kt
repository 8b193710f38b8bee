/*
 * Reports a user's task-center progress from three local sources: achievement rows queried through
 * LiteOrm, boolean flags kept in StepsPreferences, and step counts from StepCountStore and
 * StepDataDao. getComboLevel and getCurrentLevel each fetch the single highest completed
 * achievement of one kind. Each then passes it to a private mapper that turns the stored threshold
 * into a level index. The set methods write the health-data and push-reminder flags, and the is
 * methods read them back under the same keys. The instance holds no state beyond the two key
 * strings, so its methods can be called in any order.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.service

import com.daltedex.business.utils.PreferenceHelper
import com.litesuits.orm.db.assit.QueryBuilder
import stepcounter.pedometer.steps.steptracker.common.constants.AppConstants
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper
import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.STAchievementBean
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.StepsPreferences
import stepcounter.pedometer.steps.steptracker.utils.StepCountStore

class TaskCompleteStatusUtils {
    val isSetHealthDataKey: String = "is_set_health_data"
    val isSetPushReminderKey: String = "is_set_push_reminder"

    /**
     * Sorting by achievement_level descending and limiting to one row makes the only result the
     * highest combo threshold with complete_times above zero.
     */
    fun getComboLevel(): Int {
        val builder = QueryBuilder<STAchievementBean?>(
            STAchievementBean::class.java
        )
            .whereEquals("achievement_name", "combo")
            .whereAppendAnd()
            .whereGreaterThan("complete_times", 0)
            .appendOrderDescBy("achievement_level")
            .limit(0, 1)

        val dbHelper = DbHelper.getInstance()
        // Returns 0 when DbHelper has no LiteOrm instance, the same as when no row matches.
        val liteOrm = dbHelper.liteOrm ?: return 0

        val achievements = liteOrm.query(builder)
        if (achievements != null && !achievements.isEmpty()) {
            return calculateComboLevel(achievements[0])
        }
        return 0
    }

    // Maps a combo achievement threshold to its level index
    private fun calculateComboLevel(achievement: STAchievementBean?): Int {
        var level = 0
        if (achievement == null) return level

        // For example, a stored threshold of 14 gives level 4, while an unlisted value such as 10
        // leaves level at 0.
        when (achievement.achievement_level) {
            3 -> level = 1
            5 -> level = 2
            7 -> level = 3
            14 -> level = 4
            21 -> level = 5
            30 -> level = 6
            50 -> level = 7
            100 -> level = 8
            365 -> level = 9
            else -> {}
        }

        return level
    }

    // Maps a level achievement threshold to its level index
    private fun calculateLevel(achievement: STAchievementBean?): Int {
        var level = 0
        if (achievement == null) return level

        // For example, 250000 gives level 5, while an unlisted value such as 30000 gives 0.
        when (achievement.achievement_level) {
            1 -> level = 1
            20000 -> level = 2
            50000 -> level = 3
            100000 -> level = 4
            250000 -> level = 5
            500000 -> level = 6
            1000000 -> level = 7
            else -> {}
        }

        return level
    }

     /**
      * Uses the same query shape as getComboLevel, filtered to "level" rows and mapped through
      * calculateLevel.
      */
     fun getCurrentLevel(): Int {
         val builder = QueryBuilder<STAchievementBean?>(
             STAchievementBean::class.java
         )
             .whereEquals("achievement_name", "level")
             .whereAppendAnd()
             .whereGreaterThan("complete_times", 0)
             .appendOrderDescBy("achievement_level")
             .limit(0, 1)

         val dbHelper = DbHelper.getInstance()
         val liteOrm = dbHelper.liteOrm ?: return 0

         val achievements = liteOrm.query(builder)
         if (achievements != null && !achievements.isEmpty()) {
             return calculateLevel(achievements[0])
         }
         return 0
     }

    fun isSetHealthData(): Boolean {
        return StepsPreferences.getInstance().getBoolean(isSetHealthDataKey, false)
    }

    fun isSetPushReminder(): Boolean {
        return StepsPreferences.getInstance().getBoolean(isSetPushReminderKey, false)
    }

    fun setHealthDataStatus(v: Boolean) {
        StepsPreferences.getInstance().putBoolean(isSetHealthDataKey, v)
    }

    fun setPushReminderStatus(v: Boolean) {
        StepsPreferences.getInstance().putBoolean(isSetPushReminderKey, v)
    }

     /**
      * The goal counts as met only when today's count reaches both the saved plan and
      * MIN_GOAL_STEP. For example, a plan of 500 with 800 steps returns false because 800 is below
      * 1000.
      */
     fun isCompletedDailyGoal(): Boolean {
         val dailyPlanStep = PreferenceHelper.getInstance().getInt("default_plan_step", AppConstants.STEP_GOAL_DEFAULT)
         val currentStep = StepCountStore().getCurrentStepCount()

         return currentStep >= dailyPlanStep && currentStep >= MIN_GOAL_STEP
     }

    fun isCompletedWorkout(): Boolean {
        return false
    }

    fun getLocalTodayStep(): Int {
        return StepCountStore().getCurrentStepCount()
    }

    fun getLocalYesterdayStep(): Int {
        // Uses the first row returned for yesterday's date, and falls back to 0 when the result is
        // null or empty.
        val yesterdaySteps = StepDataDao.getStepsByDay(StepDataDao.getYesterdayDate())
        if (yesterdaySteps != null && yesterdaySteps.size > 0) {
            return yesterdaySteps[0].getStep()
        }
        return 0
    }

    companion object {
        /**
         * A floor on the daily goal check, applied even when the saved plan is lower.
         */
        const val MIN_GOAL_STEP: Int = 1000

    }
}
