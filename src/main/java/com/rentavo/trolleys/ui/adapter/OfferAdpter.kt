/*
 * Shows offer items as rows inflated from item_foodlist, filling each row's name, restaurant,
 * category, prices, offer badge, image and cart button in onBindViewHolder. Row taps and
 * add-to-cart taps go back to the caller through the two constructor callbacks, both carrying the
 * row position. updateArrayList swaps the whole list and rebinds every row.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.OfferModel
import com.rentavo.trolleys.util.extension.setImage
import kotlinx.android.synthetic.main.item_foodlist.view.*

class OfferAdpter(
    val context: Context,
    var itemList: List<OfferModel.Data>,
    private val onItemClickCallbacks: (Int, OfferModel.Data) -> Any,
    private val onItemAddCallbacks: (Int) -> Unit = {},
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foodlist, parent, false))
    }

    // Holds no view references; onBindViewHolder reaches each child through synthetic access on
    // itemView.
    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return itemList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = itemList[position]

        holder.itemView.foodNameTV.text = item.foodName
        holder.itemView.restaurantAddressTV.text = item.restaurantName
        holder.itemView.foodTypeTV.text = item.categoryName
        // Both price fields start with the full price, so a row that is not an offer shows only
        // the plain price in discountPriceTV once priceTV is hidden below.
        holder.itemView.discountPriceTV.text = PreferenceHelper.currency+" "+item.price
        holder.itemView.priceTV.text = PreferenceHelper.currency+" "+item.price

        holder.itemView.priceTV.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        holder.itemView.priceTV.setTextColor(android.graphics.Color.parseColor("#5B5B5A"))
        // An empty percentage hides the badge; otherwise it reads as the percentage, "% " and the
        // "off" label, so "20" gives "20% " plus that label.
        if(item.offerPercentage.isNotEmpty()){
            holder.itemView.offerTV.visibility = View.VISIBLE
            holder.itemView.offerTV.text = item.offerPercentage+"% "+ LabelUtils.getLabel(context,"off", R.string.off)
        }else{
            holder.itemView.offerTV.visibility = View.GONE
        }
        // Only the exact string "1" counts as an offer; for price "120" and discount_price "99"
        // priceTV shows the currency and 120 struck through while discountPriceTV shows the
        // currency and 99.
        if(item.isOffer=="1")
        {
            holder.itemView.discountPriceTV.visibility = View.VISIBLE
            holder.itemView.priceTV.visibility = View.VISIBLE
            holder.itemView.priceTV.text = PreferenceHelper.currency+" "+item.price
            holder.itemView.discountPriceTV.text = PreferenceHelper.currency+" "+ item.discount_price


            holder.itemView.priceTV.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.priceTV.setTextColor(android.graphics.Color.parseColor("#5B5B5A"))

        }
        else
        {
            // Visibility is set in both branches, so a recycled row that once showed an offer does
            // not keep its struck price.
            holder.itemView.priceTV.visibility = View.GONE
        }


        holder.itemView.itemImage.setImage(context,item.foodImage)
        // The position is captured at bind time; notifyDataSetChanged in updateArrayList rebinds
        // every row, so the listeners get fresh positions.
        holder.itemView.addCartIV.setOnClickListener {
            onItemAddCallbacks(position)
        }


        holder.itemView.setOnClickListener {
            onItemClickCallbacks(position, item)
        }


        // Only the exact string "2" disables the cart button; both branches set the background and
        // all three flags so recycled rows never keep the other state.
        if(item.is_resturant_open == "2")
        {
            holder.itemView.addCartIV.setBackground(context.getResources().getDrawable(R.drawable.bg_disable_cart))
            holder.itemView.addCartIV.isEnabled = false
            holder.itemView.addCartIV.setFocusable(false)
            holder.itemView.addCartIV.setClickable(false)
        }
        else
        {
            holder.itemView.addCartIV.setBackground(context.getResources().getDrawable(R.drawable.bg_button))
            holder.itemView.addCartIV.isEnabled = true
            holder.itemView.addCartIV.setFocusable(true)
            holder.itemView.addCartIV.setClickable(true)
        }

    }


    fun updateArrayList(apiResult: List<OfferModel.Data>) {
        itemList = apiResult
        notifyDataSetChanged()
    }
}
