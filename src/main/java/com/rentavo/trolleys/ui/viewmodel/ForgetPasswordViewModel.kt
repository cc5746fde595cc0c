package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.ForgetPasswordModel

import java.util.ArrayList
import java.util.HashMap

class ForgetPasswordViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val forgetpasswordLiveData: MutableLiveData<ArrayList<ForgetPasswordModel>> = MutableLiveData()

    /**
     * The caller's map is sent unchanged, without Util.addDefaultParams. callApi's isPullToRefresh
     * is left at its default, unlike the refresh-aware calls.
     */
    fun callForgetPasswordApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.forgetPassword(hashMap)
        callApi(context, call, forgetpasswordLiveData, mainView, noInternetView)
    }
}
