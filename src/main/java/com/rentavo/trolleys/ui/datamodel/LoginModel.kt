/*
 * Gson reply to a sign-in call: a status code, a message and a data list whose entries describe
 * the user, their session token and their saved addresses.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * addresslist reuses CheckOutDetailsModel.Data.Addresslist, as HomeListModel.Data does, so
 * changing that class changes how both replies parse addresses.
 */
data class LoginModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * verified is "1" or "0". addresslist is empty, not null, when the user has no address; the
     * first entry is the default one.
     */
    data class Data(
        @SerializedName("address")
        val address: String,
        @SerializedName("address_latitude")
        val addressLatitude: String,
        @SerializedName("address_longitude")
        val addressLongitude: String,
        @SerializedName("addresslist")
        val addresslist: List<CheckOutDetailsModel.Data.Addresslist>,
        @SerializedName("email")
        val email: String,
        @SerializedName("mobile_number")
        val mobileNumber: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("profile")
        val profile: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("user_id")
        val userId: String,
        @SerializedName("verified")
        val verified: String
    )
}
