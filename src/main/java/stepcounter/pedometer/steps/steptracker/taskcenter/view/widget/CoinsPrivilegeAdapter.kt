/*
 * Shows a list of Tasks.PrivilegesBean items as rows inflated from item_task_center_coins_use.
 * Each row's label, coin text and, for some items, icon are chosen by matching the item's name
 * against CoinsPrivilegeType names. A host can register a PrivilegeClickListener. Clicking a row
 * forwards the item's name to that listener if one is set, then passes the name to
 * TaskCenterDataRecordHelper.recordTaskPrivileges. A null itemList counts as empty, so the adapter
 * works before any data is supplied.
 */
package stepcounter.pedometer.steps.steptracker.taskcenter.view.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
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

/**
 * Both properties are public vars, and getItemCount and getItem read itemList on every call.
 */
class CoinsPrivilegeAdapter(
    var mContext: Context,
    var itemList: List<Tasks.PrivilegesBean>?
) : RecyclerView.Adapter<CoinsPrivilegeAdapter.MyViewHolder>() {
    /**
     * Set by regisPrivilegeClickLisenner and cleared by unRegisPrivilegeClickLisenner. While it is
     * null, row clicks are still recorded but nothing is forwarded.
     */
    private var privilegeClickListener: PrivilegeClickListener? = null
    fun regisPrivilegeClickLisenner(listener: PrivilegeClickListener) {
        privilegeClickListener = listener
    }

    fun unRegisPrivilegeClickLisenner() {
        privilegeClickListener = null
    }

    override fun getItemCount(): Int {
        return if (itemList == null) 0 else itemList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_task_center_coins_use, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // getItem returns null for a null list or an out-of-range position. In that case nothing
        // in the holder is changed and no click listener is set.
        val item = getItem(position) ?: return
        // Matching uses string equality against each type's names value. A name that matches no
        // branch leaves the texts and icon as the reused holder last had them.
        when (item.name) {
            CoinsPrivilegeType.PRIVILEGE_UNLOCK_WORKOUTS.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_unlock_workout)
                // The coin cost is a literal passed as the format argument of task_center_coins,
                // here 5000. Costs are not read from the item.
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 5000)
                Glide.with(mContext).load(R.drawable.taskcenter_premium)
                    .into(holder.imgVCoinsUseIcon)
            }
            CoinsPrivilegeType.PRIVILEGE_REMOVE_ADS.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_remove_ads)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 200)

            }
            CoinsPrivilegeType.PRIVILEGE_EXCHANGE.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_redeem)
                // The redeem string takes no format argument, so no coin figure is inserted.
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins_redeem)
            }
            CoinsPrivilegeType.PRIVILEGE_COMPETITION.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_competition)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 100)
                Glide.with(mContext).load(R.drawable.taskcenter_bonus_challenge)
                    .into(holder.imgVCoinsUseIcon)
            }
            CoinsPrivilegeType.PRIVILEGE_GET_CARD.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_gift_card)
                holder.tvTaskCenterCoins.text =
                    mContext.getString(R.string.task_center_coins, 100000)
                Glide.with(mContext).load(R.drawable.taskcenter_gift_card)
                    .into(holder.imgVCoinsUseIcon)
            }
            CoinsPrivilegeType.PRIVILEGE_GET_DONATE.names -> {
                holder.tvTaskCenterName.text = mContext.getString(R.string.task_center_privilege_donate)
                holder.tvTaskCenterCoins.text = mContext.getString(R.string.task_center_coins, 100)
            }
        }
        // This is set on every bind so the lambda captures the current item, replacing any
        // listener left from an earlier item this holder showed.
        holder.lvPrivilegeCoins.setOnClickListener {
            if (privilegeClickListener != null) {
                privilegeClickListener!!.gotoTaskPrileges(item.name)
            }
            // This runs whether or not a listener is registered.
            TaskCenterDataRecordHelper.recordTaskPrivileges(item.name)
        }
    }

    private fun getItem(position: Int): Tasks.PrivilegesBean? {
        // For a list of 3 items, positions 0 to 2 return an item, while 3 or -1 return null.
        return if (itemList == null || itemList!!.size <= position || position < 0) {
            null
        } else itemList!![position]
    }

    /**
     * Looks up the four child views once when the holder is created, so each bind reuses them.
     */
    class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val imgVCoinsUseIcon: RoundImageView2
        val tvTaskCenterName: TextView
        val tvTaskCenterCoins: TextView
        val lvPrivilegeCoins: LinearLayout

        init {
            imgVCoinsUseIcon = itemView.findViewById(R.id.imgv_task_coins_use_bg)
            tvTaskCenterName = itemView.findViewById(R.id.imgv_task_coins_use_name)
            tvTaskCenterCoins = itemView.findViewById(R.id.imgv_task_coins_use_coins)
            lvPrivilegeCoins = itemView.findViewById<LinearLayout>(R.id.lv_privilege_coins)
        }
    }
}
