/*
 * Requests the offer list. Unlike most sibling view models, it sends the caller's map as given
 * without Util.addDefaultParams, then passes the call, offerLiveData and both views to callApi.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.OfferModel

class OfferViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Created on first access through lazy and shared across all offer requests.
     */
    val offerLiveData : MutableLiveData<ArrayList<OfferModel>> by lazy {

        MutableLiveData<ArrayList<OfferModel>>()

    }

    /**
     * pullToRefresh is forwarded unchanged through the named isPullToRefresh argument.
     */
    fun callOfferListApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean){
        callApi(
            context, apiInterface.offerList(hashMap),
            offerLiveData, mainView, noInternetView, isPullToRefresh = pullToRefresh
        )
    }


}
