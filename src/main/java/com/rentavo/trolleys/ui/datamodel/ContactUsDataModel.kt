/*
 * Gson reply with just a code and message, shaped like CommonResponseModel.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class ContactUsDataModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String
)
