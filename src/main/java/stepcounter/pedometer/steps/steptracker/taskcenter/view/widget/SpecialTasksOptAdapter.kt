/*
 * Shows the special tasks of the task center as RecyclerView rows and handles taps on each row's
 * action button. It handles two task kinds: one capped at nine levels and one capped at seven. For
 * each row, onBindViewHolder caps rewarded_times into a local grade and marks item.hasEarned. It
 * then uses the login state and a comparison of grade with item.grade to choose one of four
 * states: logged-out go, fully earned, claimable, or go toward the next level. The click listener
 * reads the button label that the bind set, and the label decides whether a go or claim event is
 * forwarded to the registered ITaskClickLisenner. Each tap is also recorded through
 * TaskCenterDataRecordHelper.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
 * A null itemList counts as empty. mContext is used to inflate rows, read strings, check the
 * network and show the toast.
 */
class SpecialTasksOptAdapter(var mContext: Context, var itemList: List<Tasks.TasksBean>?) : RecyclerView.Adapter<SpecialTasksOptAdapter.MyViewHolder>() {

    /**
     * Stays null until regisTaskClickLisenner is called. While it is null, taps are only recorded
     * and nothing is forwarded.
     */
    private var taskClickListener: ITaskClickLisenner?= null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Passing false for attachToRoot lets RecyclerView add the row to the parent itself.
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks_2_opt, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null list or a position out of range skips the whole bind, so the row keeps whatever
        // an earlier bind put there.
        var item = getItem(position) ?: return

        // The click listener below captures this local, so a claim uses the grade computed at bind
        // time, not a fresh value.
        var grade : Int = 0

        // Holders are recycled, so the earned layout is hidden and the button shown again before
        // any branch runs.
        holder.completedRelativeLayout.visibility = View.GONE
        holder.tvTaskCenterGo.visibility = View.VISIBLE

        // A name that matches neither case leaves the name, icon and coins untouched, but the
        // click listener is still attached.
        when (item.name) {
            TaskType.TASK_LIGHT_UP_BADGE.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_light_badge)

