/*
 * Loads and edits the profile. Both requests pass the map through Util.addDefaultParams and both
 * responses use ViewProfileModel, but each goes to its own LiveData, so observers can tell an edit
 * result from a plain view result.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.ViewProfileModel
import com.rentavo.trolleys.util.Util

class ProfileViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Filled only by callProfileViewApi; it is created lazily on first read.
     */
    val viewProfileLiveData : MutableLiveData<ArrayList<ViewProfileModel>> by lazy {

        MutableLiveData<ArrayList<ViewProfileModel>>()

    }
    /**
     * Has the same element type as viewProfileLiveData, but callEditProfileViewApi is the only
     * method that passes it to callApi.
     */
    val editProfileLiveData : MutableLiveData<ArrayList<ViewProfileModel>> by lazy {

        MutableLiveData<ArrayList<ViewProfileModel>>()

    }

    fun callProfileViewApi(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.viewProfile(Util.addDefaultParams(hashMap)),
            viewProfileLiveData, mainView, noInternetView
        )
    }

    /**
     * The edit fields arrive in the same HashMap shape as a view request, and
     * Util.addDefaultParams is applied to them before editProfile builds the call.
     */
    fun callEditProfileViewApi(hashMap: HashMap<String, Any>){
        callApi(
            context, apiInterface.editProfile(Util.addDefaultParams(hashMap)),
            editProfileLiveData, mainView, noInternetView
        )
    }


}
