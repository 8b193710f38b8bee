/*
 * Shows a weekly step report card in a trends tab. It loads two-week comparison data through
 * WeeklyCardPresenter once the tab is both visible and has its view. The presenter is created and
 * bound in onCreate and destroyed in onDestroy, and its results come back through iView.
 * Visibility and view creation can happen in either order, so onViewCreated and setUserVisibleHint
 * each check the other condition before loading. Clicks on the card or the report link only log an
 * event.
 */
package stepcounter.pedometer.steps.steptracker.weekly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent
import stepcounter.pedometer.steps.steptracker.reform.trends.BaseTrendsTabFragment
import stepcounter.pedometer.steps.steptracker.util.EventLogger
import stepcounter.pedometer.steps.steptracker.weekly.summary.TwoWeekData
import stepcounter.pedometer.steps.steptracker.weekly.widget.WeeklyReportCard

/**
 * a tab fragment showing weekly report card
 */
class WeeklyCardFragment : BaseTrendsTabFragment() {
    private var presenter: WeeklyCardPresenter? = null
    /**
     * Records whether the tab has ever been visible, so the show event is posted at most once per
     * fragment instance.
     */
    private var hasVisibleToUser = false

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WeeklyCardPresenter()
        // iView is a property set during construction, so it already exists when it is bound here,
        // before any load.
        presenter?.bindView(iView)
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_weekly_card, container, false)
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<WeeklyReportCard>(R.id.weekly_card)!!.setupLayout(R.layout.layout_weekly_report_card);
        view.findViewById<LinearLayout>(R.id.fl_weekly_card)!!.setOnClickListener(clickListener)
        view.findViewById<View>(R.id.tv_view_report)!!.setOnClickListener(clickListener)
        // Covers the case where the tab became visible before the view existed, because
        // setUserVisibleHint skips loading in that case.
        if (isUserVisible) {
            presenter?.loadWeekData()
        }
    }

    @Override
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The visit time is saved on every visible transition, even when the view is not ready
            // yet.
            VisitTimeStore.saveVisitTime(System.currentTimeMillis())
            if (isViewReady) {
                presenter?.loadWeekData()
            }
            if (!hasVisibleToUser) {
                // Posted only on the first visible transition, because hasVisibleToUser is set
                // after this check.
                org.greenrobot.eventbus.EventBus.getDefault().post(MessageEvent.WEEKLY_CARD_SHOW)
            }
            hasVisibleToUser = true
        }
    }

    @Override
    override fun refresh() {
        // A refresh without a view does nothing; loading then waits for onViewCreated while the
        // tab is visible.
        if (isViewReady) {
            presenter?.loadWeekData()
        }
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        // Disposes the latest load and stops later results from reaching iView.
        presenter?.destroy()
    }

    private fun performGoDetail() {
        // Both clickable views lead here, and it only logs the click.
        EventLogger.logEvent("week_report_click")
    }

    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        @Override
        override fun onClick(v: View) {
            when (v.id) {
                R.id.fl_weekly_card -> performGoDetail()
                R.id.tv_view_report -> performGoDetail()
                else -> {
                }
            }
        }
    }

    private val iView: WeeklyCardPresenter.IView = object : WeeklyCardPresenter.IView {
        @Override
        override fun onWeekDataLoaded(data: TwoWeekData?) {
            // Results can arrive after the activity finishes or the view is gone; view!!
            // would throw then.
            if (activity == null || activity!!.isFinishing || !isViewReady) {
                return
            }
            val weeklyCompareDesc: TextView = view!!.findViewById(R.id.tv_weekly_compare_desc)!!
            // A null result is shown as a change rate of 0f so the description still renders,
            // while the card below receives the null unchanged.
            weeklyCompareDesc.text = WeeklyHelper.buildWeeklyMessage(activity, if (data != null) data.changeRate else 0f).desc
            val weeklyReportCard: WeeklyReportCard = view!!.findViewById(R.id.weekly_card)!!
            weeklyReportCard.setWeeklyData(data)
        }
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
