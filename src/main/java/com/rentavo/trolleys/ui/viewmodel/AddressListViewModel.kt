/*
 * Serves one screen's three address requests: listing, deleting and making an address the default.
 * Each method gets a call from apiInterface and passes it to callApi along with its own LiveData
 * and the shared main and no-internet views. The screen therefore observes the three results
 * separately.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.AddressListModel
import com.rentavo.trolleys.ui.datamodel.CheckOutDetailsModel
import com.rentavo.trolleys.ui.datamodel.CommonResponseModel
import com.rentavo.trolleys.util.Util

import java.util.ArrayList
import java.util.HashMap

class AddressListViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    /**
     * Carries AddressListModel, the same element type as AddDeliveryAddressViewModel's
     * addAddressLiveData.
     */
    val addressListLiveData: MutableLiveData<ArrayList<AddressListModel>> = MutableLiveData()

    /**
     * Delete replies parse as CommonResponseModel, so only code and message come back, not a
     * refreshed list.
     */
    val deleteAddressLiveData: MutableLiveData<ArrayList<CommonResponseModel>> = MutableLiveData()

    /**
     * The reply's data[0].addresslist[0] is the address that has just become the default.
     */
    val defaultAddressLiveData: MutableLiveData<ArrayList<CheckOutDetailsModel>> = MutableLiveData()

    /**
     * All three maps pass through Util.addDefaultParams, which identifies the user; only the list
     * call forwards pullToRefresh.
     */
    fun callAddressListApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean) {
        val call = apiInterface.addressList(Util.addDefaultParams(hashMap))
        // Only this call passes pullToRefresh as a sixth argument; the delete and default calls
        // leave it out.
        callApi(context, call, addressListLiveData, mainView, noInternetView, pullToRefresh)
    }

    fun callDeleteAddressApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.deleteAddress(Util.addDefaultParams(hashMap))
        callApi(context, call, deleteAddressLiveData, mainView, noInternetView)
    }

    fun callDefaultAddressApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.defaultAddress(Util.addDefaultParams(hashMap))
        // This reply is typed as CheckOutDetailsModel rather than AddressListModel, so it parses
        // with the checkout shape.
        callApi(context, call, defaultAddressLiveData, mainView, noInternetView)
    }
}
