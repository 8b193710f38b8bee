/*
 * Turns a possibly null list of StepData into chart data for trend views, one entry per period.
 * calculatePeriodData picks a period range and a data delegate from the TimePeriod and passes both
 * to TemplateDataProvider, which splits the source into one StepData list per period.
 * calculateDataV2 wraps each of those lists in a TrendPeriodData and fills its chart data through
 * an ITrendsChartDataConvert. Each metric entry point supplies that converter. Any period other
 * than WEEK or MONTH is handled as a year throughout.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data

import android.util.Log
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.trends.chart.ActiveTimeChartDataFill
import stepcounter.pedometer.steps.steptracker.reform.trends.chart.CalorieChartDataFill
import stepcounter.pedometer.steps.steptracker.reform.trends.chart.DataConvertImpl
import stepcounter.pedometer.steps.steptracker.reform.trends.chart.DistanceTrendsChartDataFillImpl
import stepcounter.pedometer.steps.steptracker.reform.trends.chart.ITrendsChartDataConvert
import stepcounter.pedometer.steps.steptracker.reform.trends.chart.StepTrendsChartDataFillImpl
import stepcounter.pedometer.steps.steptracker.reform.trends.data.impl.MonthPeriodRange
import stepcounter.pedometer.steps.steptracker.reform.trends.data.impl.WeekDataDelegateImpl
import stepcounter.pedometer.steps.steptracker.reform.trends.data.impl.WeekPeriodRange
import stepcounter.pedometer.steps.steptracker.reform.trends.data.impl.YearCalendarImpl
import stepcounter.pedometer.steps.steptracker.reform.trends.data.impl.YearDataDelegateImpl
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod

class HealthDataProvider {

    /**
     * The four metric methods differ only in the chart fill they give DataConvertImpl; active
     * time, calories and distance pass true as its second argument, and only steps passes false.
     */
    fun calculateActiveData(type: TimePeriod, source: List<StepData>?): List<TrendPeriodData> {
        val callback = DataConvertImpl(ActiveTimeChartDataFill(), true)
        return calculateDataV2(type, source, callback)
    }

    fun calculateCalorieData(type: TimePeriod, source: List<StepData>?): List<TrendPeriodData> {
        val callback = DataConvertImpl(CalorieChartDataFill(), true)
        return calculateDataV2(type, source, callback)
    }

    fun calculateDistanceData(type: TimePeriod, source: List<StepData>?): List<TrendPeriodData> {
        val callback = DataConvertImpl(DistanceTrendsChartDataFillImpl(), true)
        return calculateDataV2(type, source, callback)
    }

    fun calculateStepData(type: TimePeriod, source: List<StepData>?): List<TrendPeriodData> {
        val callback = DataConvertImpl(StepTrendsChartDataFillImpl(), false)
        return calculateDataV2(type, source, callback)
    }

    fun calculateDataV2(
        type: TimePeriod,
        source: List<StepData>?,
        callback: ITrendsChartDataConvert
    ): List<TrendPeriodData> {
        val periodList = calculatePeriodData(type, source)
        val result = mutableListOf<TrendPeriodData>()

        // The output keeps the order of the period lists from calculatePeriodData, one
        // TrendPeriodData per list, so an empty period list gives an empty result.
        for (item in periodList) {
            val trendPeriodData = TrendPeriodData()
            // originDataCount is set only for YEAR; week and month entries keep whatever
            // TrendPeriodData starts with.
            if (type == TimePeriod.YEAR) {
                trendPeriodData.originDataCount = 365
            }
            trendPeriodData.stepDataList = item

            // This branch must match the choice of delegates in calculatePeriodData, because the
            // converters expect period lists shaped by the same period type.
            val data = when (type) {
                TimePeriod.WEEK -> callback.convertWeek(item)
                TimePeriod.MONTH -> callback.convertMonth(item)
                else -> callback.convertYear(item)
            }
            trendPeriodData.chartData = data
            result.add(trendPeriodData)
        }

        return result
    }

    fun calculatePeriodData(type: TimePeriod, source: List<StepData>?): List<List<StepData>> {

        val periodDelegate = when (type) {
            TimePeriod.WEEK -> WeekPeriodRange()
            TimePeriod.MONTH -> MonthPeriodRange()
            else -> YearCalendarImpl()
        }

        val dataDelegate = when (type) {
            TimePeriod.WEEK -> WeekDataDelegateImpl()
            // MONTH reuses the week data delegate; only its period range, MonthPeriodRange,
            // differs from WEEK.
            TimePeriod.MONTH -> WeekDataDelegateImpl()
            else -> YearDataDelegateImpl()
        }
        val dataProvider = TemplateDataProvider(
            dataDelegate, periodDelegate
        )
        // The source is passed on unchanged, null included, so any null or empty handling happens
        // inside transferSafe.
        val result = dataProvider.transferSafe(source)
        return result
    }


    companion object {

        fun log(datas: List<StepData>?, tag: String) {
            // A null list logs one "empty" line, while an empty non-null list logs only the start
            // and end markers.
            if (datas == null) {
                Log.d("health_data:$tag", "------------empty ----------")
            } else {
                Log.d("health_data:$tag", "------------start ----------")
                for (data in datas) {
                    Log.d(
                        "health_data:$tag",
                        "date:" + data.today + ",step:" + data.step + ", dis:" + data.distance + ", cal:" + data.calories + ", act:" + data.activeTime
                    )
                }
                Log.d("health_data:$tag", "------------end ----------")
            }
        }

    }

}
