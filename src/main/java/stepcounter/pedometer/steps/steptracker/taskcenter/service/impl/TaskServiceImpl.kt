/*
 * Implements TaskService as an ARouter-routed component that answers whether task-center tasks are
 * done or have rewards waiting. init must run first, because it creates the TaskCenterUtils cache
 * and the HTTP DAO and looks up TaskCompletedService. Before that, every method returns without
 * calling back. For logged-out users, answers come from reward counts cached in TaskCenterUtils.
 * For logged-in users, the methods query the server and write the returned counts back into that
 * cache. Results reach the caller through onTaskResult, or through onTaskDone when the server
 * gives no usable answer or the request fails.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.service.impl

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinRewards
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodReward
import stepcounter.pedometer.steps.steptracker.taskcenter.model.http.TaskCenterHttpDaoImpl
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskCompletedService
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskService
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.TaskCenterUtils

@Route(path = "/taskcenter/task_service")
class TaskServiceImpl : TaskService {
    private var taskCenterHttpDao: TaskCenterHttpDaoImpl? = null
    private var taskUtils: TaskCenterUtils? = null
    private var taskCompletedService: TaskCompletedService? = null

    /**
     * Only updates the local hint flag and sends nothing to the server. A null task name is
     * ignored.
     */
    override fun setTaskState(
        taskName: String?,
        isComplete: Boolean
    ) {
        if (taskName != null) {
            taskUtils?.updateTaskHintStatus(
                taskName,
                isComplete
            )
        }
    }

    /**
     * Answers synchronously from the local hint flag, with no network call.
     */
    override fun requestTaskWithCallback(
        taskName: String?,
        callback: TaskService.TaskResultCallback?
    ) {
        if (taskUtils != null) {
            callback?.onTaskResult(
                taskName,
                taskUtils!!.isShowTaskHint(taskName)
            )
        }
    }

    /**
     * A logged-out user gets an immediate "all" answer from the local cache. A logged-in user
     * triggers a period-reward query first.
     */
    override fun addTaskListener(callback: TaskService.TaskCallback?) {
        if (!UserManager.getInstance().isLogin) {
            if (taskUtils != null) {
                callback?.onTaskResult(
                    "all",
                    taskUtils!!.hasCompletedAllTask()
                )
            }
            return
        }
        val dao = taskCenterHttpDao ?: return
        // If the first period-reward entry has avalible equal to 1, "all" is reported true at
        // once. A null result, empty data, another value or a failed request falls back to
        // checkCompletedTasks.
        dao.queryPeriodReward(2, object : DataCallback<PeriodReward> {
            override fun onSuccess(result: PeriodReward?) {
                if (result == null) {
                    checkCompletedTasks(callback)
                } else if (result.data != null && result.data.size > 0 && result.data[0].avalible == 1) {
                    callback?.onTaskResult("all", true)
                } else {
                    checkCompletedTasks(callback)
                }
            }

            override fun onFailure(e: HttpFailedException?) {
                checkCompletedTasks(callback)
            }
        })
    }

    /**
     * Fetches the reward status of every task and reports "all" true as soon as one task is earned
     * but not yet rewarded. A null list or a missing TaskCompletedService ends with onTaskDone and
     * no result.
     */
    fun checkCompletedTasks(callback: TaskService.TaskCallback?) {
        val dao = taskCenterHttpDao ?: return
        dao.queryCoinRewardStatus("all", object : DataCallback<CoinRewards> {
            override fun onSuccess(result: CoinRewards?) {
                val list = result?.data
                val service = taskCompletedService
                if (list == null || service == null) {
                    callback?.onTaskDone()
                    return
                }
                var isTaskAvailable = false
                if (list.size > 0) {
                    // Stops at the first task that still has an unclaimed reward
                    for (item in list) {
                        // Each visited item's rewarded count is cached before its checks run, so
                        // items after the first match are not cached in this pass.
                        taskUtils?.saveRewardTimes(item.task_name, item.rewarded_times)
                        if ("login" == item.task_name && item.rewarded_times < 1 && UserManager.getInstance().isLogin) {
                            isTaskAvailable = true
                            break
                        }
                        if ("push" == item.task_name && item.rewarded_times < 1 && service.isTaskAvailable) {
                            isTaskAvailable = true
                            break
                        }
                        // combo and level compare counts instead of testing for zero. For example,
                        // completedTaskCount 3 against rewarded_times 2 leaves a reward to claim.
                        if ("combo" == item.task_name && service.completedTaskCount > item.rewarded_times) {
                            isTaskAvailable = true
                            break
                        }
                        if ("level" == item.task_name && service.taskProgress > item.rewarded_times) {
                            isTaskAvailable = true
                            break
                        }
                        if ("warm_up" == item.task_name && item.rewarded_times < 1 && service.isTaskPending) {
                            isTaskAvailable = true
                            break
                        }
                        if ("stature" == item.task_name && item.rewarded_times < 1 && service.isTaskCompleted) {
                            isTaskAvailable = true
                            break
                        }
                        if ("target" == item.task_name && item.rewarded_times < 1 && service.isRewardClaimed) {
                            isTaskAvailable = true
                            break
                        }
                    }
                }
                // An empty list skips the loop and reports false.
                callback?.onTaskResult("all", isTaskAvailable)
            }

            override fun onFailure(e: HttpFailedException?) {
                callback?.onTaskDone()
            }
        })
    }

    /**
     * A logged-out user gets true when the cached reward count for the task is above zero. A
     * logged-in user gets the answer from the first server entry's rewarded_times.
     */
    override fun requestTask(
        taskName: String?,
        callback: TaskService.TaskCallback?
    ) {
        if (!UserManager.getInstance().isLogin) {
            if (taskUtils != null) {
                callback?.onTaskResult(
                    taskName,
                    taskUtils!!.getRewardTimes(taskName) > 0
                )
            }
            return
        }
        val dao = taskCenterHttpDao ?: return
        dao.queryCoinRewardStatus(
            taskName,
            object : DataCallback<CoinRewards> {
                override fun onSuccess(result: CoinRewards?) {
                    val list = result?.data
                    // A null list, an empty list, a null first entry or a failed request all end
                    // in onTaskDone.
                    if (list == null) {
                        callback?.onTaskDone()
                    } else if (list.size > 0) {
                        val rewards = list[0]
                        if (rewards != null) {
                            callback?.onTaskResult(
                                taskName,
                                rewards.rewarded_times > 0
                            )
                            // The count is cached after the callback runs, so a callback that
                            // reads TaskCenterUtils still sees the previous value.
                            taskUtils?.saveRewardTimes(taskName, rewards.rewarded_times)
                        } else {
                            callback?.onTaskDone()
                        }
                    } else {
                        callback?.onTaskDone()
                    }
                }

                override fun onFailure(e: HttpFailedException?) {
                    callback?.onTaskDone()
                }
            }
        )
    }


    /**
     * The cast requires the /main/task_completed_service route to resolve to a
     * TaskCompletedService.
     */
    override fun init(context: Context?) {
        taskUtils = TaskCenterUtils()
        taskCenterHttpDao = TaskCenterHttpDaoImpl()
        taskCompletedService = ARouter.getInstance().build("/main/task_completed_service")
            .navigation() as TaskCompletedService
    }
}
