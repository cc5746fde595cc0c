package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class NotificationModel(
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
     * created_at keeps the key's snake case as its name and is shown as received.
     */
    data class Data(
        @SerializedName("created_at")
        val created_at: String,
        @SerializedName("message")
        val message: String,
        @SerializedName("title")
        val title: String
    )
}
