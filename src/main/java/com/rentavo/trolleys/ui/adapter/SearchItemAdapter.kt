/*
 * Shows search results as item_foodlist rows with name and image, hides the add-to-cart icon on
 * every bind, and reports row taps to the caller; the adapter has no method to replace its list.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.datamodel.SearchListModel
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.setImage
import kotlinx.android.synthetic.main.item_foodlist.view.*

/**
 * Search results in the list row layout: image and name only, so the row's add-to-cart button is
 * hidden. A tap passes the position and the result to onItemClickCallback.
 */
class SearchItemAdapter(
    val context: Context,
    val itemList: ArrayList<SearchListModel.Data>,
    val onItemClickCallback: (position: Int, data: SearchListModel.Data) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_foodlist, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty result list draws no rows.
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = itemList[position]
        holder.itemView.foodNameTV.text = data.name
        holder.itemView.itemImage.setImage(context, data.image)
        // Set on each bind, so a recycled row never shows the icon.
        holder.itemView.addCartIV.gone()
        // The listener captures position and data at bind time; if the list changes without a
        // notify call, a tap reports stale values.
        holder.itemView.setOnClickListener {
            onItemClickCallback(position, data)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
