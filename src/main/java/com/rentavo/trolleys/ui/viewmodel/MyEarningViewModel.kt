/*
 * Requests the earnings list. The caller's map first goes through Util.addDefaultParams, then
 * apiInterface.myEarningList builds the call that callApi runs together with myEarningListLiveData
 * and the two views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.MyEarningModel
import com.rentavo.trolleys.util.Util

class MyEarningViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Built lazily on first read; every callMyEarningListApi call passes this same instance to
     * callApi.
     */
    val myEarningListLiveData : MutableLiveData<ArrayList<MyEarningModel>> by lazy {

        MutableLiveData<ArrayList<MyEarningModel>>()

    }

    /**
     * pullToRefresh is forwarded unchanged through the named isPullToRefresh argument, so
     * callApi's other parameters keep their defaults.
     */
    fun callMyEarningListApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean){
        callApi(
            context, apiInterface.myEarningList(Util.addDefaultParams(hashMap)),
            myEarningListLiveData, mainView, noInternetView, isPullToRefresh = pullToRefresh
        )
    }


}
