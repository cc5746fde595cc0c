/*
 * Sends four checkout-related requests: each call method passes the caller's map through
 * Util.addDefaultParams, builds the matching apiInterface call from the result, and hands it to
 * callApi together with one of this class's own LiveData fields. Each method feeds a different
 * field, and none reads another's field, so the methods can run in any order. All four use the
 * constructor's context and views and omit the sixth argument that refresh-aware calls pass.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.AddOrderDataModel
import com.rentavo.trolleys.ui.datamodel.ApplyCouponCodeModel
import com.rentavo.trolleys.ui.datamodel.CheckOutDetailsModel
import com.rentavo.trolleys.ui.datamodel.TipDataModel
import com.rentavo.trolleys.util.Util

import java.util.ArrayList
import java.util.HashMap

/**
 * The constructor's context, mainView and noInternetView are only stored here and passed to
 * callApi on every request.
 */
class CheckOutViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {

    /**
     * MutableLiveData() starts with no value, so observers get nothing until
     * callApplyCouponCodeApi's call has been handed to callApi.
     */
    val applyCouponCodeLiveData: MutableLiveData<ArrayList<ApplyCouponCodeModel>> = MutableLiveData()

    val checkOutLiveData: MutableLiveData<ArrayList<CheckOutDetailsModel>> = MutableLiveData()

    val addOrderLiveData: MutableLiveData<ArrayList<AddOrderDataModel>> = MutableLiveData()

    val tipListLiveData: MutableLiveData<ArrayList<TipDataModel>> = MutableLiveData()

    fun callApplyCouponCodeApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.applyCouponCode(Util.addDefaultParams(hashMap))
        callApi(context, call, applyCouponCodeLiveData, mainView, noInternetView)
    }

    fun callCheckOutDetailsApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.checkOutDetails(Util.addDefaultParams(hashMap))
        callApi(context, call, checkOutLiveData, mainView, noInternetView)
    }

    /**
     * The order request uses the same map-then-callApi steps as the others; its response goes only
     * to addOrderLiveData.
     */
    fun callAddOrderApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.addOrder(Util.addDefaultParams(hashMap))
        callApi(context, call, addOrderLiveData, mainView, noInternetView)
    }

    fun callTipListApi(hashMap: HashMap<String, Any>) {
        // The endpoint is gettipList, spelled as apiInterface declares it.
        val call = apiInterface.gettipList(Util.addDefaultParams(hashMap))
        callApi(context, call, tipListLiveData, mainView, noInternetView)
    }
}
