package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class HomeListModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * addresslist is empty for guests and for users without a saved address; the first entry is
     * the default one.
     */
    data class Data(
        @SerializedName("addresslist")
        val addresslist: List<CheckOutDetailsModel.Data.Addresslist>,
        @SerializedName("categorylist")
        val categorylist: List<Categorylist>,
        @SerializedName("result")
        val result: List<Result>
    ) {
        data class Categorylist(
            @SerializedName("category_id")
            val categoryId: String,
            @SerializedName("category_image")
            val categoryImage: String,
            @SerializedName("category_name")
            val categoryName: String
        )

        /**
         * One home section: its title and its row of restaurants or items.
         */
        data class Result(
            @SerializedName("sub_list")
            val subList: List<SubList>,
            @SerializedName("title")
            val title: String
        ) {
            /**
             * rating and total_review may be empty strings, never null.
             */
            data class SubList(
                @SerializedName("image")
                val image: String,
                @SerializedName("name")
                val name: String,
                @SerializedName("offer_percentage")
                val offerPercentage: String,
                @SerializedName("rating")
                val rating: String,
                @SerializedName("total_review")
                val totalReview: String
            )
        }
    }
}
