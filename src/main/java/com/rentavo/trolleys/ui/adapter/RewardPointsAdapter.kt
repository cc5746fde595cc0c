/*
 * Shows reward-point entries in item_notification rows, building the title and points text from
 * labels fetched through LabelUtils on each bind; updateArrayList swaps the list and redraws all
 * rows.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.datamodel.MyEarningModel
import kotlinx.android.synthetic.main.item_notification.view.*

/**
 * Reward-point rows in the notification row layout: the order number as the title, the points
 * with the reward-points label, and the date as received.
 */
class RewardPointsAdapter(
    val context: Context, var itemList: ArrayList<MyEarningModel.Data>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = itemList[position]
        // With orderId "1024" the title reads the order-number label, then ": 1024".
        holder.itemView.titleTV.text =
            LabelUtils.getLabel(context, "order_number", R.string.order_No) + ": " + currentItem.orderId
        // The points text is the points as received, a space, then the reward-points label.
        holder.itemView.descTV.text =
            currentItem.points + " " + LabelUtils.getLabel(context, "reward_points", R.string.rewards_points)
        holder.itemView.dateTV.text = currentItem.createdAt
        // INVISIBLE rather than GONE keeps timeTV's space, so these rows keep the layout's shape
        // with no time shown.
        holder.itemView.timeTV.visibility = View.INVISIBLE
    }

    // The reference is replaced, not copied, and every row is rebound.
    fun updateArrayList(apiResult: ArrayList<MyEarningModel.Data>) {
        itemList = apiResult
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
