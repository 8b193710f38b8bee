/*
 * Works out the flower-and-push experiment group and the sign-in state from shared preferences,
 * the region, and the bbase A/B test service. getFlowerAndPush always returns group "0" in China.
 * Elsewhere it uses a stored override when has_set_flower_and_push is true, and otherwise the
 * remote parameter. isNewFlowerMvp treats groups "1" and "2" as the new flow. triggerFlowerAndPush
 * enrolls the user only outside China.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.model

import android.text.TextUtils
import com.daltedex.business.bbase
import kotlin.jvm.JvmStatic
import stepcounter.pedometer.steps.steptracker.taskcenter.base.BaseSPHandler
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.MockUtils
import stepcounter.pedometer.steps.steptracker.taskcenter.other.util.TimeZoneUtils
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.RegionUtils

class TaskCenterABHelper {
    companion object {
        val AB_TEST_GROUP_0 = "0"
        val AB_TEST_GROUP_1 = "1"
        val AB_TEST_GROUP_2 = "2"



        @JvmStatic
        fun isTodaySignDoneOrOverThreeDays(): Boolean {
            val todayDate: String = TimeZoneUtils.getCurrentDate()
            val newSignDate: String = BaseSPHandler.getInstance().getString("TASK_CENTER_TODAY_SIGN","")
            val lastSignClickDate: String = BaseSPHandler.getInstance().getString("TASK_CENTER_SIGN_PUSH_CLICK_DATE","")
            return TextUtils.equals(todayDate, newSignDate)
                    || TimeZoneUtils.daysBetween(lastSignClickDate,todayDate) > 3
        }

        @JvmStatic
       
        fun triggerFlowerAndPush() {
            if (!RegionUtils.isChina()) {
                bbase.abTest().triggerDiv("DIV_FLOWER_AND_PUSH")
            }
        }

        @JvmStatic
        fun isNewFlowerMvp(): Boolean {
            val group: String = getFlowerAndPush()
            return TextUtils.equals(group, AB_TEST_GROUP_1)
                    || TextUtils.equals(group, AB_TEST_GROUP_2)
        }

        @JvmStatic
       
        fun getFlowerAndPush(): String {
            if (RegionUtils.isChina()) return AB_TEST_GROUP_0
            // The locally stored group takes priority over the remote experiment value. Both
            // sources fall back to group "0".
            var result = if (BaseSPHandler.getInstance().getBoolean("has_set_flower_and_push", false))
                BaseSPHandler.getInstance().getString("flower_and_push", AB_TEST_GROUP_0)
            else
                bbase.abTest().getStringParam("flower_and_push", AB_TEST_GROUP_0)
            bbase.logD("TaskCenterABHelper", "flower_and_push : $result")
            return result
        }

        private fun isUs(): Boolean {
            // Returns true for a real United States region or for a mocked one from MockUtils.
            return RegionUtils.isUnitedStates() || MockUtils.isMockUs()
        }
    }
}
