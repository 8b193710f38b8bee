/*
 * Displays a list of rookie tasks in a RecyclerView, where each row shows its coin reward, a title
 * chosen by task type, and an action button or a finished icon. The button's state comes from the
 * login state and each task's hasDone and hasEarned flags. A click is always recorded through
 * TaskCenterDataRecordHelper. A callback is sent to the listener only if one has been registered
 * with regisTaskClickLisenner and not yet cleared by unRegisTaskClickLisenner.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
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

/**
 * itemList may be null, in which case getItemCount returns 0 and no rows are bound.
 */
class RookieTasksAdapter(var mContext: Context, var itemList: List<Tasks.TasksBean>?): RecyclerView.Adapter<RookieTasksAdapter.MyViewHolder>() {

    /**
     * While this is null, clicks are still recorded, but the safe calls skip onTaskGo and
     * onTaskEarn.
     */
    private var taskClickListener: ITaskClickLisenner? = null

    fun regisTaskClickLisenner(listener: ITaskClickLisenner) {
        this.taskClickListener = listener
    }

    fun unRegisTaskClickLisenner() {
        this.taskClickListener = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, and the parent is
        // passed only so the layout params resolve.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_tasks, parent, false)
        return RookieTasksAdapter.MyViewHolder(view)
    }

    /**
     * Rows are recycled, so visibility is reset on every bind and only the hasEarned branch then
     * hides tvTaskCenterGo and shows imgTaskFinish.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // For an out-of-range position getItem returns null, so the apply block is skipped and the
        // row's views are not touched.
        val bean = getItem(position)
        bean?.apply {
            holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_get, this.coins)

            holder.tvTaskCenterGo.visibility = View.VISIBLE
            holder.imgTaskFinish.visibility = View.GONE
            // A logged-out user always sees the Go style, whatever the task flags say.
            if (!UserManager.getInstance().isLogin()) {
                holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
            } else {
                if (hasEarned) {
                    holder.tvTaskCenterGo.visibility = View.GONE
                    holder.imgTaskFinish.visibility = View.VISIBLE
                } else if (hasDone && !hasEarned) {
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_earn)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_gold_redius_16)
                } else {
                    holder.tvTaskCenterGo.text = mContext.getString(R.string.task_center_btn_go)
                    holder.tvTaskCenterGo.setBackgroundResource(R.drawable.shape_solid_gradient_blue_green_redius_16)
                }
            }

            // Any name other than these three leaves tvTaskCenterName with whatever text it
            // already had.
            when (name) {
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

            // Each bind sets a new listener that replaces the old one, and the branch is chosen
            // from the bean's flags when the click happens. Login is not checked here. For
            // example, hasDone=true and hasEarned=false takes the earn branch even for a
            // logged-out user.
            holder.tvTaskCenterGo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    when {
                        !hasDone -> {
                            taskClickListener?.onTaskGo(name, 0, coins)
                            TaskCenterDataRecordHelper.recordTaskDailyRookieTask("go", UserManager.getInstance().isLogin(), name)
                        }
                        hasDone && !hasEarned -> {
                            // The earn click is recorded before the network check, so it is
                            // recorded even when the toast is shown instead.
                            TaskCenterDataRecordHelper.recordTaskDailyRookieTask("earn", UserManager.getInstance().isLogin(), name)
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                taskClickListener?.onTaskEarn(name, 0, coins)
                            } else {
                                Toast.makeText(mContext.applicationContext, mContext.getString(R.string.network_is_not_working_yet), Toast.LENGTH_SHORT).show()
                            }
                        }
                        else -> {
                            TaskCenterDataRecordHelper.recordTaskDailyRookieTask("earned", UserManager.getInstance().isLogin(), name)
                        }
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return itemList?.let { it.size } ?: 0
    }

    private fun getItem(pos: Int): Tasks.TasksBean? {
        itemList?.let {
            // Positions outside 0 until size, such as -1 or size, fall through to null.
            if (pos >= 0 && pos < it.size) {
                return it[pos]
            }
        }
        return null
    }

    /**
     * The views are looked up once per inflated row and then reused on every rebind of that
     * holder.
     */
    class MyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val tvTaskCenterName: TextView = itemView.findViewById(R.id.imgv_task_center_name)
        val tvTaskCenterCoins: TextView = itemView.findViewById(R.id.tv_task_center_coins)
        val tvTaskCenterGo: TextView = itemView.findViewById(R.id.tv_task_center_go)
        val imgTaskFinish: ImageView = itemView.findViewById(R.id.tv_task_center_finish)
    }
}
