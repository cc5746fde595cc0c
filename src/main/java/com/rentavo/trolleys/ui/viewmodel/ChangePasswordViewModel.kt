/*
 * Sends a change-password request without returning anything. The caller's fields go through
 * Util.addDefaultParams, and callApi receives the call from apiInterface.changePassword together
 * with changePasswordLiveData and both views, so a screen observes that LiveData for the answer.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.CommonResponseModel
import com.rentavo.trolleys.util.Util

import java.util.ArrayList
import java.util.HashMap

class ChangePasswordViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val changePasswordLiveData: MutableLiveData<ArrayList<CommonResponseModel>> = MutableLiveData()

    /**
     * The screen builds a map of strings; it is copied into the HashMap<String, Any> that
     * Util.addDefaultParams takes.
     */
    fun callChangePassword(hashMap: HashMap<String, String>) {
        // addDefaultParams writes user_id, token, device_id, device_token and device_type into the
        // copy, replacing any key of the same name the screen sent.
        val call = apiInterface.changePassword(Util.addDefaultParams(HashMap<String, Any>(hashMap)))
        callApi(context, call, changePasswordLiveData, mainView, noInternetView)
    }
}
