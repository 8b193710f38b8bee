/*
 * Turns a list of per-day StepData records into TrendBarChart.ChartData for the week, month or
 * year view, with one column per record in list order. Each column gets an x-axis label from its
 * 1-based position, and the injected ITrendsChartDataFill then sets its value, labels and
 * extension data for the matching TimePeriod. A null or empty list yields null instead of an empty
 * chart. The companion's shared date formatters turn timestamps into month/year or day/month/year
 * text for the fill implementations, and @Synchronized serializes access to them.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.chart

import android.text.format.DateUtils
import com.daltedex.business.bbase
import java.text.SimpleDateFormat
import java.util.Locale
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.widget.linechart.TrendBarChart
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class DataConvertImpl(
    fill: ITrendsChartDataFill,
    singleCol: Boolean = true
) : ITrendsChartDataConvert {

    private val filler: ITrendsChartDataFill = fill
    /**
     * Used only by the week and month views; the year view always forces single-column mode.
     */
    private var singleColMode: Boolean = singleCol

    override fun convertWeek(dataList: List<StepData>?): TrendBarChart.ChartData? {
        if (!dataList.isNullOrEmpty()) {
            val chartData = TrendBarChart.ChartData()
            chartData.singleColumn = singleColMode
            val colBeans = mutableListOf<TrendBarChart.ColumnBean>()
            for (i in 0 until dataList.size) {
                val colBean = TrendBarChart.ColumnBean()
                val stepData = dataList[i]
                // The label comes from the list position, not from the record's own date, so the
                // caller must supply records in calendar order starting at day 1.
                colBean.colXText = getWeekDayString(i + 1)
                filler.fill(colBean, stepData, TimePeriod.WEEK)
                colBeans.add(colBean)
                // If several records fall on today, the last one wins. If none do, highlightIndex
                // keeps the ChartData default.
                if (DateUtils.isToday(DateHelper.startOfDay(stepData.today))) {
                    chartData.highlightIndex = i
                }
            }
            chartData.dataList = colBeans
            return chartData
        }
        return null
    }

    override fun convertMonth(dataList: List<StepData>?): TrendBarChart.ChartData? {
        if (!dataList.isNullOrEmpty()) {
            val chartData = TrendBarChart.ChartData()
            chartData.singleColumn = singleColMode
            val colBeans = mutableListOf<TrendBarChart.ColumnBean>()
            for (i in 0 until dataList.size) {
                val colBean = TrendBarChart.ColumnBean()
                val stepData = dataList[i]
                // The helper also receives the list size, so a month label can depend on how many
                // days the month has.
                colBean.colXText = getMonthDayString(i + 1, dataList.size)
                filler.fill(colBean, stepData, TimePeriod.MONTH)
                colBeans.add(colBean)
            }
            chartData.dataList = colBeans
            return chartData
        }
        return null
    }

    override fun convertYear(dataList: List<StepData>?): TrendBarChart.ChartData? {
        if (!dataList.isNullOrEmpty()) {
            val chartData = TrendBarChart.ChartData()
            // This ignores singleColMode.
            chartData.singleColumn = true
            val colBeans = mutableListOf<TrendBarChart.ColumnBean>()
            for (i in 0 until dataList.size) {
                val colBean = TrendBarChart.ColumnBean()
                val stepData = dataList[i]
                colBean.colXText = getYearDayString(bbase.app(), i + 1)
                filler.fill(colBean, stepData, TimePeriod.YEAR)
                colBeans.add(colBean)
            }
            chartData.dataList = colBeans
            return chartData
        }
        return null
    }


    companion object {
        /**
         * SimpleDateFormat is not thread-safe, so these shared instances are used only through the
         * synchronized wrappers below. Locale.US keeps the digits ASCII. No time zone is set, so
         * the device default applies.
         */
        private val myFormat = SimpleDateFormat("MM/yyyy", Locale.US)
        private val dmyFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        @JvmStatic
        @Synchronized
        fun formatMonthYear(timeMills: Long): String = myFormat.format(timeMills)

        @JvmStatic
        @Synchronized
        fun formatDayMonthYear(timeMills: Long): String = dmyFormat.format(timeMills)

    }
}
