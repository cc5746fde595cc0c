package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddressListModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * Passed to the address edit screen as a Serializable extra. isDefault is "1" for the default
     * address; latitude and longitude are strings to parse.
     */
    data class Data(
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
        @SerializedName("zipcode")
        val zipcode: String
    ) : Serializable
}
