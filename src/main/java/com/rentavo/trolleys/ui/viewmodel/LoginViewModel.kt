/*
 * Sends a login request and exposes the reply on loginResponseLiveData. callLoginApi builds
 * apiInterface.getLogin from the caller's map without Util.addDefaultParams. It then hands the
 * call to callApi without the sixth argument.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.LoginModel

import java.util.ArrayList
import java.util.HashMap

class LoginViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val loginResponseLiveData: MutableLiveData<ArrayList<LoginModel>> = MutableLiveData()

    fun callLoginApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.getLogin(hashMap)
        callApi(context, call, loginResponseLiveData, mainView, noInternetView)
    }
}
