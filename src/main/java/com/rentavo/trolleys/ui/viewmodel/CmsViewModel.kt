/*
 * Fetches content into cmsLiveData. callCmsApi sends the caller's map as given, with no
 * Util.addDefaultParams step. It forwards pullToRefresh as callApi's sixth argument, so the caller
 * chooses that flag on each request.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.CmsModel

import java.util.ArrayList
import java.util.HashMap

class CmsViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val cmsLiveData: MutableLiveData<ArrayList<CmsModel>> = MutableLiveData()

    fun callCmsApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean) {
        val call = apiInterface.getCmsData(hashMap)
        callApi(context, call, cmsLiveData, mainView, noInternetView, pullToRefresh)
    }
}
