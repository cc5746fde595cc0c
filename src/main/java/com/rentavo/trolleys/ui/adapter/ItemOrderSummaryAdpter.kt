package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.MyOrderDetailsDataModel
import kotlinx.android.synthetic.main.item_notification.view.*

/**
 * Rows of the items of one order in the notification row layout: the item name as the title and
 * the quantity with the unit price below it, e.g. "2 x $ 8.50".
 */
class ItemOrderSummaryAdpter(
    private val context: Context,
    private val items: ArrayList<MyOrderDetailsDataModel.Data.Suborder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.titleTV.text = item.foodName
        holder.itemView.descTV.text = item.qty + " x " + PreferenceHelper.currency + " " + item.price
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
