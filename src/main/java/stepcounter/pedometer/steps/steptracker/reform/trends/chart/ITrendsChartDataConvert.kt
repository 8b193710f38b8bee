/*
 * Provides one conversion per chart span, week, month or year, each mapping a nullable list of
 * StepData records to a nullable TrendBarChart.ChartData.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart

/**
 * Turns one period's day (or month) records into chart data.
 */
interface ITrendsChartDataConvert {
    fun convertWeek(dataList: List<StepData>?): TrendBarChart.ChartData?
    fun convertMonth(dataList: List<StepData>?): TrendBarChart.ChartData?
    fun convertYear(dataList: List<StepData>?): TrendBarChart.ChartData?
}
