/*
 * Gson reply for a list of restaurants with a total_count. Each entry gives the id, name, city,
 * image, opening and closing times and offer percentage, all as strings.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * total_count keeps the key's snake case as its name.
 */
data class RestaurantListModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String,
    @SerializedName("total_count")
    val total_count: Int
) {
    /**
     * open_time and close_time arrive as plain strings; no time format is checked here.
     */
    data class Data(
        @SerializedName("city")
        val city: String,
        @SerializedName("close_time")
        val closeTime: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("offer_percentage")
        val offerPercentage: String,
        @SerializedName("open_time")
        val openTime: String
    )
}
