/*
 * Shows the trends screen as a tab strip over a ViewPager of trend pages, with an extra weekly
 * report tab first when the AbTest weekly flag is on. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy, so events can arrive while no view exists; both handlers
 * return early unless isViewReady holds. A data-sync event, or the page becoming visible to the
 * user, refreshes only the page currently shown. A step event with code 3 jumps to the tab named
 * by its key.
 */
package stepcounter.pedometer.steps.steptracker.reform.trends

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.androidkun.xtablayout.XTabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.common.event.MessageEvent
import stepcounter.pedometer.steps.steptracker.common.event.StepEvent
import stepcounter.pedometer.steps.steptracker.util.EventLogger
import stepcounter.pedometer.steps.steptracker.fragment.BaseFragment
import stepcounter.pedometer.steps.steptracker.fragment.NewTrendsHealthFragment
import stepcounter.pedometer.steps.steptracker.reform.abtest.AbTest
import stepcounter.pedometer.steps.steptracker.reform.trends.DefaultFragmentPageAdapter2.PageInfo
import stepcounter.pedometer.steps.steptracker.reform.trends.active.TrendsActiveV2Fragment
import stepcounter.pedometer.steps.steptracker.reform.trends.cal.TrendsCalorieV2Fragment
import stepcounter.pedometer.steps.steptracker.reform.trends.distance.TrendsDistanceV2Fragment
import stepcounter.pedometer.steps.steptracker.reform.trends.step.TrendsStepV2Fragment
import stepcounter.pedometer.steps.steptracker.weekly.WeeklyCardFragment

class TrendsV2Fragment : BaseFragment() {

    private var mPageAdapter: DefaultFragmentPageAdapter2? = null
    /**
     * The getter runs findViewById on every access, and the `!!` throws if it is read before
     * onCreateView or after the view is destroyed, so use it only while a view exists.
     */
    private val xTablayout get() = view!!.findViewById<XTabLayout>(R.id.xTablayout)!!
    private val viewPager_trend get() = view!!.findViewById<ViewPager>(R.id.viewPager_trend)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than in onViewCreated keeps the subscription for the whole
        // fragment lifetime; onDestroy must stay the matching unregister.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trends_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager and tabs need the inflated view, so setup cannot move earlier than this point.
        setUpPage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // log a page view of the trends page
        if (isVisibleToUser) {
            EventLogger.logEvent("Trends_Fragment_PV")
            // setUserVisibleHint can be called before the view or adapter exists, so the refresh
            // is skipped then and only the page view is logged.
            if (isViewReady) {
                refreshCurrentPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setUpPage() {
        val xTab: XTabLayout = xTablayout
        // The order of this array fixes the tab indexes that onStepEvent uses; with the weekly tab
        // on, each later page sits one index higher.
        val pageInfos = if (AbTest.isWeeklyReportStyleOn()) {
            arrayOf(
                PageInfo(WeeklyCardFragment::class.java, resources.getString(R.string.weekly_report_tab)),
                PageInfo(TrendsStepV2Fragment::class.java, resources.getString(R.string.tab_step)),
                PageInfo(NewTrendsHealthFragment::class.java, resources.getString(R.string.weight)),
                PageInfo(TrendsDistanceV2Fragment::class.java, resources.getString(R.string.tab_distance)),
                PageInfo(TrendsCalorieV2Fragment::class.java, resources.getString(R.string.tab_calorie)),
                PageInfo(TrendsActiveV2Fragment::class.java, resources.getString(R.string.tab_active)))
        } else {
            arrayOf(
                PageInfo(TrendsStepV2Fragment::class.java, resources.getString(R.string.tab_step)),
                PageInfo(NewTrendsHealthFragment::class.java, resources.getString(R.string.weight)),
                PageInfo(TrendsDistanceV2Fragment::class.java, resources.getString(R.string.tab_distance)),
                PageInfo(TrendsCalorieV2Fragment::class.java, resources.getString(R.string.tab_calorie)),
                PageInfo(TrendsActiveV2Fragment::class.java, resources.getString(R.string.tab_active)))
        }
        // The child fragment manager makes the pages nested in this fragment, so their lifecycle
        // follows it.
        mPageAdapter = DefaultFragmentPageAdapter2(activity, childFragmentManager, pageInfos)
        viewPager_trend.adapter = mPageAdapter
        // Tab titles come from the adapter, so the strip matches the pageInfos chosen above.
        xTab.setupWithViewPager(viewPager_trend)
    }

    private fun refreshCurrentPage() {
        val currentPage = viewPager_trend.currentItem
        if (currentPage < 0) {
            return
        }

        // Only a page that is a BaseTrendsTabFragment and is currently added gets refresh(); any
        // other page type is left as it is.
        val currentFragment = mPageAdapter?.fragments?.get(currentPage)
        if (currentFragment is BaseTrendsTabFragment) {
            if (currentFragment.isAdded) {
                currentFragment.refresh()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        if (!isViewReady) {
            return
        }
        when (messageEvent) {
            // Every other message type is ignored here.
            MessageEvent.DATA_SYNCHRONIZED_FINISH -> refreshCurrentPage()
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStepEvent(event: StepEvent) {
        // Step events can arrive before the view exists or after it is gone.
        if (!isViewReady) {
            return
        }
        when (event.code()) {
            // switch to the tab named by the event key
            3 -> {
                // These indexes match the tab order without the weekly tab. With the weekly tab
                // on, they are shifted one to the right before use.
                val tabIndex = when (event.key()) {
                    "steps" -> 0
                    "activetime" -> 4
                    "distance" -> 2
                    "calories" -> 3
                    "weight" -> 1
                    else -> -1
                }
                // Example: key "distance" gives 2, and with the weekly flag on the pager moves to
                // index 3, which is TrendsDistanceV2Fragment in the weekly array. An unknown key
                // gives -1 and the tab stays.
                if (tabIndex >= 0) {
                    viewPager_trend.currentItem = tabIndex + if (AbTest.isWeeklyReportStyleOn()) 1 else 0
                }
            }
            else -> {
            }
        }
    }
}
