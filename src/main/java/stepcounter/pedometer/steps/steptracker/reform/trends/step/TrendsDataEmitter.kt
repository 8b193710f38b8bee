package stepcounter.pedometer.steps.steptracker.reform.trends.step

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao
import stepcounter.pedometer.steps.steptracker.reform.trends.data.HealthDataProvider
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendPeriodData
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod

internal class TrendsDataEmitter( private val period : TimePeriod) : ObservableOnSubscribe<List<TrendPeriodData>> {
    /**
     * Runs on the io scheduler from the presenter, reading the store off the main thread. It emits
     * one list and completes; a failure here goes to the presenter's error consumer.
     */
    override fun subscribe(observableEmitter: ObservableEmitter<List<TrendPeriodData>>) {
        val stepList = StepDataDao.getStepDataUntilToday(true)
        val dataList = HealthDataProvider().calculateStepData(period, stepList)
        observableEmitter.onNext(dataList)
        observableEmitter.onComplete()
    }
}
