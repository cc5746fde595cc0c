/*
 * Holds a review list in LiveData and fills it by handing the reviewList request, built from the
 * caller's parameters, to the shared callApi helper together with the content and no-connection
 * views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.ReviewModel

class ReviewViewModel(val context: Context, val mainView: View, val noInternetView: View) : ViewModel() {
    val reviewLiveData = MutableLiveData<ArrayList<ReviewModel>>()

    fun callReviewApi(hashMap: HashMap<String, Any>, pullToRefresh: Boolean) {
        callApi(
            context,
            apiInterface.reviewList(hashMap),
            reviewLiveData,
            mainView, noInternetView, pullToRefresh, false
        )
    }
}
