/*
 * Shows a list of category entries in a RecyclerView, one row per entry. Each row is built from
 * the item_category layout, gets the entry's name as text, and has its image loaded by Glide. A
 * tap on the image passes the row's position and entry to the supplied callback.
 */
package com.aldabex.home.category.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.rentavo.R
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class CategoryAdapter2(
    val mArrayList: ArrayList<HomeListModel.Data.Categorylist>,
    val context: Context,
    val onItemClickCallbacks: (position:Int,category:HomeListModel.Data.Categorylist) -> Unit
) : RecyclerView.Adapter<ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // the layout params.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false))
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.categoryTV.text = mArrayList[position].categoryName
        Glide.with(context)
            .load(mArrayList[position].categoryImage)
            .into(holder.categoryIV)

        holder.categoryIV.setOnClickListener {

            // The position captured at bind time is used to look up the entry again, so the list
            // must match what was last bound.
            onItemClickCallbacks(position,  mArrayList[position])
        }

    }

}
