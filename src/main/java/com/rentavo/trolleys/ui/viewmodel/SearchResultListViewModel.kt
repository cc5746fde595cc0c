/*
 * Loads a restaurant list: the caller's parameters go straight into the restaurantList request,
 * and the shared callApi helper writes the response into restaurantListLiveData.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.RestaurantListModel

class SearchResultListViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val restaurantListLiveData = MutableLiveData<ArrayList<RestaurantListModel>>()

    /**
     * pullToRefresh is forwarded to callApi exactly as received.
     */
    fun callRestaurantListApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean) {
        callApi(
            context,
            apiInterface.restaurantList(hashMap),
            restaurantListLiveData,
            mainView, noInternetView, pullToRefresh, false
        )
    }
}
