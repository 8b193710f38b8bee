/*
 * Loads a metric's period data on an io thread and hands it to the bound view on the main thread.
 * It also sums one period into a total text and an average text. The constructor's calculation
 * turns all stored step days into per-period data for a TimePeriod, and format renders each
 * number. A result that arrives before bindView has been called is dropped, and destroy stops
 * delivery for good.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao
import stepcounter.pedometer.steps.steptracker.data.dao.db.bean.StepData
import stepcounter.pedometer.steps.steptracker.reform.trends.data.HealthDataProvider
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendPeriodData
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsStatisticBean
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod

/**
 * A metric page (distance, calories, active time): loads the periods like the steps presenter
 * through the given HealthDataProvider calculation, and shows the total of the period's bars and
 * its per-valid-day average in the given format.
 */
open class TrendsHealthPresenter(
        private val calculation: HealthDataProvider.(TimePeriod, List<StepData>?) -> List<TrendPeriodData>,
        private val format: (Float) -> String) : ITrendsPagePresenter {

    private var iView: ITrendsPagePresenter.IView? = null
    private var destroyed = false
    private var disposable: Disposable? = null

    override fun bindView(view: ITrendsPagePresenter.IView) {
        this.iView = view
    }

    override fun loadStepData(type: TimePeriod, forceRefresh: Boolean) {
        // The previous load is disposed first, so only the latest request reaches the view; a
        // failure is only logged and the view receives nothing.
        disposable?.dispose()
        disposable = Observable.create<List<TrendPeriodData>> {
            // Each calculation call runs on a new HealthDataProvider as its receiver.
            it.onNext(HealthDataProvider().calculation(type, StepDataDao.getStepDataUntilToday(true)))
            it.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!destroyed) {
                        iView?.onHealthDataLoaded(type, it)
                    }
                }, { e -> Log.e("TrendsHealthPresenter", "load data failed", e) })
    }

    override fun calculate(data: TrendPeriodData?): TrendsStatisticBean {
        val summary = TrendsStatisticBean()
        var total = 0f
        var validDays = 0
        // The total sums the bar heights, and the average divides it by the valid days of the
        // period's step data: bars 2, 3 and 0 with 2 valid days give 5 and 2.5.
        data?.chartData?.dataList?.forEach { total += it.colYValue }
        data?.stepDataList?.forEach { validDays += it.realValidDays }
        val average = if (validDays == 0) 0f else total / validDays
        summary.setTotalText(format(total))
        summary.setAverageText(format(average))
        // Empty depends on the total alone, so a period whose bars are all zero counts as empty
        // even when it has valid days; null data gives 0, 0 and empty.
        summary.setEmpty(total == 0f)
        return summary
    }

    override fun destroy() {
        destroyed = true
        disposable?.dispose()
        disposable = null
    }
}
