/*
 * Reply body of code and message, the same fields as CommonResponseModel.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class ForgetPasswordModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String
)