                // Caps the count at nine. For example, rewarded_times 12 gives grade 9 and
                // rewarded_times 4 gives grade 4.
                grade = if (item.rewarded_times >= 9) 9 else item.rewarded_times
                // This writes to the shared bean during binding, so hasEarned reflects the most
                // recent bind of this item.
                item.hasEarned = grade >= 9
                // The login check comes first. A logged-out user sees go with the base item.coins
                // even when grade is 9.
                if (!UserManager.getInstance().isLoggedIn()) {
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_go))
                    holder.tvTaskCenterGo.setTextColor(Color.WHITE)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, item.coins)
                    holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_01)
                } else if (grade == 9) {
                    // The label is still set here. Its text matches neither go nor claim, so a tap
                    // on it falls into the earned branch of the listener.
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_earned))
                    // Only the earned branches show completedRelativeLayout and hide the button.
                    // Both are restored at the start of every bind.
                    holder.completedRelativeLayout.visibility = View.VISIBLE
                    holder.tvTaskCenterGo.visibility = View.GONE
                    // This sets the image source, replacing any image set by an earlier bind.
                    holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_09)
                    // For the final level, the coin amount is item.coins plus 80, because (9 - 1)
                    // * 10 is added.
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, grade))
                } else if (grade < item.grade) {
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_claim))
                    holder.tvTaskCenterGo.setTextColor(Color.parseColor("#8c470d"))
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                    // grade n shows icon number n + 1, so grade 2 shows c_combo_03. Grades outside
                    // 0 to 8 leave the icon as it was.
                    when (grade) {
                        0 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_01)
                        1 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_02)
                        2 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_03)
                        3 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_04)
                        4 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_05)
                        5 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_06)
                        6 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_07)
                        7 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_08)
                        8 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_09)
                        else -> {
                        }
                    }
                    // Shows the reward for the next unclaimed level. With grade 2 that is level 3,
                    // so item.coins + 20.
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, grade + 1))
                } else {
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_go))
                    holder.tvTaskCenterGo.setTextColor(Color.WHITE)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    // In this branch the icon comes from item.grade, not from grade.
                    when (item.grade) {
                        0 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_01)
                        1 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_02)
                        2 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_03)
                        3 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_04)
                        4 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_05)
                        5 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_06)
                        6 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_07)
                        7 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_08)
                        8 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.c_combo_no_09)
                        else -> {
                        }
                    }
                    // Shows the reward for the level after item.grade, for example item.coins + 10
                    // when item.grade is 1.
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, item.grade + 1))
                }
            }

            // Follows the same four-state layout as the badge task, capped at seven. The same
            // t_walking_level_s icons are used for claim and go.
            TaskType.TASK_STEP_LEVEL.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_daily_step_level)


                // For example, rewarded_times 9 is capped to 7 and marks the task earned;
                // rewarded_times 3 stays 3.
                grade = if (item.rewarded_times >= 7) 7 else item.rewarded_times
                item.hasEarned = grade >= 7

                if (!UserManager.getInstance().isLoggedIn()) {
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_go))
                    holder.tvTaskCenterGo.setTextColor(Color.WHITE)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, item.coins)
                    holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_1)
                } else if (grade == 7) {
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_earned))
                    holder.completedRelativeLayout.visibility = View.VISIBLE
                    holder.tvTaskCenterGo.visibility = View.GONE
                    holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_1)
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, grade))
                } else if (grade < item.grade) {
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_claim))
                    holder.tvTaskCenterGo.setTextColor(Color.parseColor("#8c470d"))
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                    when (grade) {
                        0 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_1)
                        1 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_2)
                        2 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_3)
                        3 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_4)
                        4 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_5)
                        5 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_6)
                        6 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_7)
                        else -> {
                        }
                    }
                    // Shows the reward for level grade + 1.
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, grade + 1))
                } else {
                    holder.tvTaskCenterGo.setText(mContext.getString(R.string.task_center_btn_go))
                    holder.tvTaskCenterGo.setTextColor(Color.WHITE)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                    // The icon is chosen from item.grade. Values outside 0 to 6 leave the icon
                    // unchanged.
                    when (item.grade) {
                        0 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_1)
                        1 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_2)
                        2 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_3)
                        3 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_4)
                        4 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_5)
                        5 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_6)
                        6 -> holder.imgVTaskCenterIcon.setImageResource(R.drawable.t_walking_level_s_7)
                        else -> {
                        }
                    }
                    // Shows the reward for the level after item.grade.
                    holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, getGradeCoins(item.coins, item.grade + 1))
                }

            }
        }

        // The action is chosen by the text currently shown on the button
        holder.tvTaskCenterGo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The current label is read at tap time and compared with the same string
                // resources that onBindViewHolder used.
                val text = holder.tvTaskCenterGo.text.toString()
                val lightUpBadgeBtnClaim = mContext.getString(R.string.task_center_btn_claim)
                val lightUpBadgeBtnGo = mContext.getString(R.string.task_center_btn_go)
                if (TextUtils.equals(text, lightUpBadgeBtnGo)) {
                    if (null != taskClickListener) {
                        // Go passes item.grade + 1 and the unscaled base coins. Claim, below,
                        // passes grade + 1 and the scaled amount.
                        taskClickListener!!.onGoClick(item.name, item.grade + 1, item.coins)
                    }
                    TaskCenterDataRecordHelper.recordTaskSpecialTask("go", UserManager.getInstance().isLoggedIn(), item.name, item.rewarded_times)
                } else if (TextUtils.equals(text, lightUpBadgeBtnClaim)) {
                    // The event is recorded before the network check, so a claim tap is logged
                    // even when offline.
                    TaskCenterDataRecordHelper.recordTaskSpecialTask("earn", UserManager.getInstance().isLoggedIn(), item.name, item.rewarded_times)
                    // Without a network connection, the claim is not forwarded and only the toast
                    // is shown.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        if (null != taskClickListener) {
                            // For example, with base coins 50 and grade 2, this passes level 3 and
                            // 50 + 20 = 70 coins.
                            taskClickListener!!.onClaimClick(item.name, grade + 1, getGradeCoins(item.coins, grade + 1))
                        }
                    } else {
                        // The application context is used for the toast rather than mContext.
                        Toast.makeText(mContext.applicationContext, mContext.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Any label other than go or claim, such as the earned text, is only recorded.
                    TaskCenterDataRecordHelper.recordTaskSpecialTask("earned", UserManager.getInstance().isLoggedIn(), item.name, item.rewarded_times)
                }
            }
        })
        // The last row hides its bottom line.
        if (position == getItemCount() - 1) {
            holder.bottomView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 when itemList is null.
        return if (itemList != null) itemList!!.size else 0
    }

    private fun getItem(position: Int): Tasks.TasksBean? {
        // The bounds check lets onBindViewHolder skip positions that are no longer in the list.
        if (itemList != null && position >= 0 && position < itemList!!.size) {
            return itemList!!.get(position)
        }
        return null
    }

    /**
     * The adapter holds only one listener at a time, and a later call replaces the earlier one.
     */
    fun regisTaskClickLisenner(listener: ITaskClickLisenner) {
        this.taskClickListener = listener
    }

    /**
     * Clears the listener. After this, taps are still recorded but nothing is forwarded.
     */
    fun unRegisTaskClickLisenner() {
        this.taskClickListener = null
    }

    // Each level above the first adds 10 coins to the base reward
    private fun getGradeCoins(minCoins: Int, currentLevel: Int): Int {
        // For example, minCoins 50 at currentLevel 3 gives 50 + 2 * 10 = 70, and currentLevel 1
        // gives the base 50.
        return minCoins + (currentLevel - 1) * 10
    }

    /**
     * Looks up each child view once when the holder is created, so binds reuse the references.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgVTaskCenterIcon: ImageView = itemView.findViewById(R.id.imgv_task_center_icon)
        val tvTaskCenterName: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val tvTaskCenterCoins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val tvTaskCenterGo: TextView = itemView.findViewById(R.id.tv_task_center_go)
        val completedRelativeLayout: RelativeLayout = itemView.findViewById(R.id.rl_tasks_completed)
        val bottomView: View = itemView.findViewById(R.id.view_tasks_bottom_line)
    }
}
