package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class SearchListModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * type "1" is a restaurant, anything else a grocery store. restaurant_id and category_id keep
     * their keys' snake case as names.
     */
    data class Data(
        @SerializedName("category_id")
        val category_id: String,
        @SerializedName("image")
        val image: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("restaurant_id")
        val restaurant_id: String,
        @SerializedName("type")
        val type: String
    )
}
