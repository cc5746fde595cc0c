/*
 * Drives two searches, and each one writes its result into its own LiveData through the shared
 * callApi helper; observers subscribe to the field that matches the call they make.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.RestaurantSearchfFoodModel
import com.rentavo.trolleys.ui.datamodel.SearchListModel
import com.rentavo.trolleys.util.Util

class SearchListViewModel(
    val context: Context,
    val mainView: View,
    val noInternetView: View
) : ViewModel() {
    val searchListLiveData = MutableLiveData<ArrayList<SearchListModel>>()

    /**
     * Sends the caller's map unchanged and always passes false for pull-to-refresh, unlike the
     * restaurant food search below.
     */
    fun callSearchApi(hashMap: HashMap<String, Any>) {
        callApi(
            context,
            apiInterface.searchList(hashMap),
            searchListLiveData,
            mainView, noInternetView, false, false
        )

    }

    val restaurantSearchFoodLiveData = MutableLiveData<ArrayList<RestaurantSearchfFoodModel>>()

    /**
     * Wraps the caller's map with Util.addDefaultParams before building the request, a step
     * callSearchApi skips.
     */
    fun callRestaurantSearchFoodApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean) {
        callApi(
            context,
            apiInterface.restaurantsearchfood(Util.addDefaultParams(hashMap)),
            restaurantSearchFoodLiveData,
            mainView, noInternetView, pullToRefresh, false
        )
    }

}
