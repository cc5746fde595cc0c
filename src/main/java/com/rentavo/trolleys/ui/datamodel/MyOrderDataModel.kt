package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class MyOrderDataModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String,
    @SerializedName("total_count")
    val totalCount: Int
) {
    /**
     * id is the internal key that later order calls send as order_id; orderId is the number shown.
     * order_date is "yyyy-MM-dd HH:mm:ss" and suborder is never empty.
     */
    data class Data(
        @SerializedName("deliver_status")
        val deliverStatus: String,
        @SerializedName("deliver_status_text")
        val deliver_status_text: String,
        @SerializedName("id")
        val id: String,
        @SerializedName("order_date")
        val orderDate: String,
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("suborder")
        val suborder: List<Suborder>,
        @SerializedName("total_amount")
        val totalAmount: String
    ) {
        data class Suborder(
            @SerializedName("food_name")
            val foodName: String
        )
    }
}
