package stepcounter.pedometer.steps.steptracker.reform.trends.distance

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import stepcounter.pedometer.steps.steptracker.data.dao.db.StepDataDao
import stepcounter.pedometer.steps.steptracker.reform.trends.ITrendsPagePresenter
import stepcounter.pedometer.steps.steptracker.reform.trends.data.HealthDataProvider
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendPeriodData
import stepcounter.pedometer.steps.steptracker.reform.trends.data.TrendsStatisticBean
import stepcounter.pedometer.steps.steptracker.reform.widget.timeperiod.TimePeriod
import stepcounter.pedometer.steps.steptracker.utils.FormatUtils

/**
 * Distance page: loads the periods like the steps presenter and totals the distance in km.
 */
class TrendsDistancePresenter : ITrendsPagePresenter {

    private var iView: ITrendsPagePresenter.IView? = null
    private var destroyed = false
    private var disposable: Disposable? = null

    override fun bindView(view: ITrendsPagePresenter.IView) {
        this.iView = view
    }

    override fun loadStepData(type: TimePeriod, forceRefresh: Boolean) {
        disposable?.dispose()
        disposable = Observable.create<List<TrendPeriodData>> {
            it.onNext(HealthDataProvider().calculateDistanceData(type, StepDataDao.getStepDataUntilToday(true)))
            it.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!destroyed) {
                        iView?.onHealthDataLoaded(type, it)
                    }
                }
    }

    /**
     * Total and per-valid-day distance in km with two decimals (records hold metres).
     */
    override fun calculate(data: TrendPeriodData?): TrendsStatisticBean {
        val summary = TrendsStatisticBean()
        var total = 0f
        var validDays = 0
        data?.stepDataList?.forEach {
            total += it.distance
            validDays += it.realValidDays
        }
        val average = if (validDays == 0) 0f else total / validDays
        summary.setTotalText(FormatUtils.formatFloatTwoDecimals(total / 1000))
        summary.setAverageText(FormatUtils.formatFloatTwoDecimals(average / 1000))
        summary.setEmpty(total == 0f)
        return summary
    }

    override fun destroy() {
        destroyed = true
        disposable?.dispose()
        disposable = null
    }
}
