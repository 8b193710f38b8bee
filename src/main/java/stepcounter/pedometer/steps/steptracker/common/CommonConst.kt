/*
 * Compile-time string constants identifying the trends pages, a target weight value and the two
 * ranking pages, grouped in a companion object so callers can use them without an instance.
 */
package stepcounter.pedometer.steps.steptracker.common

class CommonConst {

    companion object{

        const val TRENDS_PAGE_STEP = "steps"
        const val TRENDS_PAGE_CAL = "calories"
        const val TRENDS_PAGE_DISTANCE = "distance"
        const val TRENDS_PAGE_ACTIVE = "activetime"
        const val TRENDS_PAGE_REPORT = "report"

        const val TRENDS_PAGE_WEIGHT = "weight"
        const val TARGET_WEIGHT = "target_weight"

        const val RANKING_PAGE_GAME = "game"
        const val RANKING_PAGE_RANK = "rank"

    }




}
