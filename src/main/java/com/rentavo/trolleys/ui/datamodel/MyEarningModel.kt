package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class MyEarningModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String,
    @SerializedName("total_reward_count")
    val totalRewardCount: Int,
    @SerializedName("total_reward_point")
    val totalRewardPoint: String
) {
    /**
     * One reward-point entry: the order it came from, the points and when it was recorded.
     */
    data class Data(
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("order_id")
        val orderId: String,
        @SerializedName("points")
        val points: String
    )
}
