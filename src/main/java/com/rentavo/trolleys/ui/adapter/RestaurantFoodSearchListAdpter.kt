package com.rentavo.trolleys.ui.adapter

import android.annotation.SuppressLint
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
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.RestaurantSearchfFoodModel
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.setImage
import com.rentavo.trolleys.util.extension.visible
import kotlinx.android.synthetic.main.item_food.view.*

/**
 * Used to display the list of food items found by a restaurant search
 */
class RestaurantFoodSearchListAdpter(
    val context: Context,
    var itemList: List<RestaurantSearchfFoodModel.Data>,
    val onItemClickAddCallback: (position: Int, item: RestaurantSearchfFoodModel.Data) -> Unit = { position: Int, item: RestaurantSearchfFoodModel.Data -> },
    val onItemClickGotoCartCallback: (position: Int, item: RestaurantSearchfFoodModel.Data) -> Unit = { position: Int, item: RestaurantSearchfFoodModel.Data -> }
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // this method is used to inflate the layout file
    /* @return ViewHolder
     * To create a new viewholder for this adapter */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_food, parent, false))
    }
    // this method is used to give the size of the list
    /*
    * @return Int
    * to get the total size the array
    * */
    override fun getItemCount(): Int {
        return this.itemList.size
    }
    // this method is used to bind the data to the views
    /*
    * @param holder=to get access to all the views
    * @param position=to get current element according to the position*/
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // to set the go to cart and add button
        holder.itemView.gotoCartTV.text = LabelUtils.getLabel(context, "go_to_cart", R.string.go_to_cart)
        holder.itemView.addCartTV.text = LabelUtils.getLabel(context, "add", R.string.add)

        // to check whether the item is already in the cart
        val isCartFill = (itemList[position].cartId.isNotEmpty())
        // A row counts as already in the cart when cartId is non-empty or isAdded is 1; then only
        // the go-to-cart button shows.
        if(isCartFill || itemList[position].isAdded == 1) { // itemList[position].isAdded == 1, to check this item has added to cart or not
            holder.itemView.gotoCartTV.visible()
            holder.itemView.addCartTV.gone()
        } else{
            holder.itemView.gotoCartTV.gone()
            holder.itemView.addCartTV.visible()
        }

        // to set the data according to position in the list
        val dataItem = itemList[position]

        // for setting the food name, food description, price, time required, image, quantity, offer
        holder.itemView.foodNameTV.text = dataItem.foodName
        holder.itemView.foodDescTV.text = dataItem.foodDescription
        holder.itemView.preparationTimeTV.text = dataItem.preparingTime
        // Currency and price are joined with a space, so currency "$" and price "10" give "$ 10".
        holder.itemView.priceTV.text = PreferenceHelper.currency+" "+dataItem.price
        holder.itemView.itemImage.setImage(context, dataItem.foodImage)
        holder.itemView.qtyTV.text = dataItem.qty

        // isOffer is compared as the string "1"; any other value takes the no-offer branch.
        if (dataItem.isOffer.equals("1")) {
            holder.itemView.offerTV.visibility = View.VISIBLE
            holder.itemView.offerTV.text =
                dataItem.offerPercentage + "% " + LabelUtils.getLabel(context, "off", R.string.off)
        } else {
            holder.itemView.offerTV.visibility = View.GONE
        }

        // setting the price
        if (dataItem.isOffer.equals("1")) {
            // With an offer, the full price stays in priceTV, struck through in grey, and
            // discount_price is shown beside it.
            holder.itemView.discountPriceTV.visibility = View.VISIBLE
            holder.itemView.priceTV.visibility = View.VISIBLE
            holder.itemView.priceTV.text = PreferenceHelper.currency+" "+dataItem.price
            holder.itemView.discountPriceTV.text = PreferenceHelper.currency+" "+dataItem.discount_price
            holder.itemView.priceTV.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.priceTV.setTextColor(Color.parseColor("#5B5B5A"))
        } else {
            // Without an offer, priceTV is hidden and the plain price is shown in discountPriceTV
            // instead.
            holder.itemView.priceTV.visibility = View.GONE
            holder.itemView.discountPriceTV.visibility = View.VISIBLE
            holder.itemView.discountPriceTV.text = PreferenceHelper.currency+" "+dataItem.price
        }
        // check the restaurant is open or close
        if (dataItem.is_resturant_open.equals("2")) {
            holder.itemView.addCartTV.backgroundTintList =
                ColorStateList.valueOf(context.resources.getColor(R.color.deactivateGray))
            holder.itemView.addCartTV.isEnabled = false
            holder.itemView.addCartTV.isFocusable = false
            holder.itemView.addCartTV.isClickable = false
        } else {
            holder.itemView.addCartTV.backgroundTintList = null
            holder.itemView.addCartTV.isEnabled = true
            holder.itemView.addCartTV.isFocusable = true
            holder.itemView.addCartTV.isClickable = true
        }

    }

    // to handle the view holder item click
    /*
    * @param viewHolder to access all the views*/
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {
            itemView.addCartTV.setOnClickListener(this)
            itemView.gotoCartTV.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // A tap between a list update and its relayout has no position yet.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (v!!.id) {
                R.id.addCartTV -> {
                    // adapterPosition is read when the click happens, so the callback gets the
                    // row's current position and item.
                    onItemClickAddCallback.invoke(adapterPosition, itemList[adapterPosition])
                }
                R.id.gotoCartTV -> {
                    onItemClickGotoCartCallback.invoke(adapterPosition, itemList[adapterPosition])
                }
            }
        }
    }

    // to replace the current fragment with the given one
    fun pushFragment(newFragment: Fragment?, context: Context) {
        // The context must be a FragmentActivity, otherwise this cast throws.
        val fragmentTransaction: FragmentTransaction =
            (context as FragmentActivity).supportFragmentManager.beginTransaction()
        // newFragment must be non-null; it replaces whatever is in R.id.root, and the back stack
        // entry lets Back return to the previous fragment.
        fragmentTransaction.replace(R.id.root, newFragment!!)

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()


    }

    // this method is used to update the list with new elements
    fun updateArrayList(apiResult: List<RestaurantSearchfFoodModel.Data>) {
        this.itemList = apiResult
        // The whole list is rebound because the change is not diffed.
        notifyDataSetChanged()
    }
}
