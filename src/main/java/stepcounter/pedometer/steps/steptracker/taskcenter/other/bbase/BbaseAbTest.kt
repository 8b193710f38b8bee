/*
 * Wraps bbase A/B tests for the public fallback placement: one call triggers its division, the
 * other reads the fallback_placement flag, defaulting to false.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase

import com.daltedex.business.bbase

class BbaseAbTest() {

    companion object {

        fun triggerPublicFallbackPlacement() {
            bbase.abTest().triggerDiv("DIV_PUBLIC_FALLBACK_PLACEMENT" )
        }

        fun isUsePublicFallbackPlacement(): Boolean {
            return bbase.abTest().getBooleanParam("fallback_placement", false)
        }
    }

}
