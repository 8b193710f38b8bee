package stepcounter.pedometer.steps.steptracker.reform.trends.data.impl

import android.text.format.DateUtils

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TemplateDataProvider
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class WeekDataDelegateImpl : TemplateDataProvider.DataDelegate {
    override fun preProccessing(dataList: MutableList<StepData>): MutableList<StepData> {
        return dataList
    }

    /**
     * Inserts at the front a zero entry for each day from today back to, but not including, the
     * newest stored day, newest first. A zero timestamp counts from the current time instead.
     */
    override fun fillRecentUntilToday(dataList: MutableList<StepData>) {
        val expectList = mutableListOf<StepData>()
        val timeNow = System.currentTimeMillis()
        if (dataList.isEmpty()) {
            expectList.add(TemplateDataProvider.emptyStepData(DateHelper.startOfDay(timeNow)))
        } else {
            val lastData = dataList.firstOrNull()?.dateMills ?: 0L
            var startDay = DateHelper.startOfDay(timeNow)
            // A zero timestamp means no usable date, so the current time stops the loop at once,
            // since the start of today is not later.
            val end = if (lastData == 0L) timeNow else lastData
            // Adds an empty entry for every day after the newest stored one up to today
            while (startDay > end) {
                expectList.add(TemplateDataProvider.emptyStepData(startDay))
                startDay -= DateUtils.DAY_IN_MILLIS
            }
        }
        dataList.addAll(0, expectList)
    }
}
