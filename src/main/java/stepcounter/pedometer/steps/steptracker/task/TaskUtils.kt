/*
 * Runs a reward flow through TaskService callbacks. It first asks whether a task's hint should
 * show; only then does it complete the task. When that result's state is false, it opens the coin
 * dialog through ARouter and marks the red point visible. The string constants are task names that
 * callers can pass as taskName.
 */
package stepcounter.pedometer.steps.steptracker.task

import com.alibaba.android.arouter.launcher.ARouter
import stepcounter.pedometer.steps.steptracker.common.componentservices.TaskService
import stepcounter.pedometer.steps.steptracker.redpoint.RedPointStateHelper

class TaskUtils {
    companion object {
        const val WARM_UP = "warm_up"
        const val STATURE = "stature"
        const val LOGIN = "login"

        @JvmStatic
        fun showRewardDialog(
            taskService: TaskService?,
            taskName: String,
            coins: Int
        ) {
            // A null taskService makes the whole call do nothing.
            taskService?.run {
                checkTaskHint(taskName, object : TaskService.OnActionListener {
                    override fun onAction(actionName: String?, isShowHint: Boolean) {
                        // A false isShowHint stops the flow here, so completeTask is never called
                        // and no dialog appears.
                        if (isShowHint) {
                            taskService.completeTask(taskName, object : TaskService.ResultCallback() {
                                override fun onResult(resultName: String?, state: Boolean) {
                                    // The dialog opens only when completeTask reports state false.
                                    // It receives the coins passed in, isFinish true, and the name
                                    // from resultName rather than taskName.
                                    if (!state) {
                                        ARouter.getInstance()
                                            .build("/taskcenter/receive_coins_dialog")
                                            .withInt("coins", coins)
                                            .withBoolean("isFinish", true)
                                            .withString("taskName", resultName)
                                            .navigation()
                                        // The red point is set visible right after navigation
                                        // starts, and only on this same false-state path.
                                        RedPointStateHelper().setVisible(true)
                                    }
                                }

                                // Errors from completeTask are ignored, leaving the dialog
                                // unopened and the red point unchanged.
                                override fun onError() {}
                            })
                        }
                    }
                })
            }
        }
    }
}
