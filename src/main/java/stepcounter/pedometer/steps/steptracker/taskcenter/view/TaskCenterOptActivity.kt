/*
 * Extends TaskCenterActivity with a flower header above the task lists and its own task adapters.
 * onCreate looks up the header views and sets up the rule tip. loadTasks runs the base load,
 * records a page view and, for a logged-in user only, asks for today's flower status. A reply with
 * a status goes to showFlower, which fills the header, compares the status with the level and dead
 * flag saved in TaskCenterPreferences to choose at most one popup, then saves the new status for
 * the next visit. bindTasks puts the opt adapters on the inherited lists.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.base.TaskCenterPreferences
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.FlowerTaskStatusBean
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.api.callback.DataCallback
import stepcounter.pedometer.steps.steptracker.taskcenter.other.network.data.dao.exception.HttpFailedException
import stepcounter.pedometer.steps.steptracker.taskcenter.other.util.TimeZoneUtils
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.DailyTasksOptAdapter
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.FlowerReliefPopup
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.FlowerUpgradePopup
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.RookieTasksOptAdapter
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.SpecialTasksOptAdapter
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.TaskOptRuleView
import stepcounter.pedometer.steps.steptracker.taskcenter.view.widget.UseCoinsToOptAdapter
import stepcounter.pedometer.steps.steptracker.utils.NetworkUtils

/**
 * The flower task center (A/B groups 1 and 2): the task center with the flower on top. Each
 * collected coin bubble waters the flower; a level reached since the last visit, or a flower come
 * back to life, is celebrated with a popup.
 */
class TaskCenterOptActivity : TaskCenterActivity() {
    private lateinit var levelText: TextView
    private lateinit var expBar: ProgressBar
    private lateinit var waterText: TextView

    override val layoutId: Int = R.layout.activity_task_center_opt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        levelText = findViewById(R.id.tv_flower_level)
        expBar = findViewById(R.id.pb_flower_exp)
        waterText = findViewById(R.id.tv_flower_water)
        val ruleContent = findViewById<RelativeLayout>(R.id.rl_flower_rule)
        val ruleIcon = findViewById<ImageView>(R.id.iv_task_center_rule)
        TaskOptRuleView(ruleContent, ruleIcon).initRuleView()
        ruleContent.setOnClickListener {
            // A tap on the tip stores that the help tip was clicked, hides the tip, and passes the
            // tap to the icon with performClick, so the icon's own click handling runs as well.
            TaskCenterPreferences.getInstance().putBoolean("FLOWER_TASK_RULE_HELP_TIP_CLICK", true)
            ruleContent.visibility = View.GONE
            ruleIcon.performClick()
        }
    }

    override fun loadTasks() {
        super.loadTasks()
        // The page view is recorded whether or not the user is logged in; only the flower query
        // needs a login, so a logged-out user's header is never filled.
        val login = UserManager.getInstance().isLogin
        TaskCenterDataRecordHelper.recordTaskFlowerPV(TaskCenterDataRecordHelper.SHOW, NetworkUtils.isNetworkAvailable(this))
        if (!login) return
        // Failures are dropped with no retry, and a null reply or null taskStatus is ignored, so
        // the header keeps whatever it showed before.
        taskCenterHttpDao.queryFlowerTaskStatus(TimeZoneUtils.getCurrentDate(), object : DataCallback<FlowerTaskStatusBean> {
            override fun onSuccess(data: FlowerTaskStatusBean?) {
                data?.taskStatus?.let { showFlower(it) }
            }

            override fun onFailure(exception: HttpFailedException?) {
            }
        })
    }

    private fun showFlower(status: FlowerTaskStatusBean.DataBean) {
        levelText.text = getString(R.string.task_center_flower_level, status.level)
        // max is set before progress because ProgressBar clamps progress to the current max; in
        // the other order, 150 of 200 exp could be cut to an older max of 100.
        expBar.max = status.levelMaxExp
        expBar.progress = status.levelCurrentExp
        waterText.text = getString(R.string.task_center_flower_water, status.todayWaterCount)
        val prefs = TaskCenterPreferences.getInstance()
        val anchor = window.decorView
        // A level-up needs a saved level of at least 1 that is below the new one: saved 2 and now
        // 3 shows the upgrade popup, while the default 0 on a first visit shows nothing. A revival
        // is a flower saved as dead that now has isDead 0. Only one popup shows per reply, and the
        // level-up wins.
        if (prefs.getInt(KEY_LEVEL, 0) in 1 until status.level) {
            FlowerUpgradePopup(this).show(anchor, status.level)
            TaskCenterDataRecordHelper.recordTaskFlowerLevelUp()
        } else if (prefs.getBoolean(KEY_DEAD, false) && status.isDead == 0) {
            FlowerReliefPopup(this).show(anchor)
            TaskCenterDataRecordHelper.recordTaskFlowerAlive()
        }
        // Saved on every reply, after the checks, so each change pops up once; a revival hidden by
        // a level-up is not shown later.
        prefs.putInt(KEY_LEVEL, status.level)
        prefs.putBoolean(KEY_DEAD, status.isDead != 0)
    }

    override fun bindTasks(rookie: List<Tasks.TasksBean>, daily: List<Tasks.TasksBean>,
                           special: List<Tasks.TasksBean>, privileges: List<Tasks.PrivilegesBean>?) {
        // Each task adapter gets this activity as its ITaskClickLisenner; the privilege adapter
        // registers none and may receive a null list.
        rookieList.adapter = RookieTasksOptAdapter(this, rookie).also { it.regisTaskClickLisenner(this) }
        dailyList.adapter = DailyTasksOptAdapter(this, daily).also { it.regisTaskClickLisenner(this) }
        specialList.adapter = SpecialTasksOptAdapter(this, special).also { it.regisTaskClickLisenner(this) }
        privilegeList.adapter = UseCoinsToOptAdapter(this, privileges)
    }

    companion object {
        // The flower as last shown here, to tell a level-up or a revival on the next visit.
        private const val KEY_LEVEL = "FLOWER_TASK_LEVEL"
        private const val KEY_DEAD = "FLOWER_TASK_DEAD"
    }
}
