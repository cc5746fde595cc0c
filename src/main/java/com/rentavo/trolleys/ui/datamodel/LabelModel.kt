package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

/**
 * result is declared with HashMap elements so Gson builds real HashMaps: the splash screen casts
 * result[0] to HashMap<String, String>. updated_date keeps the key's snake case as its name.
 */
data class LabelModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String,
    @SerializedName("result")
    val result: List<HashMap<String, String>>,
    @SerializedName("updated_date")
    val updated_date: String
)
