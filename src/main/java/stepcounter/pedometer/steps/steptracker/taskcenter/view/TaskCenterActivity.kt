/*
 * Builds the task center screen and reloads it from the server on every resume. loadTasks fetches
 * the task list; signed in, it then chains the coin-reward status, merged into the tasks by
 * FlowerTaskHelper, and the period reward, which fills the time-reward task, before showTasks
 * splits the list among the rookie, daily and special adapters. The balance and the check-in
 * status load alongside. Adapter clicks come back through ITaskClickLisenner to go or claim, and a
 * successful claim ends in onCoinsGot, which shows the coin dialog and calls loadTasks again.
 * Subclasses can change the layout, loading, binding and reward display through the open members.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import stepcounter.pedometer.steps.steptracker.Navigator
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.base.TaskCenterPreferences
import stepcounter.pedometer.steps.steptracker.taskcenter.model.FlowerTaskHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CheckInInfo
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinRewards
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodReward
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.PeriodRewardResult
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.RewardPoint
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskResult
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskSignDayType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks
import stepcounter.pedometer.steps.steptracker.taskcenter.model.http.TaskCenterHttpDaoImpl
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.DialogCallbacks
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.StatusBarHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.other.common.componentservices.TaskCompletedService
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.http.bean.CommonBean
import stepcounter.pedometer.steps.steptracker.taskcenter.other.util.TimeZoneUtils
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.CoinsPrivilegeAdapter
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.DailyTasksAdapter
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.GetCoinDialog
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.ITaskClickLisenner
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.RookieTasksAdapter
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.SpecialTasksAdapter
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.TaskRulesPopup
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.numbertextview.RiseNumTextView

/**
 * The task center: the coin balance, the seven-day check-in, the rookie, daily and special tasks
 * with their go / claim / earned buttons, what coins buy, and the rules. A claimed task gives its
 * coins once; the lists are then loaded again and show it earned.
 */
open class TaskCenterActivity : AppCompatActivity(), ITaskClickLisenner {
    protected val taskCenterHttpDao = TaskCenterHttpDaoImpl()
    /**
     * Nullable because the routed lookup is cast with as TaskCompletedService?; go() and
     * FlowerTaskHelper receive it as it is.
     */
    protected var taskCompletedService: TaskCompletedService? = null
    /**
     * The last task list the server sent; loadRewards and loadTimeReward change its beans in place
     * before showTasks reads it, and a failed load keeps the previous list.
     */
    private var tasks: Tasks? = null
    /**
     * Created on first use and reused afterwards; released in onDestroy.
     */
    private var rulesPopup: TaskRulesPopup? = null
    /**
     * Only the newest coin dialog is kept; onCoinsGot releases an older one before showing
     * another.
     */
    private var getCoinDialog: GetCoinDialog? = null
    private lateinit var coinsText: RiseNumTextView
    private lateinit var signDaysLayout: LinearLayout
    private lateinit var signText: TextView
    protected lateinit var rookieList: RecyclerView
    protected lateinit var dailyList: RecyclerView
    protected lateinit var specialList: RecyclerView
    protected lateinit var privilegeList: RecyclerView

