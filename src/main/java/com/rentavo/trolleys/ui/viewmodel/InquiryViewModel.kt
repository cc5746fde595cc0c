/*
 * Sends two unrelated requests, an inquiry and a review, each to its own LiveData. Only the review
 * request passes the caller's map through Util.addDefaultParams first. Neither method touches the
 * other's field, so they can be called in any order.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.ContactUsDataModel
import com.rentavo.trolleys.ui.datamodel.GeneralDataModel
import com.rentavo.trolleys.util.Util

import java.util.ArrayList
import java.util.HashMap

class InquiryViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val conatctInquiryLiveData: MutableLiveData<ArrayList<ContactUsDataModel>> = MutableLiveData()

    val addReviewLiveData: MutableLiveData<ArrayList<GeneralDataModel>> = MutableLiveData()

    /**
     * The map goes to apiInterface.conatctInquiry exactly as the caller built it.
     */
    fun callContactInquiryApi(hashMap: HashMap<String, Any>) {
        callApi(context, apiInterface.conatctInquiry(hashMap), conatctInquiryLiveData, mainView, noInternetView)
    }

    fun callAddReviewApi(hashMap: HashMap<String, Any>) {
        // Unlike the inquiry call above, this one passes the map through Util.addDefaultParams
        // first; its reply is typed as GeneralDataModel.
        callApi(context, apiInterface.addReview(Util.addDefaultParams(hashMap)), addReviewLiveData, mainView, noInternetView)
    }
}
