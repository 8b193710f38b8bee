/*
 * Loads trend data for a chosen period off the main thread and passes it to the bound view, then
 * turns one period's entries into total and average text. Results are dropped while no view is
 * bound. destroy disposes the pending load and sets a flag that is checked on the main thread
 * before delivery.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends.step

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import stepcounter.pedometer.steps.steptracker.reform.trends.ITrendsPagePresenter
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendPeriodData
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsStatisticBean
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils

class TrendsStepV2FragmentPresenter : ITrendsPagePresenter {

    private var iView: ITrendsPagePresenter.IView? = null
    private var destory = false
    private var disposable: Disposable? = null

    override fun bindView(view: ITrendsPagePresenter.IView) {
        this.iView = view
    }

    override fun loadStepData(type: TimePeriod, forceRefresh: Boolean) {
        // Cancels any earlier load, so only the most recently requested period can reach the view.
        disposable?.dispose()
        disposable = Observable.create(TrendsDataEmitter(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Drops any result that arrives after destroy has set the flag.
                    if (!destory) {
                        iView?.onHealthDataLoaded(type, it ?: emptyList())
                    }
                }, { e -> Log.e("TrendsStepV2FragmentPresenter", "load data failed", e) })
    }

    override fun calculate(data: TrendPeriodData?): TrendsStatisticBean {
        val summary = TrendsStatisticBean()
        var totalSteps = 0
        var pace = 0f
        val inData = data?.stepDataList
        if (inData != null && inData.isNotEmpty()) {
            var validDays = 0
            inData.forEach {
                totalSteps += it.step
                validDays += it.realValidDays
            }
            // Divides by the summed realValidDays, not by the number of entries: 9000 steps over 3
            // valid days gives 3000. Zero valid days gives 0 rather than a division by zero, and
            // the average is truncated for display.
            pace = if (validDays == 0) 0f else totalSteps.toFloat() / validDays
        }
        summary.setTotalText(FormatUtils.formatInteger(totalSteps))
        summary.setAverageText(FormatUtils.formatInteger(pace.toInt()))
        // A null list, an empty list and a list of days with zero steps are all reported as empty.
        summary.setEmpty(totalSteps == 0)
        return summary
    }

    override fun destroy() {
        destory = true
        disposable?.dispose()
        disposable = null
    }
}
