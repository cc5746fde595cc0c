/*
 * apply_coupon_code reply: Gson reads only its code and message.
 */
package com.rentavo.trolleys.ui.datamodel

import com.google.gson.annotations.SerializedName

data class ApplyCouponCodeModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("message")
    val message: String
)
