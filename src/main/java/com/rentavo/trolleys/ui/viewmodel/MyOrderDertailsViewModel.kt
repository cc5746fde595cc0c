/*
 * Loads order details. The map is extended by Util.addDefaultParams, turned into a myOrderDetails
 * call and handed to callApi with myOrderDetailsLiveData and the main and no-internet views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.MyOrderDetailsDataModel
import com.rentavo.trolleys.util.Util

class MyOrderDertailsViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {


    /**
     * Created lazily on first read; the same instance goes to callApi on each details request.
     */
    val myOrderDetailsLiveData : MutableLiveData<ArrayList<MyOrderDetailsDataModel>> by lazy {

        MutableLiveData<ArrayList<MyOrderDetailsDataModel>>()

    }

    /**
     * No pull-to-refresh flag is passed here, so callApi's default for isPullToRefresh applies.
     */
    fun callMyOrderDetailsApi(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.myOrderDetails(Util.addDefaultParams(hashMap)),
            myOrderDetailsLiveData, mainView, noInternetView
        )
    }


}
