/*
 * Gson reply listing reviews with the overall figures beside them: totalRating is a String while
 * totalReview is an Int, so the two totals parse differently.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class ReviewModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String,
    @SerializedName("total_rating")
    val totalRating: String,
    @SerializedName("total_review")
    val totalReview: Int
) {
    /**
     * One review: who wrote it, the rating given, the text and when.
     */
    data class Data(
        @SerializedName("created_at")
        val createdAt: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("rating")
        val rating: String,
        @SerializedName("review")
        val review: String
    )
}
