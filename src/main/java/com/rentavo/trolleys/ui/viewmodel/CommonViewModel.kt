/*
 * Sends an add-to-cart request and exposes the reply on addToCartLiveData. callAddToCartApi passes
 * the caller's map through Util.addDefaultParams before building the apiInterface call. It then
 * hands that call to callApi with the constructor's context and views.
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

class CommonViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {

    val addToCartLiveData: MutableLiveData<ArrayList<CommonResponseModel>> = MutableLiveData()

    /**
     * No sixth argument is passed here, unlike the refresh-aware view models that pass
     * pullToRefresh.
     */
    fun callAddToCartApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.addToCart(Util.addDefaultParams(hashMap))
        callApi(context, call, addToCartLiveData, mainView, noInternetView)
    }

}
