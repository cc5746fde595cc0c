/*
 * Shows restaurants as rows inflated from item_restaurants with image, name, rating and an
 * optional review count, and passes row taps to the caller with the position and the restaurant.
 * The list is fixed at construction, as no method replaces it.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import com.rentavo.trolleys.util.extension.setImage
import kotlinx.android.synthetic.main.item_restaurants.view.*

class RecentOrderAdpter(
    private val  context: Context,
    private val  restaurants: List<HomeListModel.Data.Result.SubList>,
    val onItemClickCallbacks: (Int, HomeListModel.Data.Result.SubList)->Any
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return ViewHolder(inflater.inflate(R.layout.item_restaurants, parent, false))
    }

    // Holds no view references; children are reached through synthetic access on itemView.
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val restaurant = restaurants[position]
        holder.itemView.restaurantIV.setImage(context,restaurant.image)
        holder.itemView.titleRestaurantTV.text = restaurant.name
        holder.itemView.ratingTV.text = restaurant.rating

        /**
         * An empty review count hides the field; otherwise it is wrapped in brackets, so "42"
         * shows as "(42)".
         */
        if(restaurant.totalReview.isNotEmpty())
        {
            holder.itemView.totalReviewTV.visibility = View.VISIBLE
            holder.itemView.totalReviewTV.text = "("+restaurants[position].totalReview+")" }
        else{
            holder.itemView.totalReviewTV.visibility = View.GONE
        }

        /**
         * The callback gets the position from this bind and reads the restaurant from the list
         * again when the row is tapped.
         */
        holder.itemView.setOnClickListener {
            onItemClickCallbacks(position, restaurants[position])
        }
    }

    override fun getItemCount(): Int {
        return restaurants.size
    }
}
