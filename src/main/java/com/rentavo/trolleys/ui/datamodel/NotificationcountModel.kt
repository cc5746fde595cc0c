package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class NotificationcountModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * The unread notification count is read as notificationCount by one home tab and as baseCount
     * by the other; baseCount has no field of its own, so both always show the same value.
     */
    data class Data(
        @SerializedName("cart_count")
        val cart_count: String,
        @SerializedName("notification_count")
        val notificationCount: String
    ) {
        val baseCount: String
            get() = notificationCount
    }
}
