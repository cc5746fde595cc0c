/*
 * Requests the notification list. Util.addDefaultParams extends the caller's map,
 * apiInterface.notificationList builds the call, and callApi receives it with notificationLiveData
 * and the main and no-internet views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.NotificationModel
import com.rentavo.trolleys.util.Util

class NotificationViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Lazily created on first read; every list request hands this same instance to callApi.
     */
    val notificationLiveData : MutableLiveData<ArrayList<NotificationModel>> by lazy {

        MutableLiveData<ArrayList<NotificationModel>>()

    }

    /**
     * pullToRefresh reaches callApi through the named isPullToRefresh argument, leaving the other
     * optional parameters at their defaults.
     */
    fun callNotificationListApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean){
        callApi(
            context, apiInterface.notificationList(Util.addDefaultParams(hashMap)),
            notificationLiveData, mainView, noInternetView, isPullToRefresh = pullToRefresh
        )
    }


}
