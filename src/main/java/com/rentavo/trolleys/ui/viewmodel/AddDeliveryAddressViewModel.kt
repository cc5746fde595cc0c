package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.AddressListModel
import com.rentavo.trolleys.util.Util

import java.util.ArrayList
import java.util.HashMap

class AddDeliveryAddressViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val addAddressLiveData: MutableLiveData<ArrayList<AddressListModel>> = MutableLiveData()

    /**
     * Creates the address when address_id is empty, otherwise updates it; the reply's data[0] is
     * the saved address. The map passes through Util.addDefaultParams.
     */
    fun callAddAddressApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.addAddress(Util.addDefaultParams(hashMap))
        callApi(context, call, addAddressLiveData, mainView, noInternetView)
    }
}
