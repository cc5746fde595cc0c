package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.GeneralDataModel

import java.util.ArrayList
import java.util.HashMap

class GeneralViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val generalLiveData: MutableLiveData<ArrayList<GeneralDataModel>> = MutableLiveData()

    /**
     * Sends the map without Util.addDefaultParams and passes false explicitly for callApi's
     * isPullToRefresh, the slot that carries pullToRefresh elsewhere.
     */
    fun callGeneralApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.general(hashMap)
        callApi(context, call, generalLiveData, mainView, noInternetView, false)
    }
}
