/*
 * Binds restaurant entries from the home list into RecyclerView rows showing an image, a name, a
 * rating and an optional review count, and passes taps to the constructor callback. The ViewHolder
 * holds no view references, so every bind looks each view up by id and sets every field. This
 * resets anything left over from a row that is being reused.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import com.rentavo.trolleys.util.extension.setImage

class TopFoodAdpter(
    private val context: Context,
    private val restaurants: List<HomeListModel.Data.Result.SubList>,
    val onItemClickCallbacks: (position: Int , subList: HomeListModel.Data.Result.SubList) -> Any,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_restaurants, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val restaurant = restaurants[position]

        // Image loading is handed to the setImage extension, using this adapter's context.
        holder.itemView.findViewById<AppCompatImageView>(R.id.restaurantIV).setImage(context, restaurant.image )
        holder.itemView.findViewById<AppCompatTextView>(R.id.titleRestaurantTV).text = restaurant.name
        holder.itemView.findViewById<AppCompatTextView>(R.id.ratingTV).text = restaurant.rating

        // The review count is shown in brackets, so a totalReview of "120" appears as "(120)". An
        // empty string hides the view with GONE, so it takes up no space in the row.
        if (restaurant.totalReview.isNotEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.totalReviewTV).text ="("+restaurants[position].totalReview+")"
            // Recycled views may have been hidden by an earlier bind
            holder.itemView.findViewById<AppCompatTextView>(R.id.totalReviewTV).visibility =View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.totalReviewTV).visibility =View.GONE
        }



        // The click passes the position captured at bind time and the item read from the list when
        // the tap happens.
        holder.itemView.setOnClickListener {
            onItemClickCallbacks.invoke(
                position,
                restaurants[position]
            )
        }
    }

    /**
     * The count comes straight from the constructor list, and this adapter has no method to
     * replace that list.
     */
    override fun getItemCount(): Int {
        return restaurants.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
