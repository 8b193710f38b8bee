/*
 * Binds a list of daily task records to rows, each with a task title, a coin reward and one action
 * button. The button's label and background come from the login state and from the record's
 * hasDone, hasEarned, active and time_count values. onBindViewHolder first clears any countdown
 * kept on the recycled holder, then styles the button, then sets text for each task name, and
 * finally installs a click handler that shows a waiting toast or reports a go, earn or earned
 * action. Clicks reach outside code only through the registered ITaskClickLisenner. A null list
 * shows as zero rows.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
 * mContext is used to inflate rows, resolve strings and show toasts. itemList is read on every
 * bind and count, so replacing it needs a matching notify call on the adapter before rows refresh.
 */
class DailyTasksAdapter(var mContext: Context, var itemList: List<Tasks.TasksBean>?) :
    RecyclerView.Adapter<DailyTasksAdapter.MyViewHolder>() {

    /**
     * This is null until regisTaskClickLisenner is called, and null again after
     * unRegisTaskClickLisenner. The click paths use safe calls, so taps with no listener only log.
     */
    private var taskClickListener: ITaskClickLisenner? = null

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTaskCenterName: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val tvTaskCenterCoins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val tvTaskCenterGo: TextView = itemView.findViewById(R.id.tv_task_center_go)
        /**
         * Holds the countdown started for the row's current bind, so a later bind of the same
         * recycled holder can stop it.
         */
        var timeRewardCounter: TimeRewardCounter? = null

    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Holders are reused, so without this stop a timer from an earlier item would keep writing
        // its time text into this row.
        holder.timeRewardCounter?.stop()
        holder.timeRewardCounter = null
        // A null list or an out-of-range position gives null, and the row keeps whatever it showed
        // last.
        val item = getItem(position)
        if (item != null) {
            // The color is reset on every bind because the time-reward branch below may set
            // another color, which would otherwise carry over to the next item bound here.
            holder.tvTaskCenterGo.setTextColor(Color.parseColor("#FFFFFF"))
            // Logged-out users get the go style here whatever the item's flags are. Only the
            // per-task branches below may replace it.
            if (!UserManager.getInstance().isLogin()) {
                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            } else {
                // Checks run in order: earned first, then done-but-not-earned, otherwise go.
                if (item.hasEarned) {
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earned)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                } else {
                    if (item.hasDone && !item.hasEarned) {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earn)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                    } else {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    }
                }
            }
            // A name that matches no case keeps the title and coins text from the item this holder
            // showed before.
            when (item.name) {
                TaskType.TASK_DAILY_TARGET.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_target)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, item.coins)
                }
                TaskType.TASK_COURSE_WORKOUT.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_workout)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, item.coins)
                }
                TaskType.TASK_TIME_REWARD.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_time_reward)
                    // A zero or negative coins value shows a fixed reward of 15. For example,
                    // coins = 0 shows the string formatted with 15, while coins = 20 shows 20.
                    if (item.coins <= 0) {
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, 15)
                    } else {
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, item.coins)
                    }
                    // A positive time_count with active false means a wait is pending. The button
                    // gets an outlined style, and its text is then set only by the counter's
                    // ticks.
                    if (item.time_count > 0 && !item.active) {
                        holder.tvTaskCenterGo.setTextColor(Color.parseColor("#00bea2"))
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_borders_blue_green_redius_16)
                        // Stop any countdown left from a previous bind before starting a new one
                        holder.timeRewardCounter?.stop()
                        holder.timeRewardCounter = TimeRewardCounter()
                        holder.timeRewardCounter?.start(item.time_count, object : TimeRewardCounter.CounterCallback {
                            override fun onTick(timeLeftStr: String, leftMillis: Long) {
                                holder.tvTaskCenterGo.text = timeLeftStr
                            }

                            // This sets hasDone on the bean taken from itemList, so the click
                            // handler and later binds treat the task as ready to earn.
                            override fun onFinish() {
                                item.hasDone = true
                                holder.tvTaskCenterGo.setTextColor(Color.parseColor("#FFFFFF"))
                                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earn)
                                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                            }
                        })
                    } else {
                        // With no pending wait, an earned and inactive item shows earned. Every
                        // other case, including active being true, shows the earn style.
                        if (item.hasEarned && !item.active) {
                            if (item.hasEarned) {
                                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earned)
                                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                            }
                        } else {
                            holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earn)
                            holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                        }
                    }
                }
                // Watch-feeds rows always show go with a fixed reward of 2, ignoring item.coins
                // and the styling chosen above.
                TaskType.TASK_WATCH_FEEDS.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_watch_feeds)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, 2)
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)

                }
            }

            // A new listener is set on every bind and captures this bind's item and holder,
            // replacing the handler left from the holder's previous item.
            holder.tvTaskCenterGo.setOnClickListener {
                // The waiting toast shows while a counter started for this bind has not yet
                // finished and active is false.
                if (item.name == TaskType.TASK_TIME_REWARD.names && holder.timeRewardCounter != null && !item.active && !item.hasDone) {
                    // This path logs a go record but does not call onGo.
                    Toast.makeText(mContext,
                        mContext.getString(R.string.task_time_reward_waiting),
                        Toast.LENGTH_SHORT).show()
                    TaskCenterDataRecordHelper.recordTaskDailyRookieTask("go",
                        UserManager.getInstance().isLogin(),
                        item.name)
                } else {
                    // A task that is not done goes to onGo with 0 as the second argument plus the
                    // item's coins, whether or not the user is logged in.
                    if (!item.hasDone) {
                        taskClickListener?.onGo(item.name, 0, item.coins)
                        TaskCenterDataRecordHelper.recordTaskDailyRookieTask("go",
                            UserManager.getInstance().isLogin(),
                            item.name)
                    } else {
                        if (item.hasDone && !item.hasEarned) {
                            TaskCenterDataRecordHelper.recordTaskDailyRookieTask("earn",
                                UserManager.getInstance().isLogin(),
                                item.name)
                            // The earn request is passed on only when a network connection exists.
                            // Otherwise a toast is shown, though the earn record has already been
                            // logged.
                            if (NetworkUtils.isNetworkConnected(mContext)) {
                                taskClickListener?.onEarn(item.name, 0, item.coins)
                            } else {
                                Toast.makeText(mContext.applicationContext,
                                    mContext.getString(R.string.network_is_not_working_yet),
                                    Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // A tap on an already-earned task only logs and calls no listener.
                            TaskCenterDataRecordHelper.recordTaskDailyRookieTask("earned",
                                UserManager.getInstance().isLogin(),
                                item.name)
                        }
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks, parent, false)
        return MyViewHolder(itemView)
    }

    fun regisTaskClickLisenner(listener: ITaskClickLisenner) {
        this.taskClickListener = listener
    }

    fun unRegisTaskClickLisenner() {
        this.taskClickListener = null
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    private fun getItem(pos: Int): Tasks.TasksBean? {
        val data = itemList
        // For a list of 3, positions 0, 1 and 2 return an item, while 3 or -1 return null.
        return if (data != null && pos in 0 until data.size) {
            data[pos]
        } else {
            null
        }
    }
}
