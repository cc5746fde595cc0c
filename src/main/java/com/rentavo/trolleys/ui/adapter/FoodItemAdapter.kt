/*
 * Binds food items from a restaurant's menu into item_food rows, showing for each the name, image,
 * prices, any offer, the quantity, and either an add button or a go-to-cart button. Taps on add or
 * go-to-cart are passed to the caller's callbacks with the row position and its item. Quantity
 * taps change the item's qty string inside itemList itself, so the caller's list sees the new
 * value, and then rebind that row. pushFragment is a separate helper that swaps the activity's
 * root container for a new fragment.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.setImage
import com.rentavo.trolleys.util.extension.visible
import kotlinx.android.synthetic.main.item_food.view.*

class FoodItemAdapter(
    val context: Context,
    val itemList: MutableList<Itemlist>,
    val onItemClickCallback: (Int, Itemlist) -> Unit = { _, _ -> },
    val onItemClickGoToCartCallback: (Int, Itemlist) -> Unit = { _, _ -> },
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_food, parent, false
            )
        )
    }

    override fun getItemCount(): Int = itemList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val foodItem = itemList[position]
        holder.itemView.gotoCartTV.text = LabelUtils.getLabel(context,"go_to_cart",R.string.go_to_cart)
        holder.itemView.addCartTV.text = LabelUtils.getLabel(context,"add",R.string.add)
        // Add is shown only when the item has an empty cart_id and isAdded is not 1; either marker
        // switches the row to go-to-cart. For example, cart_id "" with isAdded 0 shows add.
        if((itemList[position].cart_id.isEmpty() && itemList[position].isAdded != 1)){
            holder.itemView.gotoCartTV.gone()
            holder.itemView.addCartTV.visible()
        }else {
            holder.itemView.gotoCartTV.visible()
            holder.itemView.addCartTV.gone()
        }

        if(foodItem.isOffer == "1"){
            holder.itemView.offerTV.visibility = View.VISIBLE
            // An offerPercentage of 20 yields "20% " followed by the label LabelUtils resolves for
            // "off".
            holder.itemView.offerTV.text = "${foodItem.offerPercentage}% ${LabelUtils.getLabel(context,"off",R.string.off)}"
        }else{
            holder.itemView.offerTV.visibility = View.GONE
        }

        if(foodItem.isOffer == "1"){
            holder.itemView.discountPriceTV.visibility = View.VISIBLE
            holder.itemView.priceTV.visibility = View.VISIBLE
            holder.itemView.priceTV.text = "${PreferenceHelper.getCurrency()} ${foodItem.price}"
            holder.itemView.discountPriceTV.text = "${PreferenceHelper.getCurrency()} ${foodItem.discount_price}"
            // Assigning paintFlags replaces every other paint flag with strike-through only.
            holder.itemView.priceTV.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.priceTV.setTextColor(Color.parseColor("#5B5B5A"))
        }else{
            // Without an offer, the plain price is shown in discountPriceTV instead.
            holder.itemView.priceTV.visibility = View.GONE
            holder.itemView.discountPriceTV.visibility = View.VISIBLE
            holder.itemView.discountPriceTV.text = "${PreferenceHelper.getCurrency()} ${foodItem.price}"
        }

        // When MyApp.is_resturant_open equals "2", the add button is greyed with the
        // deactivateGray tint and stops taking taps or focus.
        if (MyApp.is_resturant_open.equals("2")) {
            holder.itemView.addCartTV.backgroundTintList =
                ColorStateList.valueOf(context.resources.getColor(R.color.deactivateGray))
            holder.itemView.addCartTV.isEnabled = false
            holder.itemView.addCartTV.isFocusable = false
            holder.itemView.addCartTV.isClickable = false
        }

        holder.itemView.foodNameTV.text = foodItem.foodName
        holder.itemView.foodDescTV.text = foodItem.foodDescription
        holder.itemView.preparationTimeTV.text = foodItem.preparingTime
        // priceTV gets the currency and plain price here on every bind, in the same format the
        // offer branch uses.
        holder.itemView.priceTV.text = PreferenceHelper.getCurrency()+" "+foodItem.price
        holder.itemView.itemImage.setImage(context,foodItem.foodImage)
        // qty is shown exactly as stored; the plus and minus handlers below rewrite this string.
        holder.itemView.qtyTV.text = foodItem.qty
    }

    // An inner class, so it can reach itemList, the callbacks and notifyItemChanged; its listeners
    // are attached once, when the holder is created, and stay in place while the holder is
    // rebound.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            itemView.qtyMinusIV.setOnClickListener(this)
            itemView.qtyPlusIV.setOnClickListener(this)
            itemView.addCartTV.setOnClickListener(this)
            itemView.gotoCartTV.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A tap between a list update and its relayout has no position yet.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            // v is non-null here because this listener is attached only to the four views in init.
            when (v!!.id) {
                R.id.addCartTV -> onItemClickCallback(adapterPosition, itemList[adapterPosition])
                R.id.gotoCartTV -> onItemClickGoToCartCallback(adapterPosition, itemList[adapterPosition])
                R.id.qtyMinusIV -> {
                    try {
                        // A tap is skipped when the decrement would give exactly 0: qty "2"
                        // becomes "1", but qty "1" stays "1". A qty that is not a number throws
                        // NumberFormatException, which is caught, so the item is left unchanged.
                        if (itemList[adapterPosition].qty.toInt().minus(1) != 0){
                            itemList[adapterPosition].qty = itemList[adapterPosition].qty.toInt().minus(1).toString()
                            // Rebinding the row makes qtyTV show the new quantity.
                            notifyItemChanged(adapterPosition)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                R.id.qtyPlusIV -> {
                    try {
                            // For example, qty "3" becomes "4".
                            itemList[adapterPosition].qty  = itemList[adapterPosition].qty.toInt().plus(1).toString()
                            notifyItemChanged(adapterPosition)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun pushFragment(newFragment: Fragment?, context: Context) {
        // context must be a FragmentActivity, or the cast throws ClassCastException.
        val transaction: FragmentTransaction =
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
        // A null newFragment throws here, before the transaction is committed.
        transaction.replace(R.id.root, newFragment!!)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // With the transaction on the back stack, pressing back restores the fragment that was
        // replaced.
        transaction.addToBackStack(null)
        transaction.commit()
    }
}
