package com.rentavo.trolleys.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs one request for a screen. Offline, the screen's main view is swapped for its no-internet
 * view and nothing is sent; the retry handlers swap them back. Online, isPullToRefresh true shows
 * the blocking progress dialog (false when a swipe spinner or a background poll is the only
 * indicator). Every parsed reply is posted as a one-element list, whatever its code, because the
 * observers branch on the code themselves. The last flag is accepted for the callers that pass it;
 * none passes true and nothing here depends on it.
 */
fun <T> callApi(
    context: Context,
    call: Call<T>,
    liveData: MutableLiveData<ArrayList<T>>,
    mainView: View,
    noInternetView: View,
    isPullToRefresh: Boolean = true,
    extraFlag: Boolean = false
) {
    if (!Util.isNetworkConnected(context)) {
        mainView.visibility = View.GONE
        noInternetView.visibility = View.VISIBLE
        return
    }
    mainView.visibility = View.VISIBLE
    noInternetView.visibility = View.GONE
    if (isPullToRefresh) {
        Util.showProgressDialog(context)
    }
    // Callbacks may arrive on a network thread; the dialog and toasts are handled on the main one.
    val mainHandler = Handler(Looper.getMainLooper())
    call.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            mainHandler.post {
                Util.hideProgressDialog()
                if (body == null) context.toast(response.message())
            }
            if (body != null) liveData.postValue(arrayListOf(body))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            mainHandler.post {
                Util.hideProgressDialog()
                context.toast(t.message.toString())
            }
        }
    })
}
