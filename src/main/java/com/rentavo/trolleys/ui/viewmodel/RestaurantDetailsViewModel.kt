/*
 * Loads restaurant details. The caller's map goes through Util.addDefaultParams,
 * apiInterface.restaurantDetails builds the call, and callApi receives it with
 * restaurantDetailsLiveData and the main and no-internet views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.RestaurantDetailsModel
import com.rentavo.trolleys.util.Util

class RestaurantDetailsViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Created on first access through lazy; every details request passes this same instance.
     */
    val restaurantDetailsLiveData : MutableLiveData<ArrayList<RestaurantDetailsModel>> by lazy {

        MutableLiveData<ArrayList<RestaurantDetailsModel>>()

    }

    /**
     * No pull-to-refresh flag is passed, so callApi's default for isPullToRefresh applies.
     */
    fun callRestaurantDetailsApi(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.restaurantDetails(Util.addDefaultParams(hashMap)),
            restaurantDetailsLiveData, mainView, noInternetView
        )
    }


}