    /**
     * A subclass may give another layout, but it must hold every id looked up in onCreate.
     */
    protected open val layoutId: Int = R.layout.activity_task_center

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setTranslucentStatusBar(this)
        setContentView(layoutId)
        // The path is the same one TaskCompletedServiceImpl is registered under with @Route.
        taskCompletedService = ARouter.getInstance().build("/main/task_completed_service").navigation() as TaskCompletedService?
        coinsText = findViewById(R.id.tv_task_center_balance)
        signDaysLayout = findViewById(R.id.ll_task_center_sign_days)
        signText = findViewById(R.id.tv_task_center_sign)
        rookieList = list(R.id.rv_task_center_rookie)
        dailyList = list(R.id.rv_task_center_daily)
        specialList = list(R.id.rv_task_center_special)
        privilegeList = list(R.id.rv_task_center_privileges)
        findViewById<View>(R.id.iv_task_center_back).setOnClickListener {
            // The back icon and the system back key record different close reasons, and only the
            // system back key shows the pop-up material, since finish() does not pass through
            // onBackPressed.
            TaskCenterDataRecordHelper.recordTaskPageFinish(TaskCenterDataRecordHelper.RETURN)
            finish()
        }
        findViewById<View>(R.id.iv_task_center_rule).setOnClickListener { showRules() }
        signText.setOnClickListener { signIn() }
        // The source extra is null when the caller set none.
        TaskCenterDataRecordHelper.recordTaskPV(intent.getStringExtra("source"), UserManager.getInstance().isLogin)
        TaskCenterPopHelper.preloadMaterial()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up what changed elsewhere, such as a login opened from
        // this screen or steps walked after go() closed it.
        loadTasks()
    }

    override fun onBackPressed() {
        TaskCenterDataRecordHelper.recordTaskPageFinish(TaskCenterDataRecordHelper.BACK)
        TaskCenterPopHelper.showMaterial()
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Either may still be null when it was never shown.
        rulesPopup?.release()
        getCoinDialog?.release()
        super.onDestroy()
    }

    /**
     * Turning off nested scrolling means these lists do not scroll on their own.
     */
    private fun list(id: Int): RecyclerView {
        val list = findViewById<RecyclerView>(id)
        list.layoutManager = LinearLayoutManager(this)
        list.isNestedScrollingEnabled = false
        return list
    }

    /** Tasks, then (signed in) their rewards and the time reward; balance and check-in beside. */
    protected open fun loadTasks() {
        // The login state is read once, so the whole chain follows the state at its start even if
        // answers arrive after it changes.
        val login = UserManager.getInstance().isLogin
        taskCenterHttpDao.queryTaskCenterInfo(object : DataCallback<Tasks> {
            override fun onSuccess(data: Tasks?) {
                tasks = data
                // Signed out, the lists show the tasks without reward or time-reward state.
                if (login) loadRewards() else showTasks()
            }

            override fun onFailure(exception: HttpFailedException?) {
                // A failed task query keeps the lists already shown, if any.
                toast(R.string.https_request_error)
            }
        })
        // The check-in row is drawn at once with no day checked and drawn again when the status
        // arrives; signed out it stays unchecked.
        showSignDays(null)
        if (login) {
            taskCenterHttpDao.getUserPoint(object : DataCallback<RewardPoint> {
                override fun onSuccess(data: RewardPoint?) {
                    // A null answer shows a balance of 0, while a failure keeps the balance
                    // already shown.
                    coinsText.setNumber(data?.currentPoint ?: 0)
                }

                override fun onFailure(exception: HttpFailedException?) {
                }
            })
            taskCenterHttpDao.queryDailyCheckInStatus(object : DataCallback<CheckInInfo> {
                override fun onSuccess(data: CheckInInfo?) {
                    showSignDays(data)
                }

                override fun onFailure(exception: HttpFailedException?) {
                }
            })
        }
    }

    private fun loadRewards() {
        taskCenterHttpDao.queryCoinRewardStatus(TaskType.TASK_ALL.names, object : DataCallback<CoinRewards> {
            override fun onSuccess(data: CoinRewards?) {
                // Reward states are merged into the same Tasks object that showTasks later reads.
                FlowerTaskHelper.syncTaskData(tasks, data)
                loadTimeReward()
            }

            override fun onFailure(exception: HttpFailedException?) {
                // A failed reward query still goes on to the time reward, so the lists get shown
                // either way.
                loadTimeReward()
            }
        })
    }

    /** The time reward can be claimed when available, else it counts down to the next one. */
    private fun loadTimeReward() {
        // Version 2 matches what claim() sends to receivePeriodReward.
        taskCenterHttpDao.queryPeriodReward(2, object : DataCallback<PeriodReward> {
            override fun onSuccess(data: PeriodReward?) {
                // Only the first entry counts; an empty or missing list leaves the time-reward
                // task as the server sent it.
                val reward = data?.data?.firstOrNull()
                tasks?.data?.tasks?.filter { it.name == TaskType.TASK_TIME_REWARD.names }?.forEach {
                    if (reward != null) {
                        it.coins = reward.rewardAmount
                        // Any avalible other than 0 marks the task both active and done, so its
                        // row can be claimed.
                        it.active = reward.avalible != 0
                        it.hasDone = reward.avalible != 0
                        // nextTimeStamp is in seconds: a reward due 90 s from now gives time_count
                        // 90, and one already due gives 0 rather than a negative count.
                        it.time_count = Math.max(0, reward.nextTimeStamp - System.currentTimeMillis() / 1000)
                    }
                }
                showTasks()
            }

            override fun onFailure(exception: HttpFailedException?) {
                showTasks()
            }
        })
    }

    private fun showTasks() {
        // Each FlowerTaskHelper call picks one group from the same task list and reads local
        // completion through taskCompletedService; privileges may be null.
        bindTasks(FlowerTaskHelper.getRookieTask(tasks, taskCompletedService, this),
            FlowerTaskHelper.getDailyTask(tasks, taskCompletedService),
            FlowerTaskHelper.getSpecialTask(tasks, taskCompletedService), tasks?.data?.privileges)
    }

    protected open fun bindTasks(rookie: List<Tasks.TasksBean>, daily: List<Tasks.TasksBean>,
                                 special: List<Tasks.TasksBean>, privileges: List<Tasks.PrivilegesBean>?) {
        // New adapters on every load, so each reload rebuilds the lists and registers this
        // activity for their clicks again.
        rookieList.adapter = RookieTasksAdapter(this, rookie).also { it.regisTaskClickLisenner(this) }
        dailyList.adapter = DailyTasksAdapter(this, daily).also { it.regisTaskClickLisenner(this) }
        specialList.adapter = SpecialTasksAdapter(this, special).also { it.regisTaskClickLisenner(this) }
        privilegeList.adapter = CoinsPrivilegeAdapter(this, privileges)
    }

    /** The seven check-in days with their coins, the checked ones selected. */
    private fun showSignDays(checkIn: CheckInInfo?) {
        // Cleared first because this runs twice per load, once empty and once with the answer, and
        // the days must not stack.
        signDaysLayout.removeAllViews()
        val subTasks = checkIn?.extra?.subTasks
        // The i-th sub-task of the check-in answer marks the i-th day; a missing entry leaves that
        // day unselected.
        TaskSignDayType.values().forEachIndexed { i, day ->
            val dayText = layoutInflater.inflate(R.layout.item_task_center_sign_day, signDaysLayout, false) as TextView
            // For example, the seventh day shows index 7 and 100 coins.
            dayText.text = getString(R.string.task_center_sign_day, day.index, day.rewards)
            dayText.isSelected = subTasks?.getOrNull(i)?.isCompleted == true
            signDaysLayout.addView(dayText)
        }
        // Checked in means a positive upper limit has been reached, e.g. completedCount 1 of
        // upperLimitCount 1; a null status or a limit of 0 leaves the button active.
        val signed = checkIn != null && checkIn.upperLimitCount > 0 && checkIn.completedCount >= checkIn.upperLimitCount
        signText.isEnabled = !signed
        signText.setText(if (signed) R.string.task_center_signed else R.string.task_center_sign)
    }

    private fun signIn() {
        // Recorded before the login check so signed-out taps count too; childCount is the seven
        // days drawn by showSignDays.
        TaskCenterDataRecordHelper.recordTaskEnterCheckin(signDaysLayout.childCount, UserManager.getInstance().isLogin)
        if (!UserManager.getInstance().isLogin) {
            Navigator.openLogin(this)
            return
        }
        // A check-in is sent as the daily-sign task with empty extra info.
        taskCenterHttpDao.summitTask(TaskType.TASK_DAILY_SIGN.names, "", object : DataCallback<TaskResult> {
            override fun onSuccess(data: TaskResult?) {
                val task = data?.task
                if (task != null) {
                    // The day of a successful check-in is kept under TASK_CENTER_TODAY_SIGN in the
                    // shared task-center settings.
                    TaskCenterPreferences.getInstance().putString("TASK_CENTER_TODAY_SIGN", TimeZoneUtils.getCurrentDate())
                    onCoinsGot(task.rewardPoint)
                } else {
                    // An answer without a task is treated as a failure.
                    toast(R.string.https_request_error)
                }
            }

            override fun onFailure(exception: HttpFailedException?) {
                toast(R.string.https_request_error)
            }
        })
    }

    private fun showRules() {
        val popup = rulesPopup ?: TaskRulesPopup(this).also { rulesPopup = it }
        popup.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        // The rules come from a page bundled with the app, not from the server.
        popup.show(getString(R.string.task_center_rules), RULES_URL, TaskRulesPopup.TYPE_TODAY_COINS)
    }

    /**
     * The three go names all lead to go(); level and coins are not used there.
     */
    override fun onGo(name: String?, level: Int, coins: Int) = go(name)

    override fun onTaskGo(name: String?, level: Int, coins: Int) = go(name)

    override fun onGoClick(name: String?, level: Int, coins: Int) = go(name)

    /**
     * The four claim names all lead to claim() with the same arguments.
     */
    override fun onEarn(name: String?, level: Int, coins: Int) = claim(name, level, coins)

    override fun onTaskEarn(name: String?, level: Int, coins: Int) = claim(name, level, coins)

    override fun onEarnClick(name: String?, level: Int, coins: Int) = claim(name, level, coins)

    override fun onClaimClick(name: String?, level: Int, coins: Int) = claim(name, level, coins)

    /** Signs in, turns the push reminder on, or sends the user back to walk for the others. */
    private fun go(name: String?) {
        // Any other task, such as a step goal, closes the task center so the user can go and do
        // it.
        when (name) {
            TaskType.TASK_USER_FIRST_LOGIN.names -> Navigator.openLogin(this)
            TaskType.TASK_OPEN_PUSH.names -> {
                // Sets the push reminder through the service, then reloads so the lists show the
                // change.
                taskCompletedService?.setTaskEnabled(true)
                loadTasks()
            }
            else -> finish()
        }
    }

    /** level is the grade claimed for combo and level tasks, 0 for the others. */
    private fun claim(name: String?, level: Int, coins: Int) {
        // Every claim needs a login; signed out, it opens login and sends nothing.
        if (!UserManager.getInstance().isLogin) {
            Navigator.openLogin(this)
            return
        }
        // The time reward is claimed through the period-reward call; every other task goes through
        // receiveCoinReward with level as the times argument.
        if (name == TaskType.TASK_TIME_REWARD.names) {
            taskCenterHttpDao.receivePeriodReward(2, object : DataCallback<PeriodRewardResult> {
                override fun onSuccess(data: PeriodRewardResult?) {
                    // The dialog shows the server's amount, or the button's coins when the answer
                    // has none; a non-zero error code reloads the lists instead.
                    if (data != null && data.errorCode == 0) onCoinsGot(data.data?.rewardAmount ?: coins) else loadTasks()
                }

                override fun onFailure(exception: HttpFailedException?) {
                    // A network failure only shows a toast and leaves the lists as they are.
                    toast(R.string.https_request_error)
                }
            })
            return
        }
        taskCenterHttpDao.receiveCoinReward(name, level, object : DataCallback<CommonBean> {
            override fun onSuccess(data: CommonBean?) {
                // 77002: given before (a second tap); the lists are loaded again and show it earned.
                if (data != null && data.error_code == 0) onCoinsGot(coins) else loadTasks()
            }

            override fun onFailure(exception: HttpFailedException?) {
                // As with the time reward, a failure only shows a toast.
                toast(R.string.https_request_error)
            }
        })
    }

    /**
     * Open so a subclass can change what a reward shows.
     */
    protected open fun onCoinsGot(coins: Int) {
        // Any reward, check-in included, marks today under TASK_CENTER_TODAY_GET_COINS.
        TaskCenterPreferences.getInstance().putString("TASK_CENTER_TODAY_GET_COINS", TimeZoneUtils.getTodayDate())
        getCoinDialog?.release()
        val dialog = GetCoinDialog(this).setTitleRes(R.string.task_center_coins_got)
            .setPrizeText(getString(R.string.task_center_coins_get, coins))
            .setConfirmText(R.string.ok)
        // The flower variant of the dialog is used only when this screen is a
        // TaskCenterOptActivity.
        dialog.setFlowerTask(this is TaskCenterOptActivity)
        // Cancelling only dismisses the dialog.
        dialog.setCancelListener(DialogCallbacks.OnCancelCallback<GetCoinDialog> { it.dismiss() })
        dialog.showWithTracking()
        getCoinDialog = dialog
        // Reloading after each reward turns the claimed button to earned.
        loadTasks()
    }

    protected fun toast(text: Int) {
        // The application context is used so the toast does not hold this activity.
        Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * A page among the app's assets, handed to TaskRulesPopup to load.
         */
        private const val RULES_URL = "file:///android_asset/task_center_rules.html"
    }
}
