package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.OfferModel

import java.util.ArrayList
import java.util.HashMap

class FoodItemViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val foodListLiveData: MutableLiveData<ArrayList<OfferModel>> = MutableLiveData()

    /**
     * pullToRefresh goes straight to callApi's isPullToRefresh. The food list request is built from
     * the caller's map without Util.addDefaultParams.
     */
    fun callFoodItemApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean) {
        callApi(context, apiInterface.foodList(hashMap), foodListLiveData, mainView, noInternetView, pullToRefresh)
    }
}
