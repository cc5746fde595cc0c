/*
 * Gson reply for following an order: each data entry carries the driver's position and status, the
 * restaurant's coordinates and a nested list of CustomerAddress points. Every coordinate is a
 * String. The key restaurant_longitute must keep that spelling in its @SerializedName, since Gson
 * matches keys exactly.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class GetDriverLocationUpdateModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * Coordinates arrive as strings and are parsed as doubles by the tracking screen.
     */
    data class Data(
        @SerializedName("customer_address")
        val customerAddress: List<CustomerAddress>,
        @SerializedName("driver_lat")
        val driverLat: String,
        @SerializedName("driver_long")
        val driverLong: String,
        @SerializedName("driver_status")
        val driverStatus: String,
        @SerializedName("restaurant_latitude")
        val restaurantLatitude: String,
        @SerializedName("restaurant_longitute")
        val restaurantLongitute: String
    ) {
        /**
         * One latitude and longitude string pair; customerAddress is a list, so a Data entry can
         * hold several.
         */
        data class CustomerAddress(
            @SerializedName("latitude")
            val latitude: String,
            @SerializedName("longitude")
            val longitude: String
        )
    }
}
