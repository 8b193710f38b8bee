/*
 * Binds a list of special reward tasks to rows in a RecyclerView. There are two task kinds, badge
 * lighting and step level. Each row is shown as one of three button states, go, earn or earned,
 * chosen from the login status, the clamped reward count and the task's grade. The click handler
 * reads the button's text back to decide which state the row is in. It then either calls the
 * registered ITaskClickLisenner or only records the click through TaskCenterDataRecordHelper.
 * Rewards are priced per level by getGradeCoins.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.data.dao.http.UserManager
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.TaskType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks
import stepcounter.pedometer.steps.steptracker.utils.NetworkUtils

class SpecialTasksAdapter(
    var mContext: Context, var itemList: List<Tasks.TasksBean>?
) : RecyclerView.Adapter<SpecialTasksAdapter.MyViewHolder>() {
    /**
     * Optional callback for row clicks. While it is null, clicks are still recorded but no
     * onGoClick or onEarnClick is sent.
     */
    private var taskClickListener: ITaskClickLisenner? = null

    /**
     * Holds the four views of one row. They are looked up once, when the row is inflated, so later
     * binds reuse the same references.
     */
    class MyViewHolder : RecyclerView.ViewHolder {
        val imgVTaskCenterIcon: ImageView
        val tvTaskCenterName: TextView
        val tvTaskCenterCoins: TextView
        val tvTaskCenterGo: TextView

        constructor(itemView: View) : super(itemView) {
            imgVTaskCenterIcon = itemView.findViewById(R.id.imgv_task_center_icon)
            tvTaskCenterName = itemView.findViewById(R.id.imgv_task_center_name)
            tvTaskCenterCoins = itemView.findViewById(R.id.tv_task_center_coins)
            tvTaskCenterGo = itemView.findViewById(R.id.tv_task_center_go)
        }
    }

    /**
     * RecyclerView may call this again on a recycled holder. bindItem therefore resets the text,
     * backgrounds and click listener on each bind.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * The adapter keeps only one listener, so a later registration replaces the earlier one.
     */
    fun regisTaskClickLisenner(listener: ITaskClickLisenner) {
        this.taskClickListener = listener
    }

    /**
     * After this call, rows keep their click handlers, but those handlers only record clicks.
     */
    fun unRegisTaskClickLisenner() {
        this.taskClickListener = null
    }

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): SpecialTasksAdapter.MyViewHolder {
        // Inflates with attachToRoot set to false. RecyclerView attaches the row itself, while the
        // parent still supplies the layout params.
        return SpecialTasksAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks_2, parent, false))
    }

    private fun bindItem(holder: MyViewHolder, position: Int) {
        // getItem returns null for a null list or an out-of-range position. In that case the whole
        // bind is skipped.
        val item = getItem(position)
        if (item != null) {
            // Holds the reward count clamped to the task's maximum level. The click handler
            // captures it, so the earn callback uses the clamped value.
            var rewarded_times = 0
            // Item names that match neither task type set no text, icon or coins here. They still
            // get the click listener and the visible icon below.
            when (item.name) {
                TaskType.TASK_LIGHT_UP_BADGE.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_light_badge)
                    // Clamps the count to the badge maximum of 9; for example, 12 becomes 9. The
                    // clamped value also sets hasEarned on the shared bean, so the item is changed
                    // as a side effect of binding.
                    rewarded_times = if (item.rewarded_times >= 9) 9 else item.rewarded_times
                    item.hasEarned = rewarded_times >= 9
                    // The logged-out check comes before the reward checks. A logged-out user
                    // always sees the go state with the base coin amount, whatever the counts are.
                    if (!UserManager.getInstance().isLoggedIn()) {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, item.coins)
                        holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_01)
                    } else if (rewarded_times == 9) {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earned)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                        holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_09)
                        // At the cap, the price shown is for level 9, which is base plus 80 coins.
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, rewarded_times))
                    } else if (rewarded_times < item.grade) {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earn)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                        // The icon follows the number of rewards already collected. Values outside
                        // 0 to 8 leave the previous background in place.
                        when (rewarded_times) {
                            0 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_01)
                            1 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_02)
                            2 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_03)
                            3 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_04)
                            4 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_05)
                            5 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_06)
                            6 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_07)
                            7 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_08)
                            8 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_09)
                        }
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, rewarded_times + 1))
                    } else {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                        when (item.grade) {
                            0 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_01)
                            1 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_02)
                            2 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_03)
                            3 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_04)
                            4 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_05)
                            5 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_06)
                            6 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_07)
                            7 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_08)
                            8 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.c_combo_no_09)
                        }
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, item.grade + 1))
                    }
                }
                TaskType.TASK_STEP_LEVEL.names -> {
                    holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_step_level)
                    // Uses the same clamping and state order as the badge branch, but the cap is
                    // 7. At the cap the price is base plus 60 coins.
                    rewarded_times = if (item.rewarded_times >= 7) 7 else item.rewarded_times
                    item.hasEarned = rewarded_times >= 7
                    if (!UserManager.getInstance().isLoggedIn()) {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, item.coins)
                        holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                    } else if (rewarded_times == 7) {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earned)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_white_radius_8)
                        holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, rewarded_times))
                    } else if (rewarded_times < item.grade) {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earn)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                        when (rewarded_times) {
                            0 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                            1 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_2)
                            2 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_3)
                            3 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_4)
                            4 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_5)
                            5 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_6)
                            6 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_7)
                        }
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, rewarded_times + 1))
                    } else {
                        holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                        holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                        // Values of grade outside 0 to 6 leave the recycled holder's previous icon
                        // unchanged.
                        when (item.grade) {
                            0 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_1)
                            1 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_2)
                            2 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_3)
                            3 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_4)
                            4 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_5)
                            5 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_6)
                            6 -> holder.imgVTaskCenterIcon.setBackgroundResource(R.drawable.t_walking_level_s_7)
                        }
                        holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, item.grade + 1))
                    }
                }
            }

            // The state is taken from the displayed button text, not stored separately. Any change
            // to the texts set above must keep these string comparisons in step.
            holder.tvTaskCenterGo.setOnClickListener {
                // Read at click time, so it reflects the most recent bind of this holder.
                val go = holder.tvTaskCenterGo.text.toString()
                if (TextUtils.equals(go, mContext.getString(R.string.task_center_btn_go))) {
                    // The go callback passes the next grade and the base coin amount, not a
                    // level-adjusted price.
                    taskClickListener?.onGoClick(item.name, item.grade + 1, item.coins)
                    // The record call logs the raw item.rewarded_times, which may be above the
                    // clamp. The callbacks use the clamped value instead.
                    TaskCenterDataRecordHelper.recordTaskSpecialTask("go", UserManager.getInstance().isLoggedIn(), item.name, item.rewarded_times)
                } else if (TextUtils.equals(go, mContext.getString(R.string.task_center_btn_earn))) {
                    TaskCenterDataRecordHelper.recordTaskSpecialTask("earn", UserManager.getInstance().isLoggedIn(), item.name, item.rewarded_times)
                    // The earn callback needs a network connection. When offline, the user sees a
                    // toast and no callback is made, although the click has already been recorded.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // Passes the same level and price that were shown in the coins text for
                        // the earn state.
                        taskClickListener?.onEarnClick(item.name, rewarded_times + 1, getGradeCoins(item.coins, rewarded_times + 1))
                    } else {
                        Toast.makeText(mContext.applicationContext, mContext.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    TaskCenterDataRecordHelper.recordTaskSpecialTask("earned", UserManager.getInstance().isLoggedIn(), item.name, item.rewarded_times)
                }
            }
            // Set on every bind, so the icon is visible even on a holder that was hidden
            // elsewhere.
            holder.imgVTaskCenterIcon.visibility = View.VISIBLE
        }
    }

    // Each level above the first adds 10 coins to the base reward
    private fun getGradeCoins(minCoins: Int, currentLevel: Int): Int {
        // Works out as minCoins plus 10 for each level above 1. For example, minCoins 20 at level
        // 3 gives 20 + 10 × 2 = 40, and level 1 gives exactly minCoins. Level 0 would give 10 less
        // than the base.
        return minCoins + 10 * (currentLevel - 1)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView asks for no rows.
        return itemList?.size ?: 0
    }

    private fun getItem(pos: Int): Tasks.TasksBean? {
        // The size is read again through the nullable reference. That keeps the bounds check valid
        // for the mutable itemList property before the forced access below.
        return if (itemList != null && pos in 0 until (itemList?.size ?: 0)) {
            itemList!![pos]
        } else null
    }
}
