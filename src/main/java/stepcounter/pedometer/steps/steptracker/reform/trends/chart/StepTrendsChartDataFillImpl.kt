/*
 * Copies one day's StepData into a chart column: the step count becomes the column value, the
 * target steps the secondary value, and a ChartDataBean holds the formatted date and step text.
 * Nothing is written when either the column or the data is null.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod
import stepcounter.pedometer.steps.steptracker.utils.DateHelper
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils

class StepTrendsChartDataFillImpl : ITrendsChartDataFill {

    override fun fill(col: TrendBarChart.ColumnBean?, bean: StepData?, type: TimePeriod) {
        if (col == null || bean == null)
            return
        col.colYValue = bean.step.toFloat()
        // Month columns get no y text here, so colYText keeps whatever value the column already
        // had.
        if (type != TimePeriod.MONTH) {
            col.colYText = FormatUtils.formatInteger(bean.step)
        }
        col.secColYValue = bean.targetSteps.toFloat()
        val dataToZeroTime = DateHelper.startOfDay(bean.today)
        val ext = ChartDataBean()
        // Year columns show month and year, while other periods show the full date, both taken
        // from the start of that day.
        ext.dateText = if (type == TimePeriod.YEAR)
            DataConvertImpl.formatMonthYear(dataToZeroTime)
        else
            DataConvertImpl.formatDayMonthYear(dataToZeroTime)
        ext.valueText = FormatUtils.formatInteger(bean.step)
        col.ext = ext
    }
}
