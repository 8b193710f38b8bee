package stepcounter.pedometer.steps.steptracker.reform.trends.active

import stepcounter.pedometer.steps.steptracker.reform.trends.TrendsHealthPresenter
import stepcounter.pedometer.steps.steptracker.reform.trends.data.HealthDataProvider
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils

/**
 * Active-time page: seconds shown as h:mm:ss.
 */
class TrendsActivePresenter : TrendsHealthPresenter(HealthDataProvider::calculateActiveData,
        { FormatUtils.formatDuration(it.toLong() * 1000) })
