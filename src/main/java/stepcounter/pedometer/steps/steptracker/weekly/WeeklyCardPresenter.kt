/*
 * Builds two-week comparison data on an io thread with RxJava and hands it to the bound view on
 * the main thread unless destroy has run. bindView must come before loadWeekData for results to be
 * delivered, and destroy disposes the stored subscription.
 */
package stepcounter.pedometer.steps.steptracker.weekly

import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import stepcounter.pedometer.steps.steptracker.weekly.summary.TwoWeekData

/**
 * presenter of Weekly card fragment
 */
class WeeklyCardPresenter {
    interface IView {
        fun onWeekDataLoaded(data: TwoWeekData?)
    }

    private var iView: IView? = null
    private var hasDestroy = false
    private var disposable: Disposable? = null

    fun bindView(view: IView) {
        iView = view
    }

    fun loadWeekData() {
        // Each call overwrites disposable, so destroy disposes only the newest subscription; the
        // emitter sends one value and never completes.
        disposable = Observable.create<TwoWeekData> { emitter: ObservableEmitter<TwoWeekData> ->
            Log.d("WeeklyCardPresenter", "load data")
            emitter.onNext(WeeklyHelper.buildWeekComparison())
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<TwoWeekData?> {
                @Override
                override fun accept(data: TwoWeekData?) {
                    // Checked in addition to disposal, so a destroyed or unbound presenter
                    // forwards nothing.
                    if (!hasDestroy && iView != null) {
                        iView!!.onWeekDataLoaded(data)
                    }
                }
            }, Consumer<Throwable> { e -> Log.e("WeeklyCardPresenter", "load data failed", e) })
    }

    fun destroy() {
        // The flag is set first so a delivery that is already queued is dropped by the check in
        // accept.
        hasDestroy = true
        if (disposable != null) {
            disposable!!.dispose()
        }
        disposable = null
    }
}
