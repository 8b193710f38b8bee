package stepcounter.pedometer.steps.steptracker.taskcenter.other.bbase

import com.daltedex.business.bbase

class BbaseAbTest() {

    companion object {

        fun triggerPublicFallbackPlacement() {
            bbase.abTest().a("DIV_PUBLIC_FALLBACK_PLACEMENT" )
        }

        /**
         * Reads the "fallback_placement" flag through bbase, answering false when no value is set.
         */
        fun isUsePublicFallbackPlacement(): Boolean {
            return bbase.abTest().a("fallback_placement", false)
        }
    }

}
