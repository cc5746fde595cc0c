package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * cartcount (the number of lines) is an Int here, while the checkout model carries it as a string.
 */
data class CartListModel(
    @SerializedName("cartcount")
    val cartcount: Int,
    @SerializedName("cartitemcount")
    val cartitemcount: String,
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("discount")
    val discount: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("sub_total")
    val subTotal: String,
    @SerializedName("total_amount")
    val totalAmount: String
) {
    /**
     * qty is changed in place by the cart's plus and minus buttons.
     */
    data class Data(
        @SerializedName("available_qty")
        val availableQty: String,
        @SerializedName("cart_id")
        val cartId: String,
        @SerializedName("category_id")
        val category_id: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("is_out_of_stock")
        val isOutOfStock: String,
        @SerializedName("item_id")
        val itemId: String,
        @SerializedName("item_name")
        val itemName: String,
        @SerializedName("qty")
        var qty: String,
        @SerializedName("restaurant_id")
        val restaurant_id: String,
        @SerializedName("restuarant_type")
        val restuarant_type: String,
        @SerializedName("sub_total")
        val subTotal: String
    )
}
