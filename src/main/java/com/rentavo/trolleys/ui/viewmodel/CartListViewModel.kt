/*
 * Serves a cart screen's two requests, fetching the cart and removing an item. Each request gets a
 * call from apiInterface and passes it to callApi with its own LiveData and the shared main and
 * no-internet views, so the screen observes the two results separately.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.CartListModel
import com.rentavo.trolleys.ui.datamodel.CommonResponseModel
import com.rentavo.trolleys.util.Util

import java.util.ArrayList
import java.util.HashMap

class CartListViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val cartListLiveData: MutableLiveData<ArrayList<CartListModel>> = MutableLiveData()

    /**
     * Removal replies parse as CommonResponseModel and carry only code and message, not the
     * updated cart.
     */
    val removeFromcartLiveData: MutableLiveData<ArrayList<CommonResponseModel>> = MutableLiveData()

    /**
     * Both maps pass through Util.addDefaultParams, which also identifies a guest's cart; only the
     * list call forwards pullToRefresh.
     */
    fun callCartListApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean) {
        val call = apiInterface.cartList(Util.addDefaultParams(hashMap))
        // pullToRefresh is passed on as a sixth argument only here; the removal call leaves it
        // out.
        callApi(context, call, cartListLiveData, mainView, noInternetView, pullToRefresh)
    }

    fun callRemoveItemCartListApi(hashMap: HashMap<String, Any>) {
        val call = apiInterface.removeFromCart(Util.addDefaultParams(hashMap))
        callApi(context, call, removeFromcartLiveData, mainView, noInternetView)
    }
}
