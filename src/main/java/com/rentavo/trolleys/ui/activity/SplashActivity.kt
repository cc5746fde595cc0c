/*
 * Runs the app's startup: it sets up Firebase and the device token, fetches general settings, then
 * fetches labels, and finally routes to the next screen. Data flows from the general API result
 * into preferences and MyApp fields. The label request is issued from the general observer, with
 * the last stored server time. The label result is saved into MyApp.prefLabel before redirectHome
 * picks the destination. countryCode is the one value carried in memory from the general result to
 * the redirect.
 */
package com.rentavo.trolleys.ui.activity

import android.os.Handler
import android.util.Log
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.google.firebase.FirebaseApp
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_COUNTRYCODE
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.authentication.ServiceSelectionActivity
import com.rentavo.trolleys.ui.datamodel.GeneralDataModel
import com.rentavo.trolleys.ui.datamodel.LabelModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.GeneralViewModel
import com.rentavo.trolleys.ui.viewmodel.LabelViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.KEY_COUNTRYCODE
import com.rentavo.trolleys.util.NO_UPDATE_LABELS
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.openActivityAndFinish
import com.rentavo.trolleys.util.extension.toast
import kotlinx.android.synthetic.main.activity_splash.*

class SplashActivity : BaseActivity(), View.OnClickListener {

    // Both view models receive mainRL and noInternetView from the factory and are created on first
    // use, in a store of this instance's own: a recreated splash makes its own and asks again.
    private val labelViewModel: LabelViewModel by lazy {
        ViewModelProvider(ViewModelStore(),
            BaseViewModelFactory { LabelViewModel(this, mainRL, noInternetView) }).get(
            LabelViewModel::class.java
        )
    }

    private val generalViewModel: GeneralViewModel by lazy {
        ViewModelProvider(ViewModelStore(),
            BaseViewModelFactory { GeneralViewModel(this, mainRL, noInternetView) }).get(
            GeneralViewModel::class.java
        )
    }

    private var mDelayHandler: Handler? = null

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_splash
    }

    // Only the general request starts here; the label request is chained from the general
    // observer, so the two calls never run side by side.
    override fun main() {
        setLabel()
        setData()
        callGeneralAPI()
        handleLabelAPI()
    }

    private fun setLabel() {
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
    }

    private fun setData() {
        FirebaseApp.initializeApp(this)
        retryTV.setOnClickListener(this)
        Util.getRegisterDeviceToken()
        mDelayHandler = Handler()
    }

    // Both observers read only element 0 of the posted list and are tied to this activity's
    // lifecycle, so updates stop once it is destroyed.
    private fun handleLabelAPI() {
        labelViewModel.labelLiveData.observe(this, { labelModelList: ArrayList<LabelModel> ->
            when (labelModelList[0]?.code) {
                // A label failure only shows a toast: no redirect follows, so the user stays on
                // the splash.
                FAILURE -> {
                    toast(labelModelList[0]?.message!!)
                }

                SUCCESS -> {
                    // The stored date is sent back as time_stamp by the next callLabelAPI.
                    PreferenceHelper.set(
                        MyApp.pref,
                        "pref_server_time",
                        labelModelList[0]?.updated_date
                    )
                    // With an empty result list nothing is saved and no redirect happens on this
                    // branch.
                    if (labelModelList[0]?.result?.isNotEmpty()!!) {
                        setResultLabels(labelModelList[0]?.result!![0])
                    }
                }
                NO_UPDATE_LABELS -> {
                    redirectHome()
                }
            }
        })
        generalViewModel.generalLiveData.observe(this, { generalModel: ArrayList<GeneralDataModel> ->
            when (generalModel[0]?.code) {
                // A general failure still requests labels, so countryCode stays "" and that value
                // is what redirectHome passes on.
                FAILURE -> {
                    callLabelAPI()
                    toast(generalModel[0]?.message!!)
                }
                SUCCESS -> {
                    // Every read below takes data[0] and casts it to Data; a missing list or a
                    // different element type throws here, before the label call.
                    countryCode =
                        (generalModel[0]?.data?.get(0) as GeneralDataModel.Data).countrycode

                    PreferenceHelper.set(
                        MyApp.pref,
                        PREF_COUNTRYCODE,
                        (generalModel[0]?.data?.get(
                            0
                        ) as GeneralDataModel.Data).countrycode
                    )

                    PreferenceHelper.set(
                        MyApp.pref,
                        "currency",
                        (generalModel[0]?.data?.get(
                            0
                        ) as GeneralDataModel.Data).currency
                    )

                    MyApp.imgGrocery =
                        (generalModel[0]?.data?.get(0) as GeneralDataModel.Data).imgGroccery

                    MyApp.imgRestaurant =
                        (generalModel[0]?.data?.get(
                            0
                        ) as GeneralDataModel.Data).imgRestaurant

                    // The label call comes last, after country code, currency and images are
                    // stored, so the next screen finds them set.
                    callLabelAPI()
                }
            }
        })
    }

    private fun callLabelAPI() {
        val map = HashMap<String, Any>()
        // Reads the date saved by an earlier label success; getString falls back to "" when none
        // was ever stored.
        map["time_stamp"] = MyApp.pref.getString("pref_server_time","").toString()
        labelViewModel.callLabel(map)
    }

    private fun callGeneralAPI() {
        val map = HashMap<String, Any>()
        generalViewModel.callGeneralApi(map)
    }

    // Each key/value pair is written into prefLabel, overwriting a label of the same key. Then the
    // user is routed on.
    private fun setResultLabels(labels: HashMap<String, String>) {
        val iterator: MutableIterator<MutableMap.MutableEntry<String, String>> =
            labels.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            PreferenceHelper.set(MyApp.prefLabel, entry.key, entry.value)
        }
        Log.e("labelssdfsdf", MyApp.prefLabel.all.toString())
        redirectHome()
    }

    // Assigned only on a general SUCCESS, in the general observer, and read only in redirectHome.
    var countryCode = ""

    // Every path, a logged-in, verified user's too, finishes the splash.
    private fun redirectHome() {
        if (PreferenceHelper.isUserLogin() && PreferenceHelper.getIsVerify() == "1") {
            openActivityAndFinish(MainActivity::class.java)
        } else {
            // Notifications are cleared only for users who are not both logged in and verified.
            NotificationManagerCompat.from(this).cancelAll()
            // Example: a guest who has seen the selection screen and has a saved delivery address
            // goes to MainActivity; with an empty address they go to SelectLocationActivity with
            // the country code.
            if (PreferenceHelper.isSelectionScreenOpen()) {
                if (PreferenceHelper.deliveryAddress.isNotEmpty())
                    openActivityAndFinish(MainActivity::class.java) { }
                else openActivityAndFinish(
                    SelectLocationActivity::class.java
                ) { putString(KEY_COUNTRYCODE, countryCode) }
            } else
                openActivityAndFinish(
                    ServiceSelectionActivity::class.java
                ) { putString(KEY_COUNTRYCODE, countryCode) }

        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.retryTV -> {
                // A retry restarts the whole chain from the general request, which again leads to
                // the label request.
                if (Util.isNetworkConnected(this)) {
                    callGeneralAPI()
                    mainRL.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                } else {
                    mainRL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                }
            }
        }
    }


}
