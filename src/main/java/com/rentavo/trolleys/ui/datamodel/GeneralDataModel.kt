/*
 * Holds a settings response parsed by Gson. Each property is filled from the JSON key named in its
 * SerializedName annotation. A top-level status code and message wrap a list of Data entries, and
 * each entry carries one set of configuration values.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * The Data entries arrive as a list, so a caller must pick an entry and handle an empty list
 * itself.
 */
data class GeneralDataModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * Every value is typed as String, including percentages, rates, charges and points, so callers
     * convert them to numbers themselves.
     */
    data class Data(
        @SerializedName("commision_percentage")
        val commisionPercentage: String,
        @SerializedName("countrycode")
        val countrycode: String,
        @SerializedName("currency")
        val currency: String,
        @SerializedName("currency_code")
        val currencyCode: String,
        @SerializedName("delay_seconds ")
        val delaySeconds: String,
        @SerializedName("driver_commision_percentage")
        val driverCommisionPercentage: String,
        @SerializedName("driver_delivery_rate")
        val driverDeliveryRate: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("facebook_link")
        val facebookLink: String,
        @SerializedName("img_groccery")
        val imgGroccery: String,
        @SerializedName("img_restaurant")
        val imgRestaurant: String,
        @SerializedName("instagram_link")
        val instagramLink: String,
        @SerializedName("phone")
        val phone: String,
        @SerializedName("reward_points")
        val rewardPoints: String,
        @SerializedName("service_charge")
        val serviceCharge: String,
        @SerializedName("tax_percentage")
        val taxPercentage: String,
        @SerializedName("twitter_link")
        val twitterLink: String
    )
}
