/*
 * Fetches success-order data: parameters are wrapped with Util.addDefaultParams and sent through
 * successOrder, and the shared callApi helper delivers the list into successOrderLiveData.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.SuccessOrderDataModel
import com.rentavo.trolleys.util.Util

class SuccessOrderViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val successOrderLiveData = MutableLiveData<ArrayList<SuccessOrderDataModel>>()

    /**
     * Passes false for pull-to-refresh, so callers cannot ask for a refresh-style load here.
     */
    fun callSuccessOrderApi(hashMap: HashMap<String, Any>) {
        callApi(
            context,
            apiInterface.successOrder(Util.addDefaultParams(hashMap)),
            successOrderLiveData,
            mainView, noInternetView, false, false
        )
    }

}
