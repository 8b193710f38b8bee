package stepcounter.pedometer.steps.steptracker.reform.trends.distance

import com.daltedex.business.utils.PreferenceHelper

import stepcounter.pedometer.steps.steptracker.reform.trends.TrendsHealthPresenter
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils

/**
 * Distance page: records hold metres; shown, like the home page, in the "distance_unit" setting
 * (30001 km, else miles) with two decimals. The unit is read at each load, so the page follows a
 * change when it is shown again.
 */
class TrendsDistancePresenter : TrendsHealthPresenter({ type, source ->
    val unit = PreferenceHelper.getInstance().getInt("distance_unit", 30001)
    /**
     * Records are changed in place, so after this call the caller's list no longer holds metres. A
     * null source skips the conversion.
     */
    source?.forEach { it.distance = FormatUtils.adjustDistanceForDevice(it.distance, unit) }
    calculateDistanceData(type, source)
}, { FormatUtils.formatFloatTwoDecimals(it / 1000) })
