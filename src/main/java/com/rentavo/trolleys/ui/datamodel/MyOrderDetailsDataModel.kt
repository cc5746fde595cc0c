/*
 * Gson reply for one order's details. Each data entry carries the customer's delivery address, the
 * restaurant's address, the assigned driver, the money breakdown and a suborder list of the items
 * ordered. Every scalar except code is a String, so flags such as is_rate and deliver_status
 * arrive as text and are compared as text. deliver_status_text and tip_amount keep snake-case
 * property names. Renaming any property only affects Kotlin callers, because each @SerializedName
 * fixes the JSON key. Changing an annotation string would leave that property unfilled.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * code and message sit at the top level beside data. data is a list, so readers pick an entry from
 * it rather than reading order fields directly.
 */
data class MyOrderDetailsDataModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * Amounts are strings parsed as doubles by the details screen; order_date must be
     * "yyyy-MM-dd HH:mm:ss".
     */
    data class Data(
        @SerializedName("city")
        val city: String,
        @SerializedName("deliver_status")
        val deliverStatus: String,
        @SerializedName("deliver_status_text")
        val deliver_status_text: String,
        @SerializedName("discount")
        val discount: String,
        @SerializedName("district")
        val district: String,
        @SerializedName("driver_id")
        val driverId: String,
        @SerializedName("driver_name")
        val driverName: String,
        @SerializedName("driver_phone")
        val driverPhone: String,
        @SerializedName("earn_reward_points")
        val earnRewardPoints: String,
        @SerializedName("house")
        val house: String,
        @SerializedName("is_rate")
        val isRate: String,
        @SerializedName("landmark")
        val landmark: String,
        @SerializedName("order_date")
        val orderDate: String,
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("payment_id")
        val paymentId: String,
        @SerializedName("rating")
        val rating: String,
        @SerializedName("restaurant_address")
        val restaurantAddress: String,
        @SerializedName("restaurant_city")
        val restaurantCity: String,
        @SerializedName("restaurant_district")
        val restaurantDistrict: String,
        @SerializedName("restaurant_house_apartment")
        val restaurantHouseApartment: String,
        @SerializedName("restaurant_id")
        val restaurantId: String,
        @SerializedName("restaurant_landmark")
        val restaurantLandmark: String,
        @SerializedName("restaurant_name")
        val restaurantName: String,
        @SerializedName("restaurant_zipcode")
        val restaurantZipcode: String,
        @SerializedName("shipping_charge")
        val shippingCharge: String,
        @SerializedName("suborder")
        val suborder: List<Suborder>,
        @SerializedName("subtotal")
        val subtotal: String,
        @SerializedName("tip_amount")
        val tip_amount: String,
        @SerializedName("total_amount")
        val totalAmount: String,
        @SerializedName("user_reward_amount")
        val userRewardAmount: String,
        @SerializedName("vat")
        val vat: String
    ) {
        /**
         * One ordered item: its name, quantity and price.
         */
        data class Suborder(
            @SerializedName("food_name")
            val foodName: String,
            @SerializedName("price")
            val price: String,
            @SerializedName("qty")
            val qty: String
        )
    }
}
