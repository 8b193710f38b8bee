package stepcounter.pedometer.steps.steptracker.taskcenter.service.impl

import android.content.Context
import android.support.v7.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskCompletedService
import stepcounter.pedometer.steps.steptracker.taskcenter.service.TaskCompleteStatusUtils

/**
 * What the user has done on this device, for the task center: push reminder on, stature set,
 * today's goal reached, warm-up done, combo and step levels, today's and yesterday's steps. The
 * action methods are asked for by no caller and do nothing.
 */
@Route(path = "/main/task_completed_service")
class TaskCompletedServiceImpl : TaskCompletedService {
    private val status = TaskCompleteStatusUtils()

    /**
     * Does nothing; status is built with the object.
     */
    override fun init(context: Context?) {
    }

    /**
     * The names do not describe the values: each override returns exactly the status call it
     * wraps, e.g. this one is whether the push reminder is set.
     */
    override fun isTaskAvailable(): Boolean = status.isSetPushReminder()

    override fun isTaskCompleted(): Boolean = status.isSetHealthData()

    override fun isRewardClaimed(): Boolean = status.isCompletedDailyGoal()

    override fun isTaskPending(): Boolean = status.isCompletedWorkout()

    override fun getCompletedTaskCount(): Int = status.getComboLevel()

    override fun getTaskProgress(): Int = status.getCurrentLevel()

    /**
     * Today's local step count, not a coin amount; getTaskLevel likewise returns yesterday's
     * steps.
     */
    override fun getRewardCoins(): Int = status.getLocalTodayStep()

    override fun getTaskLevel(): Int = status.getLocalYesterdayStep()

    /** Turns the push reminder task on or off. */
    override fun setTaskEnabled(enabled: Boolean) {
        status.setPushReminderStatus(enabled)
    }

    /**
     * Does nothing, and the callback is never called.
     */
    override fun requestTaskCompleted(act: AppCompatActivity?, taskEnabled: Boolean, taskId: Int,
                                      callback: TaskCompletedService.TaskCompletedCallback?) {
    }

    override fun openTaskUrl(context: Context?, url: String?) {
    }

    override fun showTaskGuide(context: Context?) {
    }

    override fun showTaskReward(context: Context?, coins: Int) {
    }

    override fun startTaskCenter(context: Context?) {
    }

    override fun dismissTaskDialog(context: Context?) {
    }

    override fun showTaskCompletedTips(context: Context?) {
    }

    override fun syncTaskStateToServer(context: Context?) {
    }

    override fun showCompletionTips(context: Context?) {
    }

    override fun claimReward(context: Context?) {
    }

    override fun refreshTaskData(context: Context?) {
    }

    override fun updateNotificationIcon(context: Context?) {
    }
}
