/*
 * Holds task-name constants and a static helper that chains two task-service requests for one task
 * name. Depending on the results of their callbacks, the helper routes to the coin-reward dialog
 * and sets the health data status.
 */
package stepcounter.pedometer.steps.steptracker.utils

import com.alibaba.android.arouter.launcher.ARouter
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskService
import stepcounter.pedometer.steps.steptracker.taskcenter.service.TaskCompleteStatusUtils

class TaskUtils {
    companion object{
        const val WARM_UP = "warm_up"
        const val STATURE = "stature"
        const val LOGIN = "login"

        /**
         * Show dialog to tell users reward has been received.
         * The dialog is only requested when the task service asks to show a hint
         * and the second task callback reports a false result.
         */
        @JvmStatic
        fun showRewardDialog(taskService: TaskService?, taskName: String, coins: Int) {
            // With a null service nothing is requested and no dialog is shown.
            if (taskService != null) {
                taskService.requestTaskWithCallback(taskName, object : TaskService.TaskResultCallback {
                    override fun onTaskResult(name: String?, isShowHint: Boolean) {
                        if (isShowHint) {
                            taskService.requestTask(taskName, object : TaskService.TaskCallback {
                                override fun onTaskResult(name: String?, success: Boolean) {
                                    if (!success) {
                                        // The route gets the coin count, isFinish fixed to true,
                                        // and the name from this callback rather than the taskName
                                        // argument.
                                        ARouter.getInstance().build("/taskcenter/receive_coins_dialog")
                                            .withInt("coins", coins)
                                            .withBoolean("isFinish",true)
                                            .withString("taskName", name).navigation()
                                        // This runs only in the same branch as the navigation
                                        // call, so the status flag is set only when the dialog
                                        // route is requested.
                                        TaskCompleteStatusUtils().setHealthDataStatus(true)
                                    }
                                }

                                // Completion is ignored; only onTaskResult decides whether the
                                // dialog is shown.
                                override fun onTaskDone() {
                                }
                            })
                        }
                    }
                })
            }

        }


    }
}
