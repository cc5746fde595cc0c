/*
 * Gson reply for food items found by a restaurant search. Each entry carries cart state (cartId,
 * isAdded, qty), pricing and the restaurant's open flag.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * Unlike RestaurantDetailsModel's Itemlist, Data is not Parcelable and its qty is val. Its cart id
 * property is named cartId rather than cart_id, although both map the key cart_id.
 */
data class RestaurantSearchfFoodModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * isAdded changes on the device when the item is added to the cart. is_resturant_open "2"
     * means the restaurant is closed.
     */
    data class Data(
        @SerializedName("cart_id")
        val cartId: String,
        @SerializedName("discount_price")
        val discount_price: String,
        @SerializedName("food_description")
        val foodDescription: String,
        @SerializedName("food_id")
        val foodId: String,
        @SerializedName("food_image")
        val foodImage: String,
        @SerializedName("food_name")
        val foodName: String,
        @SerializedName("is_added")
        var isAdded: Int,
        @SerializedName("is_offer")
        val isOffer: String,
        @SerializedName("is_resturant_open")
        val is_resturant_open: String,
        @SerializedName("offer_percentage")
        val offerPercentage: String,
        @SerializedName("preparing_time")
        val preparingTime: String,
        @SerializedName("price")
        val price: String,
        @SerializedName("qty")
        val qty: String
    )
}
