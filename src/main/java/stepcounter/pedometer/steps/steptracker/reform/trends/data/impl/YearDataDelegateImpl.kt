/*
 * Shapes stored step entries for a yearly view with one entry per month. preProccessing folds a
 * newest-first list into one merged entry per month and changes the entries it merges into;
 * fillRecentUntilToday appends empty month entries from today back toward a stored month.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data.impl

import java.util.Calendar

import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TemplateDataProvider
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class YearDataDelegateImpl : TemplateDataProvider.DataDelegate {
    override fun preProccessing(dataList: MutableList<StepData>): MutableList<StepData> {
        if (dataList.isEmpty()) {
            return dataList
        }

        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        var preData: StepData? = null
        val expectList = mutableListOf<StepData>()
        // Merges entries of the same month into one; entries later than the current one are skipped
        dataList.forEach { d ->
            d.validDays = d.realValidDays
            // A zero compare folds d into the running month entry through increase; a negative one
            // means d is in an earlier month, so the finished entry is kept and d starts the next.
            if (preData != null) {
                startDate.timeInMillis = preData!!.dateMills
                endDate.timeInMillis = d.dateMills
                val compare = compareMonth(endDate, startDate)
                if (compare == 0) {
                    preData?.increase(d)
                } else if (compare < 0) {
                    expectList.add(preData!!)
                    preData = d
                }
            } else {
                preData = d
            }
        }
        // The last running entry is never flushed inside the loop: entries dated Mar 5, Mar 2 and
        // Feb 9 give [March merged, February].
        if (preData != null) {
            expectList.add(preData!!)
        }
        return expectList
    }

    override fun fillRecentUntilToday(dataList: MutableList<StepData>) {
        val expectList = mutableListOf<StepData>()
        val timeNow = System.currentTimeMillis()
        if (dataList.isEmpty()) {
            expectList.add(TemplateDataProvider.emptyStepData(DateHelper.startOfDay(timeNow)))
        } else {
            // The end is the list's last entry; a zero timestamp falls back to now, and then the
            // loop adds nothing because today is in the same month.
            val lastData = dataList.lastOrNull()?.dateMills ?: 0L
            val end = if (lastData == 0L) timeNow else lastData
            val currentDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            endDate.timeInMillis = end
            currentDate.timeInMillis = DateHelper.startOfDay(timeNow)
            // Steps back one month at a time and leaves out the end month: today in June with the
            // end in March adds June, May and April.
            while (compareMonth(currentDate, endDate) > 0) {
                val expect = TemplateDataProvider.emptyStepData(currentDate.timeInMillis)
                expectList.add(expect)
                currentDate.add(Calendar.MONTH, -1)
            }
        }
        dataList.addAll(expectList)
    }
}
