/*
 * Wraps the bbase A/B test service for the notification experiment: one call triggers the
 * diversion and another reads the experiment parameter to tell whether the detail variant applies.
 */
package stepcounter.pedometer.steps.steptracker.utils.abtest

import com.daltedex.business.bbase

class NotificationAbHelper {

    companion object {

        // Diversion key and notification experiment values
        private const val NATIVE_SHOW_DETAIL_DIV = "DIV_NATIVE_SHOW_DETAIL"
        private const val NOTIFICATION_TYPE = "Notification_Type"
        private const val NATIVE_SHOW_DETAIL = "native_show_detail"
        private const val NATIVE_SHOW_NORMAL = "native_show_normal"

        @JvmStatic
        fun triggerDiversion() {
            bbase.abTest().triggerDiv(NATIVE_SHOW_DETAIL_DIV)
        }

        @JvmStatic
        fun isShowDetailButton(): Boolean {
            // A missing parameter falls back to the empty string, so any value but the detail
            // variant, including none, gives false.
            return NATIVE_SHOW_DETAIL == bbase.abTest().getStringParam(NOTIFICATION_TYPE, "")
        }
    }
}
