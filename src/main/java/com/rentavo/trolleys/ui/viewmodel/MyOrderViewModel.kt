/*
 * Requests the order list. The caller's map passes through Util.addDefaultParams,
 * apiInterface.myOrderList builds the call, and callApi receives it with myOrderListLiveData and
 * both views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.MyOrderDataModel
import com.rentavo.trolleys.util.Util

class MyOrderViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Created lazily on first access, so list observers and callApi share one instance.
     */
    val myOrderListLiveData : MutableLiveData<ArrayList<MyOrderDataModel>> by lazy {

        MutableLiveData<ArrayList<MyOrderDataModel>>()

    }

    /**
     * The caller's pullToRefresh value is forwarded unchanged through the named isPullToRefresh
     * argument.
     */
    fun callmyOrderListApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean){
        callApi(
            context, apiInterface.myOrderList(Util.addDefaultParams(hashMap)),
            myOrderListLiveData, mainView, noInternetView, isPullToRefresh = pullToRefresh
        )
    }


}
