/*
 * Models a Gson-parsed server response listing delivery orders, each with pickup, delivery and
 * driver coordinates. The outer object carries a status code, message and total count around a
 * list of Data entries. Both classes implement Serializable so whole instances can go through Java
 * serialization.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DriverLocationUpdateModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String,
    @SerializedName("total_count")
    val totalCount: Int
) : Serializable {
    data class Data(
        @SerializedName("deliver_status")
        val deliverStatus: String,
        @SerializedName("deliver_status_text")
        val deliverStatusText: String,
        @SerializedName("delivery_address_type")
        val deliveryAddressType: String,
        @SerializedName("delivery_city")
        val deliveryCity: String,
        @SerializedName("delivery_district")
        val deliveryDistrict: String,
        @SerializedName("delivery_house")
        val deliveryHouse: String,
        @SerializedName("delivery_landmark")
        val deliveryLandmark: String,
        @SerializedName("delivery_latitude")
        val deliveryLatitude: String,
        @SerializedName("delivery_longitute")
        val deliveryLongitute: String,
        @SerializedName("delivery_zipcode")
        val deliveryZipcode: String,
        @SerializedName("driver_lat")
        val driverLat: String,
        @SerializedName("driver_long")
        val driverLong: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("order_date")
        val orderDate: String,
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("pickup_address")
        val pickupAddress: String,
        @SerializedName("pickup_city")
        val pickupCity: String,
        @SerializedName("pickup_district")
        val pickupDistrict: String,
        @SerializedName("pickup_house")
        val pickupHouse: String,
        @SerializedName("pickup_landmark")
        val pickupLandmark: String,
        @SerializedName("pickup_latitude")
        val pickupLatitude: String,
        @SerializedName("pickup_longitute")
        val pickupLongitute: String,
        @SerializedName("pickup_zipcode")
        val pickupZipcode: String
    ): Serializable
}
