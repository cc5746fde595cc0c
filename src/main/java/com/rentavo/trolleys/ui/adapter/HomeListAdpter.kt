package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.datamodel.HomeListModel

/**
 * One row per home section: its title and a horizontal list of its entries. Section 0 lists
 * stores, section 1 the top items and the later ones further items, each drawn by its own row
 * adapter. A tap on an entry reports the section row and the entry's position; a tap on the title
 * asks for the whole section (view all) with the section's position and the section.
 */
class HomeListAdpter(
    private val context: Context,
    private val isType: String,
    private val results: List<HomeListModel.Data.Result>,
    val onItemClickCallback: (view: View, position: Int) -> Unit,
    val onViewAllClickCallback: (position: Int, result: HomeListModel.Data.Result) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_homelist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val result = results[position]
        val titleTV = holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV)
        titleTV.text = result.title
        titleTV.setOnClickListener {
            onViewAllClickCallback(position, result)
        }

        val onEntryClick = { entryPosition: Int, _: HomeListModel.Data.Result.SubList ->
            onItemClickCallback(holder.itemView, entryPosition)
        }
        holder.itemView.findViewById<RecyclerView>(R.id.homeListRV).adapter = when (position) {
            0 -> RestaurantAdapter(context, isType, result.subList, onEntryClick)
            1 -> TopFoodAdpter(context, result.subList, onEntryClick)
            else -> RecentOrderAdpter(context, result.subList, onEntryClick)
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
