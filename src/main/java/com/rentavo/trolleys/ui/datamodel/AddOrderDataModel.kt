package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddOrderDataModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * Passed to the payment screen as a Serializable extra; redirecturl is the page to load, and
     * reaching successurl or failurl ends the payment.
     */
    data class Data(
        @SerializedName("failurl")
        val failurl: String,
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("redirecturl")
        val redirecturl: String,
        @SerializedName("successurl")
        val successurl: String
    ) : Serializable
}
