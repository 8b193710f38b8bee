/*
 * Shows task entries in a list, one row each with a name, a coin count and a button whose label,
 * background and visibility follow the user's login state and the task's progress flags. Binding
 * reads each row from the nullable item list. A click on the button records an event through
 * TaskCenterDataRecordHelper and then may pass the task name and coins to the listener set through
 * regisTaskClickLisenner. While no listener is set, clicks are still recorded but nothing is
 * forwarded.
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

/**
 * itemList may be null; getItemCount then returns 0 and no row is bound.
 */
class RookieTasksOptAdapter(var mContext: Context, var itemList: List<Tasks.TasksBean>?) :
    RecyclerView.Adapter<RookieTasksOptAdapter.MyViewHolder>() {

    /**
     * Shared by every row's click handler, which reads it when the click happens rather than at
     * bind time.
     */
    private var taskClickListener: ITaskClickLisenner? = null

    /**
     * A later call replaces the earlier listener; it should be set before clicks can occur for
     * onGoClick and onEarnClick to be delivered.
     */
    fun regisTaskClickLisenner(listener: ITaskClickLisenner) {
        this.taskClickListener = listener
    }

    fun unRegisTaskClickLisenner() {
        this.taskClickListener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks_opt, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Rows are recycled; bind resets the go button's visibility and text colour and the completed
     * overlay, but any other view state an earlier bind set stays on a reused holder.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItem returns null for a position outside the list, and the let block then skips the
        // whole bind.
        val bean = getItem(position)
        bean?.let {
            holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, bean.coins)
            holder.completedRelativeLayout.visibility = View.GONE
            holder.tvTaskCenterGo.visibility = View.VISIBLE
            holder.tvTaskCenterGo.setTextColor(holder.goTextColors)
            // The login check comes first, so a logged-out user always sees the go label, even for
            // a finished task; for a logged-in user with hasDone=true, hasEarned=false and
            // rewarded_times=0, the first two tests fail and the claim branch is taken.
            if (!UserManager.getInstance().isLogin()) {
                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            } else if (bean.hasEarned || bean.rewarded_times >= 1) {
                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earned)
                holder.completedRelativeLayout.visibility = View.VISIBLE
                holder.tvTaskCenterGo.visibility = View.GONE
            } else if (bean.hasDone && !bean.hasEarned) {
                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_claim)
                holder.tvTaskCenterGo.setTextColor(Color.parseColor("#8c470d"))
                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
            } else {
                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            }
            // A name matching none of these three leaves the name text as a reused holder last had
            // it.
            when (bean.name) {
                TaskType.TASK_USER_FIRST_LOGIN.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_rookie_login)
                }
                TaskType.TASK_SET_STATURE.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_rookie_stature)
                }
                TaskType.TASK_OPEN_PUSH.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_rookie_push)
                }
            }
            // The handler captures this row's bean and picks its branch from hasDone and hasEarned
            // only, not from login state or rewarded_times.
            holder.tvTaskCenterGo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!bean.hasDone) {
                        taskClickListener?.onGoClick(bean.name, 0, bean.coins)
                        TaskCenterDataRecordHelper.recordTaskDailyRookieTask(
                            "go",
                            UserManager.getInstance().isLogin(),
                            bean.name
                        )
                    } else if (bean.hasDone && !bean.hasEarned) {
                        TaskCenterDataRecordHelper.recordTaskDailyRookieTask(
                            "earn",
                            UserManager.getInstance().isLogin(),
                            bean.name
                        )
                        // The earn event is recorded before this check, so it is recorded even
                        // when the toast is shown instead of forwarding.
                        if (NetworkUtils.isNetworkAvailable(mContext)) {
                            taskClickListener?.onEarnClick(bean.name, 0, bean.coins)
                        } else {
                            Toast.makeText(
                                mContext.applicationContext, mContext.getString(R.string.network_is_not_working_yet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        TaskCenterDataRecordHelper.recordTaskDailyRookieTask(
                            "earned",
                            UserManager.getInstance().isLogin(),
                            bean.name
                        )
                    }
                }
            })

            // Only the last position hides its bottom line.
            if (position == itemCount - 1) {
                holder.bottomView.visibility = View.GONE
            }
        }
    }

    override fun getItemCount(): Int {
        return itemList?.size ?: 0
    }

    private fun getItem(i: Int): Tasks.TasksBean? {
        itemList?.let {
            // Guards both negative positions and positions at or past the list size.
            if (i in 0 until it.size) {
                return it[i]
            }
        }
        return null
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTaskCenterName: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val tvTaskCenterCoins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val tvTaskCenterGo: TextView = itemView.findViewById(R.id.tv_task_center_go)
        /**
         * Keeps the text colours the layout gave the button, so each bind can restore them after
         * the claim branch set its own colour.
         */
        val goTextColors = tvTaskCenterGo.textColors
        val completedRelativeLayout: RelativeLayout = itemView.findViewById(R.id.rl_tasks_completed)
        val bottomView: View = itemView.findViewById(R.id.view_tasks_bottom_line)

    }
}
