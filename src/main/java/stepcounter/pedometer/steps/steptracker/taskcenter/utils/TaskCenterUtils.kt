/*
 * Tracks per-task reward counts and hint flags for a daily task list, storing them through LiteOrm
 * from DbHelper. Public methods build a new record stamped with today's yyyyMMdd date and pass it
 * to a private save helper, which looks up an existing row by task name and either updates it by
 * copying the row's id or inserts a new one. Lookups match on name alone for login, stature, push,
 * combo and level, and on name plus today's date for every other task, so those other tasks start
 * again each day. hasCompletedAllTask combines stored reward counts with state read from a routed
 * TaskCompletedService.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.litesuits.orm.db.assit.QueryBuilder
import stepcounter.pedometer.steps.steptracker.data.dao.db.DbHelper
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskHintRecords
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskNames
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskStatusRecord
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskCompletedService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskCenterUtils {
    private var taskCompletedService: TaskCompletedService? = null
    init {
        // The service is resolved once per instance, at construction, from the
        // "/main/task_completed_service" route.
        taskCompletedService = ARouter.getInstance().build("/main/task_completed_service").navigation() as TaskCompletedService
    }
    /**
     * Formats the current time in the device's default time zone as an eight-digit year-month-day
     * string; this string is the value stored in, and matched against, each record's date column.
     */
    fun getTodayDate(): String {
        val date = Date(System.currentTimeMillis())
        return sdf.format(date)

    }

    /**
     * 是否完成每日任务
     */
    fun hasCompletedAllTask(): Boolean {
        // With no service it returns true before reading the database.
        taskCompletedService ?: return true
        TaskNames.NAMES.forEach {
            // A task with no stored record is skipped and can never make the result true; for
            // date-bound tasks this covers any day without a saved row.
            val task = getTaskStatusRecord(it) ?: return@forEach
            if (task.taskName == "login" && task.rewardTimes < 1 && UserManager.getInstance().isLogin){
                return true
            }
            if (task.taskName == "push" && task.rewardTimes < 1 && taskCompletedService!!.isTaskAvailable){
                return true
            }
            // Counts are compared directly: completedTaskCount 3 with rewardTimes 2 returns true,
            // while equal counts do not.
            if (task.taskName == "combo" && taskCompletedService!!.completedTaskCount > task.rewardTimes){
                return true
            }
            if (task.taskName == "level" && taskCompletedService!!.taskProgress > task.rewardTimes){
                return true
            }
            if (task.taskName == "warm_up" && task.rewardTimes < 1 && taskCompletedService!!.isTaskPending){
                return true
            }
            if (task.taskName == "stature" && task.rewardTimes < 1 && taskCompletedService!!.isTaskCompleted){
                return true
            }
            if (task.taskName == "target" && task.rewardTimes < 1 && taskCompletedService!!.isRewardClaimed){
                return true
            }
        }
        return false
    }

    /**
     * 保存任务奖励状态数据
     * @param taskStatusRecord
     */
    private fun saveTaskStatusRecord(taskStatusRecord: TaskStatusRecord?) {
        taskStatusRecord ?: return
        //是否存在数据
        val dataTemp = getTaskStatusRecord(taskStatusRecord.taskName)
        val liteOrm = DbHelper.getInstance().liteOrm
        dataTemp?.let {
            // Copying the found id makes update overwrite that row instead of adding a duplicate,
            // and the row's date is replaced with today's.
            taskStatusRecord.id = it.id
            liteOrm?.update(taskStatusRecord)
            return
        }
        liteOrm?.insert(taskStatusRecord)
    }

    /**
     * 获取任务奖励状态数据
     * @param taskName 任务名称
     * @return TaskStatusRecord
     */
    private fun getTaskStatusRecord(taskName: String?): TaskStatusRecord? {
        taskName ?: return null
        // Date-independent tasks match a row from any day.
        val queryBuilder = if (isNotRelateDateTask(taskName)) {
            //查询任务是否有数据
            QueryBuilder(TaskStatusRecord::class.java)
                .whereEquals("task_name", taskName)
        } else {
            //查询任务是否有今天数据
            QueryBuilder(TaskStatusRecord::class.java)
                .whereEquals("task_name", taskName)
                .whereAppendAnd()
                .whereEquals("date", getTodayDate())
        }
        val liteOrm = DbHelper.getInstance().liteOrm
        val list = liteOrm?.query(queryBuilder)
        // If several rows match, only the first returned by the query is used.
        if (list != null && list.size > 0) {
            return list[0]
        }
        return null
    }

    /**
     * 保存任务提示数据
     * @param taskHintRecords
     */
    private fun saveTaskHintRecord(taskHintRecords: TaskHintRecords?) {
        taskHintRecords ?: return
        //是否存在数据
        val dataTemp = getTaskHintRecord(taskHintRecords.taskName)
        val liteOrm = DbHelper.getInstance().liteOrm
        dataTemp?.let {
            taskHintRecords.id = it.id
            liteOrm?.update(taskHintRecords)
            return
        }
        liteOrm?.insert(taskHintRecords)
    }

    /**
     * 获取任务提示数据
     * @param taskName 任务名称
     * @return TaskHintRecords
     */
    private fun getTaskHintRecord(taskName: String?): TaskHintRecords? {
        taskName ?: return null
        // Uses the same name and date rule as getTaskStatusRecord, so hint state for date-bound
        // tasks resets each day.
        val queryBuilder = if (isNotRelateDateTask(taskName)) {
            //查询任务是否有数据
            QueryBuilder(TaskHintRecords::class.java)
                .whereEquals("task_name", taskName)
        } else {
            //查询任务是否有今天数据
            QueryBuilder(TaskHintRecords::class.java)
                .whereEquals("task_name", taskName)
                .whereAppendAnd()
                .whereEquals("date", getTodayDate())
        }
        val liteOrm = DbHelper.getInstance().liteOrm
        val list = liteOrm?.query(queryBuilder)
        if (list != null && list.size > 0) {
            return list[0]
        }
        return null
    }

    /**
     * 保存任务提示状态
     * @param taskName 任务名
     * @param isHint true:显示 false:不显示
     */
    fun updateTaskHintStatus(taskName: String?, isHint:Boolean){
        taskName ?: return
        val taskHintRecords = TaskHintRecords()
        taskHintRecords.date = getTodayDate()
        taskHintRecords.isHint = isHint
        taskHintRecords.taskName = taskName
        saveTaskHintRecord(taskHintRecords)
    }

    /**
     * 是否显示每日任务提示
     * @return true:显示提示 false:不显示提示
     */
    fun isShowTaskHint(taskName: String?): Boolean {
        taskName ?: return false
        val record = getTaskHintRecord(taskName)
        // A hint shows when nothing is saved or isHint is false, so after
        // updateTaskHintStatus(name, true) this returns false.
        return record == null || record.isHint == false
    }

    /**
     * 保存任务完成奖励次数
     * @param taskName
     */
    fun saveRewardTimes(taskName: String?, rewardTimes : Int){
        taskName ?: return
        val taskStatusRecord = TaskStatusRecord()
        taskStatusRecord.date = getTodayDate()
        taskStatusRecord.taskName = taskName
        // The count replaces the stored value rather than adding to it.
        taskStatusRecord.rewardTimes = rewardTimes
        saveTaskStatusRecord(taskStatusRecord)
    }

    /**
     * 获取任务奖励次数
     * @param taskName
     */
    fun getRewardTimes(taskName: String?): Int{
        taskName ?: return 0
        val record = getTaskStatusRecord(taskName)
        // Returns 0 for a null name or when no row exists, which for date-bound tasks includes the
        // first call on a new day.
        return record?.rewardTimes ?: 0
    }

    /**
     * 是否无关日期的任务
     */
    private fun isNotRelateDateTask(taskName : String) : Boolean{
        // Only these five names ignore the date; any other name, such as warm_up or target, is
        // matched per day.
        return taskName == "login" ||
                taskName == "stature" ||
                taskName == "push" ||
                taskName == "combo"||
                taskName == "level"
    }
    companion object {
        /**
         * Locale.US keeps the formatted digits ASCII whatever the device language is.
         */
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.US)
    }
}
