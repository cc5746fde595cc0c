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
 * Shows category names only, with no image, using the item_homelist layout. A tap hands the
 * category back through onItemClickCallbacks.
 */
class CategoryMainAdpter(
    private val context: Context,
    private val categories: ArrayList<HomeListModel.Data.Categorylist>,
    val onItemClickCallbacks: (Int, HomeListModel.Data.Categorylist) -> Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /***
     * In onCreateViewHolder() we inflated our item layout
     * @param parent is the view group the item layout is inflated into
     * @return the view holder for the inflated item layout
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_homelist, parent, false)
        return ViewHolder(view)
    }

    /***
     *
     * @param holder is the view holder to fill with the item's data
     * @param position is the index of the item in the list
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item is read once at bind time. The click below passes this same object, so it
        // always matches the text shown.
        val category = categories[position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.titleTV).text = category.categoryName

        /**
         * to set listener to our item layout
         */
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClickCallbacks(position, category)
            }
        })
    }

    /***
     * This function will return the current size of the list
     * @role it will manage how many times the onBindViewHolder() will be called
     */
    override fun getItemCount(): Int {
        // The list is never changed inside this adapter, so the count stays as given at
        // construction unless the caller changes the list.
        return categories.size
    }

    /**
     * Holds one category title item.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

}
