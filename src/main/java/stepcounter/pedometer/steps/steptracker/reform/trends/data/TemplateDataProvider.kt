/*
 * Splits day-level step records into pages, one page per period, with each page padded to a full
 * period. The source list is first gap-filled to one record per day up to today, then passed
 * through the DataDelegate hooks. The PeriodDelegate decides what counts as one period, how many
 * slots it has, which slot a date falls in, and how to step between slots. transferSafe wraps
 * transfer so callers always get at least one page.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.data

import java.util.Calendar
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.utils.DateHelper

class TemplateDataProvider(dataCallback: DataDelegate, callback: PeriodDelegate) {

    private val delegate: PeriodDelegate = callback
    private val dataDelegate: DataDelegate = dataCallback

    /**
     * If transfer yields no pages, returns one page built from a single empty record for now,
     * padded to a full period.
     */
    fun transferSafe(src: List<StepData>?): MutableList<List<StepData>> {
        val pages = transfer(src)
        if (pages.isEmpty()) {
            pages.add(
                fillWeekData(
                    mutableListOf<StepData>().apply {
                        add(
                            emptyStepData(System.currentTimeMillis())
                        )
                    }
                )
            )
        }
        return pages
    }

    fun transfer(src: List<StepData>?): MutableList<List<StepData>> {
        val cLast = Calendar.getInstance()
        val cCurrent = Calendar.getInstance()
        cLast.timeInMillis = 0
        val itemPage = mutableListOf<StepData>()
        val pageList = mutableListOf<List<StepData>>()
        // fillRecentUntilToday mutates the gap-filled list in place before preProccessing sees it,
        // so the preprocessing receives those added records.
        val dataList = dataDelegate.preProccessing(fillMissDay(src).also {
            dataDelegate.fillRecentUntilToday(it)
        })
        for (data in dataList) {
            val currentTimeMills = data.dateMills
            // Records with a zero date are dropped. Records the delegate rejects against the
            // previous kept date are dropped too, and they do not advance cLast.
            if (currentTimeMills == 0L) continue
            if (!delegate.isDataPeriodValid(cLast.timeInMillis, currentTimeMills)) continue
            cCurrent.timeInMillis = currentTimeMills
            if (delegate.isSamePeriod(cCurrent, cLast)) {
                if (itemPage.isEmpty() || itemPage.size < delegate.getMaximumOfPeriod(cCurrent)) {
                    // Later records of the same period go to the front. With newest-first input
                    // such as fillMissDay produces, each page ends up oldest-first. Once a page
                    // reaches the period maximum, further records of that period are dropped.
                    itemPage.add(0, data)
                }
            } else {
                // A change of period closes the current page through fillWeekData and starts the
                // next page with this record.
                if (itemPage.isNotEmpty()) {
                    pageList.add(fillWeekData(itemPage))
                    itemPage.clear()
                }
                itemPage.add(data)
            }
            cLast.timeInMillis = currentTimeMills
        }
        if (itemPage.isNotEmpty()) {
            pageList.add(fillWeekData(itemPage))
            cLast.timeInMillis = itemPage.last().dateMills
        }
        return pageList
    }

    // Inserts empty records for days missing between entries and for the days after the first entry up to today
    private fun fillMissDay(dataList: List<StepData>?): MutableList<StepData> {
        val resultData = mutableListOf<StepData>()
        // Null or empty input yields one empty record at the start of today.
        if (dataList.isNullOrEmpty()) {
            resultData.add(emptyStepData(DateHelper.startOfDay(System.currentTimeMillis())))
            return resultData
        }
        val firstDayData = dataList.first()
        var currentTime = DateHelper.startOfDay(firstDayData.today)
        dataList.forEachIndexed { index, stepData ->
            if (index > 0) {
                val dataTime = DateHelper.startOfDay(stepData.today)
                // The walk assumes records sorted newest first. With currentTime on day 10 and the
                // next record on day 7, empty days 9 and 8 are added.
                while (currentTime > dataTime && currentTime - 86400000L > dataTime) {
                    resultData.add(emptyStepData(DateHelper.startOfDay(currentTime - 86400000L)))
                    currentTime -= 86400000L
                }
                currentTime = dataTime
            }
            resultData.add(stepData)
        }

        currentTime = DateHelper.startOfDay(firstDayData.today)
        val todayTime = DateHelper.startOfDay(System.currentTimeMillis())
        // Each later day is inserted at the front, keeping newest-first order. If the newest
        // record is two days old, the list becomes today, yesterday, then the original records.
        while (currentTime + 86400000L <= todayTime) {
            resultData.add(0, emptyStepData(DateHelper.startOfDay(currentTime + 86400000L)))
            currentTime += 86400000L
        }
        return resultData
    }

    /**
     * Slots are 1-based. With index 0 and a record in slot 4, currentTimes is three steps back, so
     * slots 1 to 3 are filled first. After the last record, trailing slots up to the period
     * maximum are filled from one step past it.
     */
    private fun fillWeekData(source: List<StepData>): List<StepData> {
        val ca = Calendar.getInstance()
        val newData = mutableListOf<StepData>()
        var lastTimes = 0L
        var index = 0
        source.forEach { stepData ->
            lastTimes = stepData.dateMills
            ca.timeInMillis = lastTimes
            val currentIndex = delegate.getPeriodOffset(ca)
            val currentTimes = delegate.timeOffset(lastTimes, -(currentIndex - index - 1))
            fillMissRecord(newData, index + 1, currentIndex - 1, currentTimes)
            newData.add(stepData)
            index = currentIndex
        }
        ca.timeInMillis = lastTimes
        val maxCount = delegate.getMaximumOfPeriod(ca)
        if (newData.isEmpty() || index < maxCount) {
            fillMissRecord(newData, index + 1, maxCount, delegate.timeOffset(lastTimes, 1))
        }
        return newData
    }

    private fun fillMissRecord(
        source: MutableList<StepData>,
        startDay: Int,
        endDay: Int,
        startTimeMills: Long
    ) {
        // The range is inclusive, so nothing is added when startDay exceeds endDay.
        for (i in startDay..endDay) {
            val currentDayTime = delegate.timeOffset(startTimeMills, i - startDay)
            source.add(emptyStepData(currentDayTime))
        }
    }

    interface DataDelegate {
        fun fillRecentUntilToday(dataList: MutableList<StepData>)
        fun preProccessing(dataList: MutableList<StepData>): MutableList<StepData>
    }

    interface PeriodDelegate {
        fun isDataPeriodValid(lastTimeMills: Long, currentTimeMills: Long): Boolean
        fun isSamePeriod(c1: Calendar, c2: Calendar): Boolean
        fun getMaximumOfPeriod(ca: Calendar): Int
        fun getPeriodOffset(ca: Calendar): Int
        fun timeOffset(startTime: Long, interval: Int): Long
    }

    companion object {
        fun emptyStepData(timeMills: Long): StepData {
            return StepData.emptyStepData(timeMills)
        }
    }
}
