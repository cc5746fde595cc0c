/*
 * Shows restaurant records in a RecyclerView, one item_foodlist row per entry of itemList, and
 * reports a tapped row to the caller through onItemClickCallback with its position and record.
 * onBindViewHolder fills each row's name, city, open and close times, image and offer badge,
 * taking label text from LabelUtils. itemList is a read-only List, so new data comes in by
 * replacing it through updateArrayList, which redraws every row.
 */
package com.rentavo.trolleys.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.datamodel.RestaurantListModel
import com.rentavo.trolleys.util.extension.setImage
import kotlinx.android.synthetic.main.item_foodlist.view.*

class FoodListAdapter(
        val context: Context,
        var itemList: List<RestaurantListModel.Data>, val onItemClickCallback: (pos: Int, data: RestaurantListModel.Data) -> Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // while leaving RecyclerView to attach the view itself.
        val v = LayoutInflater.from(context).inflate(R.layout.item_foodlist, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = itemList[position]
        holder.itemView.foodNameTV.text = data.name
        holder.itemView.restaurantAddressTV.text = data.city

        // Label and time are joined with " - ", so a label "Open" and openTime "09:00" give "Open
        // - 09:00"; the close line follows the same pattern.
        holder.itemView.foodTypeTV.text =
                LabelUtils.getLabel(context, "open", R.string.open) + " - " + data.openTime
        holder.itemView.priceTV.text = LabelUtils.getLabel(context, "close", R.string.close) + " - " + data.closeTime


        holder.itemView.itemImage.setImage(context, data.image)
        // Rows are recycled, so the GONE branch is needed to hide a badge left over from an
        // earlier record; offerPercentage "20" shows as "20 " followed by the off label.
        if (data.offerPercentage.isNotEmpty()) {
            holder.itemView.offerTV.visibility = View.VISIBLE
            holder.itemView.offerTV.text = data.offerPercentage + " " + LabelUtils.getLabel(context, "off", R.string.off)
        } else {
            holder.itemView.offerTV.visibility = View.GONE
        }

        // The lambda captures position and data from this bind, so the callback reports the values
        // the row was last bound with.
        holder.itemView.setOnClickListener {
            onItemClickCallback(position, data)
        }
    }

    fun updateArrayList(apiResult: List<RestaurantListModel.Data>) {
        itemList = apiResult
        // Every row is rebound, with no diffing between the old and new lists.
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
