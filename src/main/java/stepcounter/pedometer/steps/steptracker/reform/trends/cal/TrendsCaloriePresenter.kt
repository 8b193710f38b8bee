package stepcounter.pedometer.steps.steptracker.reform.trends.cal

import stepcounter.pedometer.steps.steptracker.reform.trends.TrendsHealthPresenter
import stepcounter.pedometer.steps.steptracker.reform.trends.data.HealthDataProvider
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils

/**
 * Calorie page: kcal with one decimal.
 */
class TrendsCaloriePresenter : TrendsHealthPresenter(HealthDataProvider::calculateCalorieData,
        FormatUtils::formatFloatOneDecimal)
