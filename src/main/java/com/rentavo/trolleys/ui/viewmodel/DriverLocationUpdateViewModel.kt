/*
 * Requests a driver's location and exposes the reply on driverLocationUpdateLiveData.
 * callDriverLocationUpdate passes the caller's map through Util.addDefaultParams before building
 * the call. It then hands that call to callApi.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.GetDriverLocationUpdateModel
import com.rentavo.trolleys.util.Util

import java.util.ArrayList
import java.util.HashMap

class DriverLocationUpdateViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {

    val driverLocationUpdateLiveData: MutableLiveData<ArrayList<GetDriverLocationUpdateModel>> = MutableLiveData()

    fun callDriverLocationUpdate(hashMap: HashMap<String, Any>) {
        val call = apiInterface.getDriverLocation(Util.addDefaultParams(hashMap))
        // The sixth argument is fixed at false here, where refresh-aware callers pass their own
        // pullToRefresh value.
        callApi(context, call, driverLocationUpdateLiveData, mainView, noInternetView, false)
    }

}
