/*
 * Shows reviews in a RecyclerView of item_notification rows, four text views per review, and swaps
 * in a new list through updateArrayList.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.datamodel.ReviewModel
import kotlinx.android.synthetic.main.item_notification.view.*

/**
 * Review rows in the notification row layout: reviewer name as the title, the review text, its
 * date as received and the rating out of 5, e.g. "4.0/5.0".
 */
class ReviewListAdapter(
    val context: Context, var itemList: ArrayList<ReviewModel.Data>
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
        holder.itemView.titleTV.text = currentItem.name
        holder.itemView.descTV.text = currentItem.review
        // createdAt is shown as received; no date formatting is applied.
        holder.itemView.dateTV.text = currentItem.createdAt
        // The rating string is concatenated unparsed, so "3" shows as "3/5.0".
        holder.itemView.timeTV.text = currentItem.rating + "/5.0"
    }

    // Replaces the list reference rather than copying it; notifyDataSetChanged rebinds every row,
    // since no per-item change is computed.
    fun updateArrayList(apiResult: ArrayList<ReviewModel.Data>) {
        itemList = apiResult
        notifyDataSetChanged()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
