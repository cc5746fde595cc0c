package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class TipDataModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    data class Data(
        @SerializedName("id")
        val id: String,
        @SerializedName("tip_amount")
        val tipAmount: String
    ) {
        /**
         * Set on the device when this tip is chosen; not part of the reply.
         */
        var isTipAdded: Boolean = false
    }
}
