package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import com.makeramen.roundedimageview.RoundedImageView

/*
* With Recycler view you must have three basis function must be used
  described as below :
* getItemCount()
* onCreateViewHolder()
* onBindViewHolder()
* */
class CategoryAdapter(
        private val context: Context,
        private val categories: ArrayList<HomeListModel.Data.Categorylist>,
        val onItemClickCallbacks: (Int, HomeListModel.Data.Categorylist) -> Any
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

/**
 * Every new ViewHolder overwrites this, so it holds the image view of the most recently created
 * holder, not the row being bound.
 */
lateinit var categoryIv:RoundedImageView

    /***
     * In onCreateViewHolder() we inflated our item layout
     * @param parent is the view group the item layout is inflated into
     * @return the view holder for the inflated item layout
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false)
        return ViewHolder(view)
    }

    /***
     *
     * @param holder is the view holder to fill with the item's data
     * @param position is the index of the item in the list
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //set title
        holder.itemView.findViewById<AppCompatTextView>(R.id.category_title).text = categories[position].categoryName

       //set category image
        // Glide loads the image asynchronously. Loading into a recycled view replaces that view's
        // earlier request, so an old image does not land on a new row.
        Glide.with(context).load(categories.get(position).categoryImage)
            .into(holder.itemView.findViewById<RoundedImageView>(R.id.categoryIV))

        /**
         * to set listener to our item layout
         */
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the position and item as they were when the row was bound.
                onItemClickCallbacks(position, categories[position])
            }
        })
    }

    /***
     * This function will return the current size of the list
     * @role it will manage how many times the onBindViewHolder() will be called
     */
    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Holds one category item and exposes its image view through categoryIv.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init{
            // Throws ClassCastException if categoryIV in item_category is not a RoundedImageView.
            categoryIv=view.findViewById<View>(R.id.categoryIV) as RoundedImageView
        }
    }

}
