package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import java.math.RoundingMode
import java.text.DecimalFormat
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

/**
 * Fills one chart column from a StepData day for distance trends. The bar height is the raw
 * distance, and the visible texts show distance / 1000 to two decimals. The bubble date is
 * formatted by DataConvertImpl's companion.
 */
class DistanceTrendsChartDataFillImpl : ITrendsChartDataFill {

    override fun fill(col: TrendBarChart.ColumnBean?, bean: StepData?, type: TimePeriod) {
        if (col != null && bean != null) {
            col.colYValue = bean.distance
            // Month columns get no value text above the bar, only the bubble data.
            if (type != TimePeriod.MONTH) {
                col.colYText = formatFloat(bean.distance / 1000)
            }
            val timeStampInDay = DateHelper.startOfDay(bean.today)
            val extend = ChartDataBean()
            // The year view uses MM/yyyy, while week and month use dd/MM/yyyy.
            extend.dateText = if (type == TimePeriod.YEAR) {
                DataConvertImpl.formatMonthYear(timeStampInDay)
            } else {
                DataConvertImpl.formatDayMonthYear(timeStampInDay)
            }
            extend.valueText = formatFloat(bean.distance / 1000)
            col.ext = extend
        }
    }

    /**
     * Non-positive values print "0". Otherwise the value gets two decimals, rounded HALF_UP, so
     * 2500 m / 1000 gives "2.50". The default locale may render the separator as a comma.
     */
    private fun formatFloat(value: Float): String {
        return if (value <= 0)
            "0" else DecimalFormat("0.00").apply { roundingMode = RoundingMode.HALF_UP }
            .format(value)
    }

}
