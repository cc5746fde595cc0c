/*
 * Renders an expandable menu in which each group is a category header bound through
 * FoodTypeViewHolder and each child is a food row bound by FoodItemViewHolder. For a child, the
 * adapter casts the group to FoodType and hands the holder that group's item list, its
 * groupPosition and the child index. The holder then fills image, name, description, preparation
 * time, price, offer and discount views, and either the add or the go-to-cart button, from that
 * item. A tap on add goes to onItemClickCallback and a tap on go-to-cart to
 * onItemClickGoToCartCallback, each with parent position, child position and item; both callbacks
 * default to lambdas that do nothing.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.RestaurantDetailsModel
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.setImage
import com.rentavo.trolleys.util.extension.visible
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder

class FoodTypeGroupAdapter(
        var mContext: Context,
        groups: List<ExpandableGroup<*>?>?,
        val onItemClickCallback: (parentPos: Int, childPos: Int, item: RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist) -> Unit = { parentPos, childPos, item -> },
        val onItemClickGoToCartCallback: (parentPos: Int, childPos: Int, item: RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist) -> Unit = { parentPos, childPos, item -> }
) : ExpandableRecyclerViewAdapter<FoodTypeViewHolder, FoodTypeGroupAdapter.FoodItemViewHolder>(groups) {

    // Holds the view most recently inflated by onCreateChildViewHolder and is overwritten each
    // time a new child holder is created.
    var viewChild: View? = null

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): FoodTypeViewHolder {
        val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_group, parent, false)
        return FoodTypeViewHolder(v)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): FoodItemViewHolder {
        val v: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item, parent, false)
        viewChild = v
        return FoodItemViewHolder(v)
    }

    // A null holder is skipped. A group that is not a FoodType makes the cast throw
    // ClassCastException.
    override fun onBindChildViewHolder(
            holder: FoodItemViewHolder?, flatPosition: Int,
            group: ExpandableGroup<*>?, childIndex: Int
    ) {

        holder?.let {
            val foodType = group as FoodType
            // The parent position comes from the group's own groupPosition, not from flatPosition,
            // and childIndex is the index inside that group's items.
            it.setChildItem(foodType.items, foodType.groupPosition, childIndex)
        }

    }


    override fun onBindGroupViewHolder(
            holder: FoodTypeViewHolder, flatPosition: Int,
            group: ExpandableGroup<*>?
    ) {
        // flatPosition is not used; the header depends only on the group passed in.
        holder.setCategoryTitle(group)

    }

    // Also serves as the click listener for gotoCartTV, registered in init, while the add button
    // gets a fresh lambda on each bind.
    inner class FoodItemViewHolder(itemView: View?) : ChildViewHolder(itemView), View.OnClickListener {
        // Set by each setChildItem of this holder, so the go-to-cart click reads the tapped row.
        var childPos = 0
        var parentPos = 0
        private val childTextView: TextView

        private val foodNameTV: TextView
        private val foodDescTV: TextView
        private val preparationTimeTV: TextView
        private val priceTV: TextView
        private val discountPriceTV: TextView
        private val offerTV: TextView
        private val addCartTV: TextView
        private val gotoCartTV: TextView
        private val itemImage: AppCompatImageView
        private val foodRV: RecyclerView
        /**
         * Assigned in setChildItem and read by onClick; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var foodItemList: List<RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist>
        val context: Context

        /**
         * Writes to the subItemNameTV view, which setChildItem leaves untouched.
         */
        fun setSubItemName(name: String?) {
            childTextView.text = name
        }

        fun setChildItem(
                childList: List<RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist>,
                parentPosition: Int, childPosition: Int
        ) {

            foodItemList = childList
            parentPos = parentPosition
            childPos = childPosition

            // Both button labels are set again on every bind, looked up through LabelUtils under
            // the keys go_to_cart and add.
            gotoCartTV.text = LabelUtils.getLabel(context, "go_to_cart", R.string.go_to_cart)
            addCartTV.text = LabelUtils.getLabel(context, "add", R.string.add)

            childList[childPosition].let { child ->
                itemImage.setImage(context, child.foodImage)
                foodNameTV.text = child.foodName
                foodDescTV.text = child.foodDescription
                preparationTimeTV.text = child.preparingTime

                // Shows currency, a space, then the price, so currency "$" and price "120" give "$
                // 120".
                priceTV.text = PreferenceHelper.getCurrency()+" "+child.price

                // An item counts as already in the cart when cart_id is non-empty or isAdded is 1,
                // and then only go-to-cart is shown; otherwise only add is shown.
                if (child.cart_id.isNotEmpty() || child.isAdded == 1) {
                    gotoCartTV.visible()
                    addCartTV.gone()
                } else {
                    gotoCartTV.gone()
                    addCartTV.visible()

                }

                if (child.offerPercentage.isNotEmpty()) {
                    offerTV.visibility = View.VISIBLE
                    // Unlike the list adapter, this badge adds a percent sign, so offerPercentage
                    // "15" shows as "15% " followed by the off label.
                    offerTV.text = child.offerPercentage + "% " + LabelUtils.getLabel(context, "off", R.string.off)

                } else {
                    offerTV.visibility = View.GONE
                }

                // isOffer is compared as the string "1". The original price gets paintFlags set to
                // strike-through alone and is greyed, while discount_price appears beside it with
                // the same currency prefix.
                if (child.isOffer == "1") {
                    discountPriceTV.visibility = View.VISIBLE
                    priceTV.text = PreferenceHelper.getCurrency()+" "+child.price
                    discountPriceTV.text = PreferenceHelper.getCurrency()+" "+child.discount_price
                    priceTV.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    priceTV.setTextColor(Color.parseColor("#5B5B5A"))
                } else {
                    // INVISIBLE rather than GONE keeps the discount view's space, so the row
                    // layout does not shift between offer and non-offer items.
                    discountPriceTV.visibility = View.INVISIBLE
                    // A recycled offer row's strike-through and grey are undone.
                    priceTV.paintFlags = priceTV.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    priceTV.setTextColor(context.getResources().getColor(R.color.textDark))
                }

                // When MyApp.is_resturant_open equals "2", the add button is tinted grey and made
                // disabled, unfocusable and unclickable.
                if (MyApp.is_resturant_open=="2"){
                    addCartTV.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.deactivateGray)));
                    addCartTV.isEnabled = false
                    addCartTV.isFocusable = false
                    addCartTV.isClickable = false
                }

            }


            // Each bind installs a new listener that captures this bind's list and positions and
            // replaces the one from the previous bind.
            addCartTV.setOnClickListener {
                if (onItemClickCallback != null) {
                    onItemClickCallback(parentPosition, childPosition, childList[childPosition])
                }

            }

        }

        override fun onClick(view: View?) {
            // gotoCartTV is the only view given this listener, so ids other than gotoCartTV do
            // nothing.
            when (view!!.id) {


                R.id.gotoCartTV -> {

                    onItemClickGoToCartCallback(parentPos, childPos, foodItemList[childPos])
                }


            }
        }


        /**
         * Each view is looked up once per holder. The casts to non-null types throw if an id is
         * missing from list_item, and itemView!! throws if the holder is built with a null view.
         */
        init {
            context = mContext
            offerTV = itemView?.findViewById<View>(R.id.offerTV) as TextView
            discountPriceTV = itemView?.findViewById<View>(R.id.discountPriceTV) as TextView
            childTextView = itemView?.findViewById<View>(R.id.subItemNameTV) as TextView
            foodNameTV = itemView?.findViewById<View>(R.id.foodNameTV) as TextView
            addCartTV = itemView?.findViewById<View>(R.id.addCartTV) as TextView
            gotoCartTV = itemView?.findViewById<View>(R.id.gotoCartTV) as TextView
            foodDescTV = itemView?.findViewById<View>(R.id.foodDescTV) as TextView
            preparationTimeTV = itemView?.findViewById<View>(R.id.preparationTimeTV) as TextView
            priceTV = itemView?.findViewById<View>(R.id.priceTV) as TextView
            itemImage = itemView?.findViewById<View>(R.id.itemImage) as AppCompatImageView
            foodRV = itemView!!.findViewById<View>(R.id.foodRV) as RecyclerView
            gotoCartTV.setOnClickListener(this)


        }


    }


}
