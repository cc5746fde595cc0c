/*
 * Handles two requests on one screen, OTP verification and OTP resend. Each sends the caller's map
 * as given, without Util.addDefaultParams, and has its own LiveData, so a resend result is held
 * apart from a verify result.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.OtpVerifyModel
import com.rentavo.trolleys.ui.datamodel.ReSendOtpModel

class OtpVerifyViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Receives verification results only; it is created lazily on first read.
     */
    val otpLiveData : MutableLiveData<ArrayList<OtpVerifyModel>> by lazy {

        MutableLiveData<ArrayList<OtpVerifyModel>>()

    }

    /**
     * Kept separate from otpLiveData because the resend response has its own type, ReSendOtpModel.
     */
    val resendOtpLiveData : MutableLiveData<ArrayList<ReSendOtpModel>> by lazy {

        MutableLiveData<ArrayList<ReSendOtpModel>>()

    }

    /**
     * No isPullToRefresh argument is passed here or in callResendOtp, so callApi's default applies
     * to both.
     */
    fun callOtpVerify(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.doOtpVerify(hashMap),
            otpLiveData, mainView, noInternetView
        )
    }

    fun callResendOtp(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.reSendOtp(hashMap),
            resendOtpLiveData, mainView, noInternetView
        )
    }


}
