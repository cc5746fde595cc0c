/*
 * Simple id-and-name pair that Gson fills from the JSON keys id and name.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class ItemNameModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String
)
