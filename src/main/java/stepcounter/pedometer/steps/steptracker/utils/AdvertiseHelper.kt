package stepcounter.pedometer.steps.steptracker.utils

class AdvertiseHelper {
    companion object {

        /**
         * @return true if ads should be shown; currently always true
         */
        fun isShowAds(): Boolean {
            // Every caller gets true, so no ad path is ever skipped here.
            return true
        }
    }
}
