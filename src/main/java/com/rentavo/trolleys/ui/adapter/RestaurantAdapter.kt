/*
 * Binds restaurant list entries into rows inflated from item_restaurants, loading each image with
 * Glide and filling the name, rating and review count with fallbacks for empty values. The
 * constructor's is_type string applies to every row and decides which rating and offer views are
 * hidden. Taps are forwarded to the supplied callback with the row's position and entry.
 */
package com.rentavo.trolleys.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.datamodel.HomeListModel

/**
 * The restaurants list is read by index on every bind, and whatever onItemClickCallbacks returns
 * is ignored.
 */
class RestaurantAdapter constructor(
    private val context: Context,
    private val is_type: String,
    private val restaurants: List<HomeListModel.Data.Result.SubList>,
    val onItemClickCallbacks: (
        position: Int,
        data: HomeListModel.Data.Result.SubList
    ) -> Any
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves adding it to RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_restaurants, parent, false)
        // viewType is ignored, so every row uses the same holder and layout.
        return ViewHolder(view)
    }
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        Glide.with(context).load(restaurants[position].image).into(holder.itemView.findViewById(R.id.restaurantIV))
        holder.itemView.findViewById<AppCompatTextView>(R.id.titleRestaurantTV).text =restaurants[position].name
        // A null rating throws here, and an empty one shows "0.0", while "4.5" is shown unchanged.
        if(restaurants[position].rating!!.isNotEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.ratingTV).text =restaurants[position].rating
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.ratingTV).text ="0.0"
        }

        // A total of "12" shows as "(12)", and an empty total shows "(0)". A null total throws.
        if(restaurants[position].totalReview!!.isNotEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.totalReviewTV).text ="("+restaurants[position].totalReview+")"
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.totalReviewTV).text ="(0)"
        }
        // List types "2" and "3" hide the rating views; type "2" also shows the offer
        if(is_type=="2")
        {
            holder.itemView.findViewById<AppCompatTextView>(R.id.totalReviewTV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.starIV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.ratingTV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.fillstarIV).visibility = View.GONE
            // offerPercentage must be non-null. offerTV is made visible only when the offer is
            // non-empty, and hidden otherwise.
            if(restaurants[position].offerPercentage!!.isNotEmpty())
            {
                holder.itemView.findViewById<AppCompatTextView>(R.id.offerTV).visibility = View.VISIBLE
                // An offer of "20" shows "20% " followed by the label LabelUtils returns for key
                // "off" and R.string.off.
                holder.itemView.findViewById<AppCompatTextView>(R.id.offerTV).text=restaurants[position].offerPercentage+"% "+
                        LabelUtils.getLabel(context,"off",R.string.off)
            }
            else
            {
                holder.itemView.findViewById<AppCompatTextView>(R.id.offerTV).visibility = View.GONE
            }

        }
        if(is_type=="3")
        {
            holder.itemView.findViewById<AppCompatTextView>(R.id.totalReviewTV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.starIV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.ratingTV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatImageView>(R.id.fillstarIV).visibility = View.GONE

        }
        // The lambda keeps the position from this bind call, so the callback gets the index the
        // row had when it was last bound.
        holder.itemView.setOnClickListener {
            onItemClickCallbacks.invoke(
                position,
                restaurants[position]
            )
        }
    }

    override fun getItemCount(): Int {
        return restaurants.size
    }
    /**
     * Holds no view references, so each bind looks its views up again with findViewById.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

}
