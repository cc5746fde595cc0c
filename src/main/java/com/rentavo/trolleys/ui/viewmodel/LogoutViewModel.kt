/*
 * Sends a logout request built from the caller's map, passed as given without
 * Util.addDefaultParams, and hands it to callApi along with logOutLiveData and the main and
 * no-internet views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.CommonResponseModel

class LogoutViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Created on first access through lazy, so the same LiveData instance is passed to callApi on
     * every logout call.
     */
    val logOutLiveData : MutableLiveData<ArrayList<CommonResponseModel>> by lazy {

        MutableLiveData<ArrayList<CommonResponseModel>>()
    }

    fun callLogoutApi(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.getLogout(hashMap),
            logOutLiveData, mainView, noInternetView
        )
    }


}
