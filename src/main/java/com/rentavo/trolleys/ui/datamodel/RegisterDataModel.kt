/*
 * Gson reply to registration: code, message and a data list of user records with identity, contact
 * fields, device token, otp, verified flag and session token.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * Unlike LoginModel.Data, its entries carry deviceToken and otp but no address fields.
 */
data class RegisterDataModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * The new user, already signed in: token is the session token.
     */
    data class Data(
        @SerializedName("device_token")
        val deviceToken: String,
        @SerializedName("email")
        val email: String,
        @SerializedName("mobile_number")
        val mobileNumber: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("otp")
        val otp: String,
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
