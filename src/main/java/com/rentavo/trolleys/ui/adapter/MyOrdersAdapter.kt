/*
 * Shows a list of orders, one row per order, with its number, date, first item's name, total price
 * and a coloured delivery status. The list is held by reference and replaced whole through
 * updateArrayList, which redraws every row. Each row's click handler looks up its item in the
 * current list when tapped and passes the position and item to the callback supplied at
 * construction.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.DateUtil
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.MyOrderDataModel
import com.rentavo.trolleys.util.CANCEL_BY_CUSTOMER
import com.rentavo.trolleys.util.CANCEL_BY_DRIVER
import com.rentavo.trolleys.util.CANCEL_BY_VENDOR
import com.rentavo.trolleys.util.DRIVER_ON_THE_WAY_FOR_DELIVERY
import com.rentavo.trolleys.util.DRIVER_REACHED_RESTAURANT
import com.rentavo.trolleys.util.ORDER_ACCEPTED_BY_DRIVER
import com.rentavo.trolleys.util.ORDER_ACCEPTED_BY_VENDER
import com.rentavo.trolleys.util.ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER
import com.rentavo.trolleys.util.ORDER_COMPLETED
import kotlinx.android.synthetic.main.item_my_orders.view.*

class MyOrdersAdapter(
    val context: Context, var itemList: List<MyOrderDataModel.Data>,
    val onItemClickCallback: (position: Int, data: MyOrderDataModel.Data) -> Any
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Inflates with the parent only for layout params (attachToRoot false), since the RecyclerView
    // attaches the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_my_orders, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    // Every field is rewritten on each bind because row views are recycled, so nothing from a
    // previous order may be left over.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Throws if position is out of range, so the count must match the list being read.
        val currentItem = itemList[position]
        // Label text comes from LabelUtils with a fallback resource, then the id is appended;
        // orderId "123" gives the label followed by ": 123".
        holder.itemView.orderIdTV.text =
            LabelUtils.getLabel(context, "order_number", R.string.order_No) + String.format(
                ": %s",
                currentItem.orderId
            )
        holder.itemView.orderdateTV.text = DateUtil.DDMMMYYYYDate(currentItem.orderDate).toString()
        // Shows only the first suborder's food name, so an order must have at least one suborder.
        holder.itemView.orderNameTV.text = currentItem.suborder[0].foodName
        // Joins label, ": ", the stored currency and totalAmount with no number formatting, so the
        // amount appears exactly as its string form.
        holder.itemView.orderPriceTV.text =
            LabelUtils.getLabel(context, "price", R.string.price) + ": " + PreferenceHelper.getCurrency() + "${currentItem.totalAmount}"
        holder.itemView.statusTitleTV.text =
            LabelUtils.getLabel(context, "status", R.string.status)

        // The displayed text comes from deliver_status_text, while the colour below is chosen from
        // deliverStatus. "Cancel" in any letter case is shown as "Cancelled"; any other text is
        // shown unchanged.
        if (currentItem.deliver_status_text.equals("Cancel", ignoreCase = true)) {
            holder.itemView.orderStatusTV.text = "Cancelled"
        } else {
            holder.itemView.orderStatusTV.text = currentItem.deliver_status_text
        }

        // Four in-progress states share one colour, completed has its own, and the four
        // cancellation states share another. The final else sets black, so a recycled row never
        // keeps the previous order's colour.
        if (currentItem.deliverStatus.equals(ORDER_ACCEPTED_BY_VENDER)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#4697E4"))
        } else if (currentItem.deliverStatus.equals(ORDER_ACCEPTED_BY_DRIVER)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#4697E4"))
        } else if (currentItem.deliverStatus.equals(DRIVER_REACHED_RESTAURANT)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#4697E4"))
        } else if (currentItem.deliverStatus.equals(DRIVER_ON_THE_WAY_FOR_DELIVERY)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#4697E4"))
        } else if (currentItem.deliverStatus.equals(ORDER_COMPLETED)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#4CAF50"))
        } else if (currentItem.deliverStatus.equals(CANCEL_BY_DRIVER)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#ED0E0E"))
        } else if (currentItem.deliverStatus.equals(CANCEL_BY_CUSTOMER)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#ED0E0E"))
        } else if (currentItem.deliverStatus.equals(ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#ED0E0E"))
        } else if (currentItem.deliverStatus.equals(CANCEL_BY_VENDOR)) {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#ED0E0E"))
        } else {
            holder.itemView.orderStatusTV.setTextColor(Color.parseColor("#000000"))
        }

    }

    // Swaps in the new list and notifies a full change, so every visible row is rebound with no
    // per-item animation.
    fun updateArrayList(apiResult: List<MyOrderDataModel.Data>) {
        itemList = apiResult
        notifyDataSetChanged()
    }

    // Inner, so the click handler can read the adapter's current itemList and callback.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.setOnClickListener {
                // The position is read at click time, so the callback gets the row's current item
                // after a list swap. Until the next layout after a full data-set change the row has
                // no position, and the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The callback's return value is discarded.
                onItemClickCallback.invoke(
                    adapterPosition,
                    itemList[adapterPosition]
                )
            }
        }
    }
}
