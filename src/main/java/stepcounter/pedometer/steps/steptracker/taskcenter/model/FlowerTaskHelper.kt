/*
 * Builds the list of tasks shown in the flower popup and gives each one its display tag. The list
 * is assembled from three sources: a check-in task, step tasks from FlowerStepTaskBuilder, and
 * claimable tasks. The claimable tasks are worked out from JSON caches in BaseSPHandler: the task
 * list, the reward counts and the time reward. The Tasks.TasksBean objects decoded from the
 * task-list cache are changed in place as they pass through the steps. syncTaskData fills in
 * hasEarned and rewarded_times, then the rookie, daily and special builders set hasDone (and, for
 * special tasks, grade and hasEarned), so that order has to be kept. The merged list is sorted by
 * ascending sort, and setFlowerTaskTagNameByType can then fill in tagName on the result.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model

import android.content.Context
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import com.daltedex.business.bbase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.base.BaseSPHandler
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CheckInInfo
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinRewards
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodReward
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskSignDayType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskCompletedService

class FlowerTaskHelper {

    companion object {
        /**
         * Collects the sign task, the step tasks and the claimable tasks into one list and sorts
         * it by sort. Every path returns maxSortTask, so callers get a list, possibly empty, even
         * though the type is nullable.
         */
        @JvmStatic
        fun calAllTaskWithAutoSort(
            signTaskBean: FlowerTaskBean?,
            todayStep: Int,
            yesterDayStep: Int,
            taskService: TaskCompletedService?,
            context: Context?
        ): ArrayList<FlowerTaskBean>? {
            val maxSortTask = ArrayList<FlowerTaskBean>()
            val stepTaskList =
                FlowerStepTaskBuilder().buildTasks(todayStep, yesterDayStep)

            // When the user is not logged in, a day-one check-in task is built from
            // TaskSignDayType.TASK_SIGN_DAY_ONE and the signTaskBean argument is ignored. When
            // logged in, signTaskBean is added only if it is not null.
            if (!UserManager.getInstance().isLogin()) {
                val forceShowDayOneTask = FlowerTaskBean()
                forceShowDayOneTask.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_ONE.rewards
                forceShowDayOneTask.sort = FlowerTaskType.FLOWER_TASK_SIGN.sort
                forceShowDayOneTask.taskType = FlowerTaskType.FLOWER_TASK_SIGN.names
                // taskDate carries the sign day index as a string, taken from the enum's index.
                forceShowDayOneTask.taskDate = TaskSignDayType.TASK_SIGN_DAY_ONE.index.toString()
                maxSortTask.add(forceShowDayOneTask)
            } else {
                if (signTaskBean != null) {
                    maxSortTask.add(signTaskBean)
                }
            }
            // Only the three step types get their sort overwritten here. A step task with any
            // other taskType keeps the sort it was built with.
            stepTaskList?.forEach {
                when {
                    TextUtils.equals(it.taskType, FlowerTaskType.FLOWER_TASK_STEP_500.names) -> {
                        it.sort = FlowerTaskType.FLOWER_TASK_STEP_500.sort
                    }
                    TextUtils.equals(
                        it.taskType,
                        FlowerTaskType.FLOWER_TASK_STEP_1000.names
                    ) -> {
                        it.sort = FlowerTaskType.FLOWER_TASK_STEP_1000.sort
                    }
                    TextUtils.equals(
                        it.taskType,
                        FlowerTaskType.FLOWER_TASK_STEP_2000.names
                    ) -> {
                        it.sort = FlowerTaskType.FLOWER_TASK_STEP_2000.sort
                    }
                }
            }
            if (stepTaskList != null) {
                maxSortTask.addAll(stepTaskList)
            }
            // The claimable tasks are built fresh from the caches on every call, so this list
            // reflects whatever was last written to shared preferences.
            val canClaimList = getAllFlowerCanRewardTasks(taskService, context)
            if (canClaimList != null) {
                maxSortTask.addAll(canClaimList)
            }

            // sortWith on a MutableList is a stable sort, so tasks with equal sort keep their
            // insertion order: sign task, then step tasks, then claimable tasks. For example, a
            // sign task and a claimable task both with sort 2 stay in that order.
            if (maxSortTask.size > 1) {
                maxSortTask.sortWith(Comparator { o1, o2 -> o1.sort.compareTo(o2.sort) })
            }

            return maxSortTask
        }

        /**
         * Turns each claimable Tasks.TasksBean into a FlowerTaskBean with its name as taskType,
         * coins as rewardCoins and rewarded_times as rewardTimes. Sort is looked up from
         * FlowerTaskType by matching the task name.
         */
        private fun getAllFlowerCanRewardTasks(
            service: TaskCompletedService?,
            context: Context?
        ): ArrayList<FlowerTaskBean>? {
            val canClaimTasks = getAllCanRewardTasks(service, context)
            val claimList = ArrayList<FlowerTaskBean>()
            canClaimTasks?.forEach {
                val claimTask = FlowerTaskBean().apply {
                    taskDate = "1"
                    taskType = it.name
                    rewardCoins = it.coins
                    rewardTimes = it.rewarded_times
                }
                val taskName = it.name
                // A name that matches none of these eight cases leaves claimTask.sort at whatever
                // FlowerTaskBean starts with, so such a task sorts by that default.
                when {
                    taskName == FlowerTaskType.FLOWER_TASK_DAILY_TARGET.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_DAILY_TARGET.sort
                    }
                    taskName == FlowerTaskType.FLOWER_TASK_OPEN_PUSH.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_OPEN_PUSH.sort
                    }
                    taskName == FlowerTaskType.FLOWER_TASK_SET_STATURE.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_SET_STATURE.sort
                    }
                    taskName == FlowerTaskType.FLOWER_TASK_COURSE_WORKOUT.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_COURSE_WORKOUT.sort
                    }
                    taskName == FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.sort
                    }
                    taskName == FlowerTaskType.FLOWER_TASK_STEP_LEVEL.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_STEP_LEVEL.sort
                    }
                    taskName == FlowerTaskType.FLOWER_TASK_TIME_REWARD.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_TIME_REWARD.sort
                    }
                    taskName == FlowerTaskType.FLOWER_TASK_USER_FIRST_LOGIN.names -> {
                        claimTask.sort = FlowerTaskType.FLOWER_TASK_USER_FIRST_LOGIN.sort
                    }
                }
                claimList.add(claimTask)
            }

            return claimList
        }

        /**
         * Reads the task list and reward caches and merges them with syncTaskData. It then splits
         * the tasks into rookie, daily and special groups and keeps those that can be claimed now.
         * The result lists rookie tasks first, then daily, then special.
         */
        private fun getAllCanRewardTasks(
            service: TaskCompletedService?,
            context: Context?
        ): ArrayList<Tasks.TasksBean>? {
            val rewardTaskList = ArrayList<Tasks.TasksBean>()
            val localTasks = getTaskListDataFromCache()
            val taskCoins = getTaskRewardDataFromCache()
            // Must run before the group builders. getRookieTask's all-earned check and the rookie
            // and daily claim checks below read hasEarned, and the special builders read
            // rewarded_times, all of which only syncTaskData fills in from the reward cache.
            syncTaskData(localTasks, taskCoins)
            val rookieTasks = getRookieTask(localTasks, service, context)
            val dailyTasks = getDailyTask(localTasks, service)
            val specialTasks = getSpecialTask(localTasks, service)

            bbase.logi("flower_pop rookie tasks:${Gson().toJson(rookieTasks)}")
            bbase.logi("flower_pop daily tasks:${Gson().toJson(dailyTasks)}")
            bbase.logi("flower_pop special tasks:${Gson().toJson(specialTasks)}")

            // Rookie and ordinary daily tasks are claimable when done but not yet rewarded.
            // getRookieTask returns an empty list when every rookie task is already earned, so
            // nothing is added then.
            rookieTasks.forEach {
                if (it.hasDone && !it.hasEarned) {
                    rewardTaskList.add(it)
                }
            }
            dailyTasks.forEach {
                // The time reward ignores hasDone and is judged from the first entry of the
                // time-reward cache. If that cache is missing or its data is empty, the task is
                // never added.
                if (it.name == TaskType.TASK_TIME_REWARD.names) {
                    val timeRewardCache = getTimeRewardDataFromCache()
                    val firstReward = timeRewardCache?.data
                    if (firstReward != null && firstReward.isNotEmpty()) {
                        // The cached rewardAmount replaces the task's coins. Example: with
                        // nextTimeStamp 500 and timeStamp 500 the difference is 0, so the first
                        // test passes, and the task is added if hasEarned is false. With avalible
                        // 1 both tests pass whatever the timestamps or hasEarned.
                        val timeTask = firstReward[0]
                        it.coins = timeTask.rewardAmount
                        // claimable once the countdown is over or the reward is marked available
                        if ((timeTask.nextTimeStamp - timeTask.timeStamp <= 0 || timeTask.avalible != 0)
                            && (!it.hasEarned || timeTask.avalible != 0)
                        ) {
                            rewardTaskList.add(it)
                        }
                    }
                    bbase.logi("flower_pop time reward task cache:${Gson().toJson(timeRewardCache)}")
                    // Skips the generic hasDone/hasEarned check below, so the time reward is
                    // decided only by the cache test above.
                    return@forEach
                }
                if (it.hasDone && !it.hasEarned) {
                    rewardTaskList.add(it)
                }
            }
            // Special tasks are judged by comparing rewarded_times, capped at 9 for badges and 7
            // for step levels, against grade; hasDone and hasEarned are not read. Example:
            // rewarded_times 4 and grade 6 give target 4 < 6, so the badge task is added.
            // Rewarded_times 12 caps to 9 and is skipped regardless of grade. Names other than
            // these two are dropped.
            specialTasks.forEach {
                if (it.name == TaskType.TASK_LIGHT_UP_BADGE.names) {
                    var target = it.rewarded_times
                    if (target >= 9) {
                        target = 9
                    }
                    if (target >= it.grade || target == 9) {
                        return@forEach
                    }
                    rewardTaskList.add(it)
                } else if (it.name == TaskType.TASK_STEP_LEVEL.names) {
                    var target = it.rewarded_times
                    if (target >= 7) {
                        target = 7
                    }
                    if (target >= it.grade || target == 7) {
                        return@forEach
                    }
                    rewardTaskList.add(it)
                }
            }

            return rewardTaskList
        }

        /**
         * Copies reward counts onto matching tasks by comparing task name with task_name. A task
         * becomes hasEarned once rewarded_times is at least 1. Tasks without a matching entry keep
         * their values, and if the same task_name appears twice the later entry wins. Nothing
         * happens when either input, or the task list, is null or empty.
         */
        fun syncTaskData(taskDataList: Tasks?, doneTaskList: CoinRewards?) {
            val tasks = taskDataList?.data?.tasks
            val coins = doneTaskList?.data
            if (tasks != null && tasks.isNotEmpty() && coins != null) {
                coins.forEach { coin ->
                    tasks.forEach {
                        if (TextUtils.equals(it.name, coin.task_name)) {
                            it.hasEarned = coin.rewarded_times >= 1
                            it.rewarded_times = coin.rewarded_times
                        }
                    }
                }
            }
        }

        /**
         * Decodes the reward-count cache. An empty string or a JSON parse failure yields null,
         * which syncTaskData treats as no rewards.
         */
        private fun getTaskRewardDataFromCache(): CoinRewards? {
            var taskCoins: CoinRewards? = null
            val taskCoinsStr = BaseSPHandler.getInstance().getString(
                "TASK_CENTER_TASK_REWARDS_CACHE",
                ""
            )
            if (!TextUtils.isEmpty(taskCoinsStr)) {
                try {
                    taskCoins = Gson().fromJson(
                        taskCoinsStr,
                        object : TypeToken<CoinRewards>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            bbase.logi("flower_pop task coins status cache:${Gson().toJson(taskCoins)}")
            return taskCoins
        }

        /**
         * Decodes the cached task list. An empty or unparseable value gives null, and every group
         * builder then returns an empty list.
         */
        private fun getTaskListDataFromCache(): Tasks? {
            var tasks: Tasks? = null
            val tasksStr = BaseSPHandler.getInstance().getString(
                "TASK_CENTER_TASK_LIST_CACHE",
                ""
            )
            if (!TextUtils.isEmpty(tasksStr)) {
                try {
                    tasks = Gson().fromJson(
                        tasksStr,
                        object : TypeToken<Tasks>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return tasks
        }

        /**
         * Decodes the time-reward cache. Null here means the time reward task is never claimable.
         */
        private fun getTimeRewardDataFromCache(): PeriodReward? {
            var result: PeriodReward? = null
            val resultStr = BaseSPHandler.getInstance().getString(
                "TASK_CENTER_TIME_REWARD_CACHE",
                ""
            )
            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    result = Gson().fromJson(
                        resultStr,
                        object : TypeToken<PeriodReward>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return result
        }

        /**
         * Decodes the check-in cache with the plain class token. An empty value or parse failure
         * returns null.
         */
        fun getCheckInFromCache(): CheckInInfo? {
            var cacheResponse: CheckInInfo? = null
            val signInStr = BaseSPHandler.getInstance().getString(
                "TASK_CENTER_CHECK_IN_CACHE",
                ""
            )
            if (!TextUtils.isEmpty(signInStr)) {
                try {
                    cacheResponse = Gson().fromJson(
                        signInStr,
                        CheckInInfo::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return cacheResponse
        }

        /**
         * Keeps the enabled first-login, set-stature and open-push tasks and sets hasDone on each
         * from the current login state, the service and the notification setting. The list comes
         * back empty when every collected task is already earned, including when none were
         * collected.
         */
        @JvmStatic
        fun getRookieTask(
            taskDataList: Tasks?,
            taskService: TaskCompletedService?,
            context: Context?
        ): List<Tasks.TasksBean> {
            val tasks = taskDataList?.data?.tasks
            val rookieList = ArrayList<Tasks.TasksBean>()
            if (tasks != null && tasks.isNotEmpty()) {
                tasks.forEach {
                    if (!it.enabled) {
                        return@forEach
                    }
                    when (it.name) {
                        TaskType.TASK_USER_FIRST_LOGIN.names -> {
                            // Logging in is itself the completion condition for this task.
                            it.hasDone = UserManager.getInstance().isLogin()
                            rookieList.add(it)
                        }
                        TaskType.TASK_SET_STATURE.names -> {
                            it.hasDone = taskService != null && taskService.isTaskCompleted
                            rookieList.add(it)
                        }
                        TaskType.TASK_OPEN_PUSH.names -> {
                            var enable = false
                            // With a null context enable stays false, so the push task cannot
                            // count as done. With a context, it also needs
                            // taskService.isTaskAvailable to be true.
                            context?.apply {
                                enable = NotificationManagerCompat.from(context)
                                    ?.areNotificationsEnabled()
                                    ?: true
                            }
                            it.hasDone =
                                taskService != null && taskService.isTaskAvailable && enable
                            rookieList.add(it)
                        }
                    }
                }
                // hide the rookie group once every task in it has been rewarded
                if (rookieList.all { it.hasEarned }) {
                    return ArrayList()
                }
            }

            return rookieList
        }

        /**
         * Keeps the enabled daily-target and time-reward tasks. Only the daily target gets
         * hasDone, from isRewardClaimed; the time reward is left for the caller to judge against
         * its cache.
         */
        @JvmStatic
        fun getDailyTask(
            taskDataList: Tasks?,
            taskService: TaskCompletedService?
        ): List<Tasks.TasksBean> {
            val tasks = taskDataList?.data?.tasks
            val dailyList = ArrayList<Tasks.TasksBean>()
            if (tasks != null && tasks.isNotEmpty()) {
                tasks.forEach {
                    if (!it.enabled) {
                        return@forEach
                    }
                    when (it.name) {
                        TaskType.TASK_DAILY_TARGET.names -> {
                            it.hasDone = taskService != null && taskService.isRewardClaimed
                            dailyList.add(it)
                        }
                        TaskType.TASK_TIME_REWARD.names -> {
                            dailyList.add(it)
                        }
                    }
                }
            }

            return dailyList
        }

        /**
         * Keeps the enabled badge and step-level tasks. When a service is given, grade is set from
         * its completed count or progress. hasEarned is then recomputed, replacing the value
         * syncTaskData set. Example: grade 5 with rewarded_times 3 gives hasDone true and
         * hasEarned false; grade 3 with rewarded_times 3 gives the reverse.
         */
        @JvmStatic
        fun getSpecialTask(
            taskDataList: Tasks?,
            taskService: TaskCompletedService?
        ): List<Tasks.TasksBean> {
            val tasks = taskDataList?.data?.tasks
            val specialList = ArrayList<Tasks.TasksBean>()
            if (tasks != null && tasks.isNotEmpty()) {
                tasks.forEach {
                    if (!it.enabled) {
                        return@forEach
                    }
                    when (it.name) {
                        TaskType.TASK_LIGHT_UP_BADGE.names -> {
                            // Without a service, grade keeps the value decoded from the cache.
                            if (taskService != null) {
                                it.grade = taskService.completedTaskCount
                            }
                            it.hasEarned = it.grade <= it.rewarded_times
                            it.hasDone = it.grade > it.rewarded_times
                            specialList.add(it)
                        }
                        TaskType.TASK_STEP_LEVEL.names -> {
                            if (taskService != null) {
                                it.grade = taskService.taskProgress
                            }
                            it.hasEarned = it.grade <= it.rewarded_times
                            it.hasDone = it.grade > it.rewarded_times
                            specialList.add(it)
                        }
                    }
                }
            }

            return specialList
        }

        /**
         * Fills tagName on each task from a string resource chosen by taskType. It does nothing
         * when the context or list is null, and tasks with an unmatched type keep their existing
         * tagName.
         */
        fun setFlowerTaskTagNameByType(flowerTaskPopList: ArrayList<FlowerTaskBean>?, context: Context?) {
            if (context == null || flowerTaskPopList == null) {
                return
            }
            flowerTaskPopList.forEach {
                val taskType = it.taskType
                when {
                    taskType == FlowerTaskType.FLOWER_TASK_DAILY_TARGET.names -> {
                        it.tagName = context.getString(R.string.flower_pop_target)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_OPEN_PUSH.names -> {
                        it.tagName = context.getString(R.string.flower_pop_push)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_SET_STATURE.names -> {
                        it.tagName = context.getString(R.string.flower_pop_stature)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_COURSE_WORKOUT.names -> {
                        it.tagName = context.getString(R.string.flower_pop_workout)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.names -> {
                        it.tagName = context.getString(R.string.flower_pop_achievement)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_STEP_LEVEL.names -> {
                        it.tagName = context.getString(R.string.flower_pop_level)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_TIME_REWARD.names -> {
                        it.tagName = context.getString(R.string.flower_pop_time_reward)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_USER_FIRST_LOGIN.names -> {
                        it.tagName = context.getString(R.string.flower_pop_login)
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_SIGN.names -> {
                        it.tagName = context.getString(R.string.flower_pop_check_in)
                    }
                    // The three step types share one format string, filled with the step count of
                    // the matching FlowerTaskType.
                    taskType == FlowerTaskType.FLOWER_TASK_STEP_500.names -> {
                        it.tagName = context.getString(
                            R.string.flower_pop_steps_low,
                            FlowerTaskType.FLOWER_TASK_STEP_500.steps
                        )
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_STEP_1000.names -> {
                        it.tagName = context.getString(
                            R.string.flower_pop_steps_low,
                            FlowerTaskType.FLOWER_TASK_STEP_1000.steps
                        )
                    }
                    taskType == FlowerTaskType.FLOWER_TASK_STEP_2000.names -> {
                        it.tagName = context.getString(
                            R.string.flower_pop_steps_low,
                            FlowerTaskType.FLOWER_TASK_STEP_2000.steps
                        )
                    }
                }
            }
        }
    }
}
