/*
 * Binds each ItemNameModel's name into titleTV of an item_notification row, leaving the row's
 * other views as the layout inflates them.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.datamodel.ItemNameModel
import kotlinx.android.synthetic.main.item_notification.view.*

/**
 * Lists the item names of an order summary, one per row, in the title of the notification row
 * layout.
 */
class ItemNameAdpter(
    private val context: Context,
    private val items: ArrayList<ItemNameModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The list is held by reference and read by index, so changing it elsewhere needs a notify
        // call before rows rebind.
        holder.itemView.titleTV.text = items[position].name
    }

    override fun getItemCount(): Int {
        // Row count follows the list size; an empty list draws no rows.
        return items.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
