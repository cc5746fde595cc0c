package com.rentavo.trolleys.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.CartListModel
import com.rentavo.trolleys.util.ANY_OUT_OF_STOCK
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.setImage
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.makeramen.roundedimageview.RoundedImageView

class CartAdapter(
        private val context: Context,
        private var cartItems: List<CartListModel.Data>,
        val onItemClickCallback: (Int,  CartListModel.Data) -> Any,
        val onDeleteCallback: (Int,  CartListModel.Data) -> Any,
        val onQtyPlusCallback: (Int,  CartListModel.Data) -> Any,
        val onQtyMinusCallback: (Int,  CartListModel.Data) -> Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /***
     * In onCreateViewHolder() we inflated our item layout
     * @param parent is the view group the item layout is inflated into
     * @return the view holder for the inflated item layout
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false)
        return ViewHolder(view)
    }

    /***
     *
     * @param holder is the view holder to fill with the item's data
     * @param position is the index of the item in the list
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cartModel = cartItems[position]

        holder.itemView.findViewById<RoundedImageView>(R.id.cartIV).setImage(context, cartItems[position].image)

        holder.itemView.findViewById<AppCompatTextView>(R.id.titleCartItemTV).text = cartItems[position].itemName

        holder.itemView.findViewById<AppCompatTextView>(R.id.itemTotalTV).text = PreferenceHelper.getCurrency() + " " + cartItems[position].subTotal

        // Quantities under 10 are padded to two digits, e.g. "7" shows as "07" and "12" stays
        // "12". toInt() throws if qty is not a whole number.
        if (cartModel.qty.toInt() < 10) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.qtyTV).text = "0" + cartItems[position].qty
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.qtyTV).text = cartItems[position].qty
        }
        // This adapter only sets the shared flag to "1"; CartFragment clears it on each reload.
        if(cartModel.isOutOfStock == "1"){
            ANY_OUT_OF_STOCK = "1"
        }
        // Only rows of type "1" can show the out-of-stock label; rows of other types hide it, so a
        // recycled view does not keep it.
        if (cartModel.restuarant_type == "1") {
            // The label shows when the cart quantity is greater than the available quantity.
            if (cartModel.qty.toInt() > cartModel.availableQty.toInt()) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.TVOutOfStock).setVisibility(View.VISIBLE)
                holder.itemView.findViewById<AppCompatTextView>(R.id.TVOutOfStock).setText(LabelUtils.getLabel(context,"out_of_stock",R.string.out_of_stock))
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.TVOutOfStock).setVisibility(View.GONE)
            }
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.TVOutOfStock).setVisibility(View.GONE)
        }
        /**
         * to set listener to our item layout
         */
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Uses the position captured at bind time, not the holder's current position.
                onItemClickCallback(position, cartItems[position])
            }
        })

    }

    /***
     * This function will return the current size of the list
     * @role it will manage how many times the onBindViewHolder() will be called
     */
    override fun getItemCount(): Int {
        return cartItems.size
    }

    /**
     * Holds one cart item and handles its quantity and remove buttons.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        /*Quantity and remove buttons share this view holder's click handler*/
        init {
            // These listeners are set once per holder, so the handler reads adapterPosition at
            // click time rather than a bound position.
            itemView.findViewById<AppCompatImageView>(R.id.qtyMinusIV).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.qtyPlusIV).setOnClickListener(this)
            itemView.findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener(this)
        }

        /*This is handling click events*/
        override fun onClick(v: View?) {
            // Until the next layout after a full data-set change the row has no position, and the
            // tap is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            when (v!!.id) {
                R.id.closeIV -> {
                    showRemoveDialog(adapterPosition, cartItems[adapterPosition])
                }
                R.id.qtyMinusIV -> {
                    val qty = cartItems[adapterPosition].qty.toInt()
                    // Minus from 3 gives 2 and updates the row. Minus from 1 would give 0, so the
                    // remove dialog opens instead.
                    if (qty - 1 != 0) {
                        // The model is changed before the row is redrawn and before the callback
                        // runs, so both see the new quantity.
                        cartItems[adapterPosition].qty = (qty - 1).toString()
                        notifyItemChanged(adapterPosition)
                        onQtyMinusCallback(adapterPosition, cartItems[adapterPosition])
                    }else{
                        // Decreasing below one asks to remove the item instead
                        showRemoveDialog(adapterPosition, cartItems[adapterPosition])
                    }
                }
                R.id.qtyPlusIV -> {
                    val qty = cartItems[adapterPosition].qty.toInt()
                    // No upper limit is checked here.
                    cartItems[adapterPosition].qty = (qty + 1).toString()
                    notifyItemChanged(adapterPosition)
                    onQtyPlusCallback(adapterPosition, cartItems[adapterPosition])
                }
            }
        }
    }

    /**
     * cart delete Dialog
     * @param position
     * @param cartModel
     */
    fun showRemoveDialog(position: Int, cartModel: CartListModel.Data) {
        (context as Activity).showAlertDialog {
            setTitle(LabelUtils.getLabel(this.context, "instant_trolleys", R.string.instant_trollyes))
            setMessage(LabelUtils.getLabel(this.context, "are_you_sure_you_want_to_remove_this", R.string.are_you_sure_you_want_to_remove_this))
            positiveButton(LabelUtils.getLabel(this.context, "yes", R.string.yes)) {
                // Reads the item at this position when Yes is tapped, from whatever list the
                // adapter holds at that moment.
                onDeleteCallback(position, cartItems[position])
            }
            negativeButton(LabelUtils.getLabel(this.context, "no", R.string.no)) {

            }
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy, so quantity edits change the
     * caller's items. All rows are redrawn.
     */
    fun updateArrayList(apiResult: List<CartListModel.Data>) {
        cartItems = apiResult;
        notifyDataSetChanged()
    }


}
