package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class CmsModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("result")
    val result: List<Result>
) {
    /**
     * content is HTML, shown in a web view; title is plain text.
     */
    data class Result(
        @SerializedName("content")
        val content: String,
        @SerializedName("title")
        val title: String
    )
}
