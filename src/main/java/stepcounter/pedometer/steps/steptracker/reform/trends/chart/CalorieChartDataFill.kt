/*
 * Fills one trend bar chart column from a day's StepData calories, in the same shape as the active
 * time filler. The bar height is the float value, the label is set except in month view, and a
 * ChartDataBean with date and value text goes into ext. A null column or bean leaves the column
 * untouched.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import java.math.RoundingMode
import java.text.DecimalFormat

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class CalorieChartDataFill : ITrendsChartDataFill {
    override fun fill(col: TrendBarChart.ColumnBean?, bean: StepData?, type: TimePeriod) {
        if (col == null || bean == null) {
            return
        }
        col.colYValue = bean.calories
        if (type != TimePeriod.MONTH) {
            col.colYText = formatFloat(bean.calories)
        }
        val today = DateHelper.startOfDay(bean.today)
        val chartData = ChartDataBean()
        chartData.dateText =
            if (type === TimePeriod.YEAR) DataConvertImpl.formatMonthYear(today) else
                DataConvertImpl.formatDayMonthYear(today)
        chartData.valueText = formatFloat(bean.calories)
        col.ext = chartData
    }

    private fun formatFloat(value: Float): String {
        // Zero and negative values both show "0". Other values get two decimals rounded half up,
        // e.g. 2.5 gives "2.50" and 3.14159 gives "3.14".
        return if (value <= 0f) "0"
        else {
            // DecimalFormat takes the default locale's symbols, so the decimal separator can be a
            // comma. A new instance is built on every call.
            DecimalFormat("0.00")
                .apply { roundingMode = RoundingMode.HALF_UP }
                .format(value)

        }
    }
}
