/*
 * Creates a user through a multipart request. Text fields arrive as a map of RequestBody values
 * and the upload as a single MultipartBody.Part; both go to doCreateUser and then to callApi with
 * registerLiveData and the two views.
 */
package com.rentavo.trolleys.ui.viewmodel

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.network.callApi
import com.rentavo.trolleys.ui.datamodel.RegisterDataModel
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RegisterViewModel(val context: Context, val mainView : View, val noInternetView : View): ViewModel() {

    /**
     * Created lazily on first access and shared across registration attempts.
     */
    val registerLiveData : MutableLiveData<ArrayList<RegisterDataModel>> by lazy {

        MutableLiveData<ArrayList<RegisterDataModel>>()

    }

    /**
     * The map holds RequestBody values, not raw objects, and Util.addDefaultParams is not applied.
     * The caller must build every part itself.
     */
    fun callCreateUserApi(hashMap: Map<String, RequestBody>, file: MultipartBody.Part){
        callApi(
            context, apiInterface.doCreateUser(hashMap,file),
            registerLiveData, mainView, noInternetView
        )
    }


}
