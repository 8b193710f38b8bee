/*
 * Fills one trend bar chart column from a day's StepData active time. The bar height is the raw
 * seconds value and the label is formatted time, except in month view where no label is set. It
 * attaches a ChartDataBean with the date text and the time text as the column's ext. A null column
 * or bean leaves everything unchanged.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class ActiveTimeChartDataFill : ITrendsChartDataFill {
    override fun fill(col: TrendBarChart.ColumnBean?, bean: StepData?, type: TimePeriod) {
        if (col == null || bean == null) {
            return
        }
        col.colYValue = bean.activeTime.toFloat()
        if (type != TimePeriod.MONTH) {
            col.colYText = formatTime(bean.activeTime)
        }
        // The date is taken at start of day; year view shows only month and year, and all other
        // periods show the full day.
        val today = DateHelper.startOfDay(bean.today)
        val chartData = ChartDataBean()
        chartData.dateText =
            if (type === TimePeriod.YEAR) DataConvertImpl.formatMonthYear(today) else
                DataConvertImpl.formatDayMonthYear(today)
        chartData.valueText = formatTime(bean.activeTime)
        col.ext = chartData
    }

    /**
     * Example: 3725 s gives 1 h, 2 min, 5 s, so "01:02:05". Under an hour, 125 s gives "02:05".
     * Zero gives "0" with no colon.
     */
    private fun formatTime(seconds: Long): String {
        return if (seconds == 0L) {
            "0"
        } else {
            val hour = seconds / 3600
            val min = seconds % 3600 / 60
            val sec = seconds % 3600 % 60
            if (hour > 0) {
                formatTwoDigits(hour) + ":" + formatTwoDigits(min) + ":" + formatTwoDigits(sec)
            } else {
                "${formatTwoDigits(min)}:${formatTwoDigits(sec)}"
            }
        }
    }

    /**
     * This only pads values below 10, so hours above 99 print with all their digits.
     */
    private fun formatTwoDigits(num: Long) = if (num > 9) num.toString() else "0$num"
}
