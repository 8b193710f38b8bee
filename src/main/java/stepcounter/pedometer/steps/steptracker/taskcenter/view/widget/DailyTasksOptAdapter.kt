/*
 * Shows a list of task beans as RecyclerView rows, each with a name, a coin amount and one action
 * button whose text, colors and visibility follow login state and the task's done/earned flags.
 * Each bind first resets the reused row, then applies login and flag styling, then per-type
 * overrides. The time-reward type may start a countdown kept on the view holder, which switches
 * the button to claim when it ends. Button taps are routed by the same flags to the registered
 * listener and to record calls, with claims needing a network.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks
import stepcounter.pedometer.steps.steptracker.utils.NetworkUtils
import stepcounter.pedometer.steps.steptracker.taskcenter.utils.TimeRewardCounter

/**
 * itemList may be null; the adapter then reports zero rows and binds nothing.
 */
class DailyTasksOptAdapter(var mContext: Context, var itemList: List<Tasks.TasksBean>?) : RecyclerView.Adapter<DailyTasksOptAdapter.MyViewHolder>() {

    /**
     * Stays null until regisTaskClickLisenner is called, and again after unRegisTaskClickLisenner;
     * while null, taps still record events and show toasts but reach no listener.
     */
    private var taskClickListener: ITaskClickLisenner? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks_opt, parent, false)
        return MyViewHolder(view)
    }


    fun regisTaskClickLisenner(listener: ITaskClickLisenner) {
        taskClickListener = listener
    }

    fun unRegisTaskClickLisenner() {
        taskClickListener = null
    }

    /**
     * Returns null for a null or empty list or an index outside 0 until size, so onBindViewHolder
     * leaves such a row as it was.
     */
    private fun getItem(i: Int): Tasks.TasksBean? {
        var taskItem: Tasks.TasksBean? = null
        itemList?.let {
            if (!it.isEmpty() && i >= 0 && i < it.size) {
                taskItem = it[i]
            }
        }
        return taskItem
    }

    override fun onBindViewHolder(holder: MyViewHolder, i: Int) {
        val taskItem = getItem(i)
        taskItem?.let { task ->
            holder.tvTaskCenterGo.setTextColor(Color.parseColor("#FFFFFF"))
            holder.timeRewardCounter?.stop()
            holder.timeRewardCounter = null
            holder.completedRelativeLayout.visibility = View.GONE
            holder.tvTaskCenterGo.visibility = View.VISIBLE
            // 未登录用户
            if (!UserManager.getInstance().isLogin()) {
                // Logged-out users always get go styling whatever hasDone or hasEarned say; the
                // type branches below may still override it.
                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)

                // 登录用户
            } else {
                // 已领取
                if (task.hasEarned) {
                    // Earned rows hide the button and show the completed layout, so the text set
                    // here is not visible unless a type branch shows the button again.
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earned)

                    // 任务完成：显示完成布局，隐藏按钮
                    holder.completedRelativeLayout.visibility = View.VISIBLE
                    holder.tvTaskCenterGo.visibility = View.GONE

                    // 可领取
                } else if (task.hasDone && !task.hasEarned) {
                    // Reached only when the task is done but not yet earned; this gold styling is
                    // the same claim look that the countdown's taskDone applies later.
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_claim)
                    holder.tvTaskCenterGo.setTextColor(Color.parseColor("#8c470d"))
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)

                    // 未完成
                } else {
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                }
            }


            // 按任务类型设置名称和金币
            when (task.name) {
                // The task name picks the branch; a name matching none of the four leaves the name
                // and coins views with whatever text the layout or an earlier bind left.
                TaskType.TASK_DAILY_TARGET.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_target)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, task.coins)
                }
                TaskType.TASK_COURSE_WORKOUT.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_workout)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, task.coins)
                }

                TaskType.TASK_TIME_REWARD.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_time_reward)
                    // A zero or negative coin count shows the fixed value 15 instead, e.g. coins 0
                    // gives the coins string formatted with 15, while coins 20 shows 20.
                    if (task.coins <= 0) {
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, 15)
                    } else {
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, task.coins)
                    }

                    // A pending countdown overrides the login styling above: even an earned row
                    // gets its button shown again and the completed layout hidden while time_count
                    // is positive and the task is not active.
                    if (task.time_count > 0 && !task.active) {
                        holder.tvTaskCenterGo.setTextColor(Color.parseColor("#00bea2"))
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_borders_blue_green_redius_16)

                        holder.completedRelativeLayout.visibility = View.GONE
                        holder.tvTaskCenterGo.visibility = View.VISIBLE

                        holder.timeRewardCounter?.let {
                            it.stop()
                        }
                        // A fresh counter is created on every such bind and stored on the holder,
                        // so the reset at the top of the next bind and the click handler below can
                        // both see it.
                        holder.timeRewardCounter = TimeRewardCounter()
                        holder.timeRewardCounter?.let {
                            it.start(task.time_count, object : TimeRewardCounter.CounterCallback {
                                override fun updateTaskTimeLeft(timeLeftStr: String, timeCount: Long) {
                                    // Each tick replaces the button text with the counter's
                                    // formatted remaining time.
                                    holder.tvTaskCenterGo.text = timeLeftStr
                                }

                                override fun taskDone() {
                                    // Sets hasDone on the shared bean, so the click handler of
                                    // this bind, which captures the same bean, takes the claim
                                    // branch from now on, and a later bind shows claim styling.
                                    task.hasDone = true
                                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_claim)
                                    holder.tvTaskCenterGo.setTextColor(Color.parseColor("#8c470d"))
                                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                                }
                            })
                        }
                    } else if (task.hasEarned && !task.active) {
                        if (task.hasEarned) {
                            // Earned and not active: the button gets the earned text on the white
                            // shape, while the completed layout set by the logged-in branch stays
                            // as it is.
                            holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earned)
                            holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                        }

                    } else {
                        // Any other time-reward state, such as an active task or a zero time_count
                        // that is not earned, gets claim styling, including for logged-out users.
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_claim)
                        holder.tvTaskCenterGo.setTextColor(Color.parseColor("#8c470d"))
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                    }
                }

                TaskType.TASK_WATCH_FEEDS.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_watch_feeds)
                    // Watch-feeds rows always show the fixed coin value 2 and go styling, whatever
                    // the login state or flags; taps are still routed by hasDone and hasEarned.
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, 2)
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                    holder.tvTaskCenterGo.setTextColor(Color.parseColor("#FFFFFF"))
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                }
            }

            // Replaced on every bind so it captures this position's bean and holder; the branches
            // are tested in order, so a waiting time-reward task never reaches the go or claim
            // paths.
            holder.tvTaskCenterGo.setOnClickListener {
                // A time-reward task with a counter attached and not yet active only shows the
                // waiting toast. Once taskDone() has set hasDone, the tap follows the claim path
                // instead.
                if (task.name == TaskType.TASK_TIME_REWARD.names
                        && holder.timeRewardCounter != null
                        && !task.active
                        && !task.hasDone) {
                    Toast.makeText(mContext, mContext.getString(R.string.task_time_reward_waiting), Toast.LENGTH_SHORT).show()
                    TaskCenterDataRecordHelper.recordTaskDailyRookieTask("go", UserManager.getInstance().isLogin(), task.name)
                } else if (!task.hasDone) {
                    // Unfinished tasks forward the name, a constant 0 and the coin count to the
                    // listener as a go action.
                    taskClickListener?.onGoClick(task.name, 0, task.coins)
                    TaskCenterDataRecordHelper.recordTaskDailyRookieTask("go", UserManager.getInstance().isLogin(), task.name)
                } else if (task.hasDone && !task.hasEarned) {
                    // The earn event is recorded before the network check, so it is logged even
                    // when the claim is then refused offline.
                    TaskCenterDataRecordHelper.recordTaskDailyRookieTask("earn", UserManager.getInstance().isLogin(), task.name)
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        taskClickListener?.onClaimClick(task.name, 0, task.coins)
                    } else {
                        // The application context is used for this toast, while the waiting toast
                        // above uses mContext directly.
                        Toast.makeText(mContext.applicationContext, mContext.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Tasks already done and earned only record the tap; no listener method is
                    // called.
                    TaskCenterDataRecordHelper.recordTaskDailyRookieTask("earned", UserManager.getInstance().isLogin(), task.name)
                }
            }

            /**
             * 最后一项隐藏底部分隔视图
             */

            if (i == itemCount - 1) {
                // itemCount reflects the list size at bind time, so only the row bound at the last
                // position hides its divider.
                holder.bottomView.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return itemList?.size ?: 0
    }

    /**
     * Looks up the row's views once per inflated layout; the countdown reference lives here so
     * each later bind of the same holder can stop it.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTaskCenterName: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val tvTaskCenterCoins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val tvTaskCenterGo: TextView = itemView.findViewById(R.id.tv_task_center_go)
        val completedRelativeLayout: RelativeLayout = itemView.findViewById(R.id.rl_tasks_completed)
        val bottomView: View = itemView.findViewById(R.id.view_tasks_bottom_line)
        var timeRewardCounter: TimeRewardCounter? = null
    }
}
