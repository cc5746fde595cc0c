/*
 * Backs the home screen with two independent requests: the restaurant list and the notification
 * count. Each has its own LiveData and can be called in any order. Only the count request applies
 * Util.addDefaultParams; the home request sends the map as given.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import com.rentavo.trolleys.ui.datamodel.NotificationcountModel
import com.rentavo.trolleys.util.Util

class RestaurantViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {


    /**
     * Created lazily and filled only through callRestaurantHomeApi.
     */
    val restaurantLiveData : MutableLiveData<ArrayList<HomeListModel>> by lazy {

        MutableLiveData<ArrayList<HomeListModel>>()

    }
    /**
     * Separate from restaurantLiveData, so a count response never replaces the home list.
     */
    val notificationCounterLiveData : MutableLiveData<ArrayList<NotificationcountModel>> by lazy {

        MutableLiveData<ArrayList<NotificationcountModel>>()

    }

    /**
     * The map is sent unchanged, without Util.addDefaultParams, and callApi's default for
     * isPullToRefresh applies.
     */
    fun callRestaurantHomeApi(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.homeRestaurant(hashMap),
            restaurantLiveData, mainView, noInternetView
        )
    }
    /**
     * isPullToRefresh is passed as false explicitly, and Util.addDefaultParams extends the map
     * before notificationCount builds the call.
     */
    fun callNotificationCounterApi(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.notificationCount(Util.addDefaultParams(hashMap)),
            notificationCounterLiveData, mainView, noInternetView, isPullToRefresh = false
        )
    }


}
