/*
 * Gson reply listing offered food items, with a total_count beside the list. Each Data entry ties
 * a food to its restaurant and category and carries both the regular and the discounted price as
 * strings.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class OfferModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String,
    @SerializedName("total_count")
    val totalCount: Int
) {
    /**
     * is_offer "1" means discount_price applies; is_resturant_open "2" means the restaurant is
     * closed. Both snake-case names match their keys.
     */
    data class Data(
        @SerializedName("category_id")
        val categoryId: String,
        @SerializedName("category_name")
        val categoryName: String,
        @SerializedName("discount_price")
        val discount_price: String,
        @SerializedName("food_id")
        val foodId: String,
        @SerializedName("food_image")
        val foodImage: String,
        @SerializedName("food_name")
        val foodName: String,
        @SerializedName("is_offer")
        val isOffer: String,
        @SerializedName("is_resturant_open")
        val is_resturant_open: String,
        @SerializedName("offer_percentage")
        val offerPercentage: String,
        @SerializedName("price")
        val price: String,
        @SerializedName("restaurant_id")
        val restaurantId: String,
        @SerializedName("restaurant_name")
        val restaurantName: String
    )
}
