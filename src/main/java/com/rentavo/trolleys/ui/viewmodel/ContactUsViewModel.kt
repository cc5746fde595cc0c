/*
 * Sends a contact request and exposes the reply on conatctUsLiveData. callContactUsApi passes the
 * caller's map unchanged, without Util.addDefaultParams, to apiInterface.conatctUs. It then hands
 * the call to callApi without the sixth argument.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.ContactUsDataModel

import java.util.ArrayList
import java.util.HashMap

class ContactUsViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {

    val conatctUsLiveData: MutableLiveData<ArrayList<ContactUsDataModel>> = MutableLiveData()

    fun callContactUsApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.conatctUs(hashMap)
        callApi(context, call, conatctUsLiveData, mainView, noInternetView)
    }

}
