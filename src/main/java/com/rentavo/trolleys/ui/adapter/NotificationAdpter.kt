/*
 * Shows a list of notifications, one row each with title, message and the raw created_at string.
 * The time view is hidden on every row. The list is replaced whole through updateArrayList, which
 * rebinds every row.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.ui.datamodel.NotificationModel
import kotlinx.android.synthetic.main.item_notification.view.*

class NotificationAdpter(
    val context: Context, var itemList: List<NotificationModel.Data>
  ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(com.rentavo.trolleys.R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val currentItem = itemList[position]
        holder.itemView.titleTV.text = currentItem.title
        holder.itemView.descTV.text = currentItem.message
        holder.itemView.dateTV.text = currentItem.created_at
        // INVISIBLE keeps the time view's space in the layout, so rows keep the same shape as if a
        // time were shown.
        holder.itemView.timeTV.visibility = View.INVISIBLE

    }

    // Replaces the list reference and notifies a full change, so every visible row is rebound.
    fun updateArrayList(apiResult: List<NotificationModel.Data>) {
        itemList = apiResult
        notifyDataSetChanged()
    }

    // Adds nothing to the base holder; binding reaches the row's views through itemView.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
