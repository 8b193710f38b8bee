/*
 * Lists coin privileges from a nullable list, one row per item. Binding loads the item's image
 * with Glide and sets the name and cost text by matching the item's name against
 * CoinsPrivilegeType names. Each row click forwards that name to the single registered listener
 * and then records it through TaskCenterDataRecordHelper. A listener is set and cleared with the
 * register/unregister pair; with none set, clicks are only recorded.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import stepcounter.pedometer.steps.steptracker.R
import stepcounter.pedometer.steps.steptracker.taskcenter.model.TaskCenterDataRecordHelper
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.CoinsPrivilegeType
import stepcounter.pedometer.steps.steptracker.taskcenter.model.bean.Tasks

class UseCoinsToOptAdapter(var mContext: Context, var itemList: List<Tasks.PrivilegesBean>?) : RecyclerView.Adapter<UseCoinsToOptAdapter.MyViewHolder>() {
    private var privilegeClickListener: PrivilegeClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task_center_task_3_opt, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItem yields null for a missing list or an out-of-range position, and then the row is
        // left untouched.
        val bean = getItem(position) ?: return
        // With an empty URL no load happens, so a recycled holder keeps whatever image it showed
        // before.
        if (!TextUtils.isEmpty(bean.img_url)) {
            Glide.with(mContext).load(bean.img_url).into(holder.imgVCoinsUseIcon)
        }

        // Costs are fixed here rather than read from the bean; for example, remove-ads formats
        // task_center_coins with 200. A name matching no case leaves both texts as the recycled
        // row had them.
        when (bean.name) {
            CoinsPrivilegeType.PRIVILEGE_UNLOCK_WORKOUTS.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_unlock_workout)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 5000)
            }

            CoinsPrivilegeType.PRIVILEGE_REMOVE_ADS.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_remove_ads)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 200)
            }

            CoinsPrivilegeType.PRIVILEGE_EXCHANGE.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_redeem)
                // The redeem row uses a separate string that takes no amount argument.
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_redeem)
            }

            CoinsPrivilegeType.PRIVILEGE_COMPETITION.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_competition)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 100)
            }

            CoinsPrivilegeType.PRIVILEGE_GET_CARD.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_gift_card)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 100000)
            }

            CoinsPrivilegeType.PRIVILEGE_GET_DONATE.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_donate)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 100)
            }
        }

        // A fresh listener is attached on every bind and captures this position's bean, so a
        // recycled row reports its current item.
        holder.lvPrivilegeCoins.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                privilegeClickListener?.gotoTaskPrileges(bean.name)
                TaskCenterDataRecordHelper.recordTaskPrivileges(bean.name)
            }
        })
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows.
        return itemList?.size ?: 0
    }

    private fun getItem(pos: Int): Tasks.PrivilegesBean? {
        // The bounds check covers both negative positions and positions past the end.
        if (null == itemList || pos < 0 || pos >= itemList!!.size) {
            return null
        }
        return itemList!![pos]
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgVCoinsUseIcon: RoundImageView2 = itemView.findViewById(R.id.imgv_task_coins_use_bg)
        val tvTaskCenterName: TextView = itemView.findViewById(R.id.imgv_task_coins_use_name)
        val tvTaskCenterCoins: TextView = itemView.findViewById(R.id.imgv_task_coins_use_coins)
        val lvPrivilegeCoins: LinearLayout = itemView.findViewById(R.id.lv_privilege_coins)
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun regisPrivilegeClickLisenner(listener: PrivilegeClickListener) {
        this.privilegeClickListener = listener
    }

    /**
     * After this, clicks are still recorded but no longer forwarded.
     */
    fun unRegisPrivilegeClickLisenner() {
        this.privilegeClickListener = null
    }
}
