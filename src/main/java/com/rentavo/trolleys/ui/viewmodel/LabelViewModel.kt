/*
 * Loads labels into labelLiveData. callLabel builds apiInterface.label from the caller's map and
 * hands it to callApi with the constructor's context and views, so each call's response reaches
 * observers of labelLiveData.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.LabelModel

import java.util.ArrayList
import java.util.HashMap

class LabelViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    /**
     * It holds no value until the first callLabel response is delivered through callApi.
     */
    val labelLiveData: MutableLiveData<ArrayList<LabelModel>> = MutableLiveData()

    /**
     * Passes false explicitly for callApi's isPullToRefresh, where other view models pass
     * pullToRefresh. The map skips Util.addDefaultParams.
     */
    fun callLabel(hashMap: HashMap<String, Any>) {
        val call = apiInterface.label(hashMap)
        callApi(context, call, labelLiveData, mainView, noInternetView, false)
    }
}
