/*
 * Holds a JSON response as Gson decodes it. A status code and message wrap a list of Data entries,
 * and each entry carries cart totals, coupon, reward-point and tip values, plus a nested list of
 * addresses. @SerializedName ties each property to its JSON key, so Kotlin names can differ from
 * the keys, as couponCode does from coupon_code. No logic runs here, and the types only hold the
 * decoded values.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * The data property is a list, so it may hold zero, one or several Data entries.
 */
data class CheckOutDetailsModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * Every amount, count and flag here is a String as sent, so subTotal, tax or totalAmount must
     * be parsed before arithmetic. Flags such as isApply or isTipEnable compare as text, not as
     * Booleans. The notes property reads the capitalised JSON key Notes.
     */
    data class Data(
        @SerializedName("addresslist")
        val addresslist: List<Addresslist>,
        @SerializedName("cartcount")
        val cartcount: String,
        @SerializedName("cartitemcount")
        val cartitemcount: String,
        @SerializedName("coupon_code")
        val couponCode: String,
        @SerializedName("discount")
        val discount: String,
        @SerializedName("earn_reward_points")
        val earnRewardPoints: String,
        @SerializedName("is_apply")
        val isApply: String,
        @SerializedName("Notes")
        val notes: List<String>,
        @SerializedName("restaurant_id")
        val restaurantId: String,
        @SerializedName("sub_total")
        val subTotal: String,
        @SerializedName("tax")
        val tax: String,
        @SerializedName("total_amount")
        val totalAmount: String,
        @SerializedName("total_reward_point")
        val totalRewardPoint: String,
        @SerializedName("used_reward_amnt")
        val usedRewardAmnt: String,
        @SerializedName("used_reward_points")
        val usedRewardPoints: String,
        @SerializedName("is_tip_enable")
        val isTipEnable:String,
        @SerializedName("tip_id")
        val tipId:String,
        @SerializedName("tip_amount")
        val tipAmount:String,
        @SerializedName("shipping_charge")
        val shippingCharge:String
    ) {
        /**
         * One address entry, where latitude and longitude stay Strings and isDefault is a text
         * flag, so these values need converting before numeric or Boolean use.
         */
        data class Addresslist(
            @SerializedName("address_id")
            val addressId: String,
            @SerializedName("address_type")
            val addressType: String,
            @SerializedName("city")
            val city: String,
            @SerializedName("district")
            val district: String,
            @SerializedName("house")
            val house: String,
            @SerializedName("is_default")
            val isDefault: String,
            @SerializedName("landmark")
            val landmark: String,
            @SerializedName("latitude")
            val latitude: String,
            @SerializedName("longitude")
            val longitude: String,
            @SerializedName("user_id")
            val userId: String,
            @SerializedName("zipcode")
            val zipcode: String
        )
    }
}
