/*
 * Stores two task-center UI flags in PreferenceHelper: the new-tips hint, which defaults to true
 * until disableTaskNewTips clears it, and the red point, which defaults to false. It also reads
 * the remote switch that turns the task center on, and needRefreshRedPointStatus combines that
 * switch with the stored red-point flag.
 */
package stepcounter.pedometer.steps.steptracker.task

import com.daltedex.business.bbase
import com.daltedex.business.utils.PreferenceHelper

class TaskHelper {
    companion object {
        private const val KEY_SHOW_TASK_NEW_TIPS = "is_show_task_new_tips"
    	private const val KEY_SHOW_TASK_RED_POINT = "is_show_task_red_point"

        private const val VALUE_ENABLED = "1"
        private const val VALUE_DISABLED = "0"
        private const val TASK_CENTER_PARAM = "center_show"

        fun isShowTaskNewTips() = PreferenceHelper.getInstance().getBoolean(KEY_SHOW_TASK_NEW_TIPS, true)

        fun disableTaskNewTips() {
            PreferenceHelper.getInstance().putBoolean(KEY_SHOW_TASK_NEW_TIPS, false)
        }

        fun isShowRedPoint(): Boolean {
            return PreferenceHelper.getInstance().getBoolean(KEY_SHOW_TASK_RED_POINT, false)
        }

        fun setRedPointVisibleState(visible: Boolean) {
            PreferenceHelper.getInstance().putBoolean(KEY_SHOW_TASK_RED_POINT, visible)
        }

        /**
         * True only when the task center is on and the red point is not already stored as visible.
         */
        fun needRefreshRedPointStatus() : Boolean = isEnableTaskCenter() && !isShowRedPoint()

        fun isEnableTaskCenter(): Boolean {
            // The fetch is issued before getParam reads center_show. Only the exact value "1"
            // enables the center, and a missing param falls back to "0", which means off.
            bbase.config().fetch("DIV16")
            return bbase.config().getParam(TASK_CENTER_PARAM, VALUE_DISABLED) == VALUE_ENABLED
        }
    }
}
