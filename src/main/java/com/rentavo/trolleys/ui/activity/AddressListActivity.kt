/*
 * Shows the user's saved addresses in a swipe-to-refresh list and lets them pick one as default,
 * edit it, delete it, add a new one or use the device's current location instead. Requests go
 * through AddressListViewModel, and the replies come back through the three observers that
 * handleAPI registers, each switching on the first item's response code. An invalid token logs the
 * user out, and so does an inactive account, after a toast. A successful list rebuilds the
 * adapter, a successful delete reloads, and a successful default change either reloads or returns
 * the chosen address to the caller, as decided by the DefaultAddressEnum extra read in setData.
 * The list is requested from main and again from every onResume.
 */
package com.rentavo.trolleys.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.location.Geocoder
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_ADDRESSTYPE
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.adapter.AddressListAdapter
import com.rentavo.trolleys.ui.datamodel.AddressListModel
import com.rentavo.trolleys.ui.viewmodel.AddressListViewModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.util.ADDRESSLIST_ENUM_CONTAINER
import com.rentavo.trolleys.util.ADDRESS_ENUM_CONTAINER
import com.rentavo.trolleys.util.ADDRESS_ID
import com.rentavo.trolleys.util.ADDRESS_MODEL
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.HIDESHOW_CURRENTLOCATION_TAB_CONTAINER
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.KEY_ADDRESS
import com.rentavo.trolleys.util.KEY_ADDRESS_ID
import com.rentavo.trolleys.util.KEY_ADDRESS_TYPE
import com.rentavo.trolleys.util.LAT_CONTAINER
import com.rentavo.trolleys.util.LONG_CONTAINER
import com.rentavo.trolleys.util.NO_DATA_FOUND
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.enum_.DefaultAddressEnum
import com.rentavo.trolleys.util.enum_.HideShowCurrentLocationTabEnum
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.rentavo.trolleys.util.extension.toast
import java.io.IOException
import java.util.Locale

/**
 * Implements View.OnClickListener itself, so the four tappable views wired in setData share the
 * single onClick dispatcher, which branches on the view id.
 */
class AddressListActivity : BaseActivity(), View.OnClickListener {

    lateinit var addressListAdapter: AddressListAdapter
    lateinit var scrollListener: RecyclerViewScrollListener;
    private var isPaginate = false
    private var isProgress = false
    private var totalRecords = 0
    /**
     * ViewModelProvider keeps the instance in this activity's store, so the factory lambda and its
     * findViewById calls run only when no AddressListViewModel is stored yet; the view model
     * receives this activity, the main layout and the no-internet view.
     */
    private val addressListViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                AddressListViewModel(this, findViewById(R.id.mainCL), findViewById(R.id.noInternetView))
            })[AddressListViewModel::class.java]
    }

    /**
     * Working list, cleared and refilled on each successful list reply; the adapter is given a
     * copy, so clearing this list does not change rows already on screen.
     */
    val addressList = ArrayList<AddressListModel.Data>()
    /**
     * Decides what a successful default-address change does: CHECKOUT_PAGE sends the address back
     * as the result and closes, ANY_PAGE reloads the list, and any other value does nothing.
     */
    var enumType: DefaultAddressEnum = DefaultAddressEnum.ANY_PAGE
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private var page = 1
    /**
     * These five fields are filled when a row is chosen as default; the CHECKOUT_PAGE reply reads
     * lat and long from here rather than from the response.
     */
    var addressId = ""
    var deliveryaddress = ""
    var addressType = ""
    var lat = ""
    var long = ""
    private var isFirstTimeAddressListLoaded = "0"
    lateinit var hideShowCurrentLocationTabEnum: HideShowCurrentLocationTabEnum
    /**
     * Passed to the view model on every load except the swipe gesture, which passes false; nothing
     * in this class changes it.
     */
    var isPullToRefresh = true

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_address_list
    }

    /**
     * handleAPI runs after the first load is requested; LiveData hands its current value to a new
     * active observer, so a reply posted before the observers exist is still handled.
     */
    override fun main() {
        setTitle()
        setData()
        callAddressListApi(isPullToRefresh)
        handleAPI()
        scrollListnerView()
    }

    /**
     * Each text is looked up by a label key, with a string resource passed alongside; the retry
     * label passes the resource id, the others a resolved string.
     */
    fun setTitle() {
        findViewById<AppCompatTextView>(R.id.retryTV).text =
            LabelUtils.getLabel(this, "retry", R.string.retry)

        findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE

        findViewById<AppCompatTextView>(R.id.currentLocationTV).text =
            LabelUtils.getLabel(this, "current_location", getString(R.string.current_location))
        findViewById<AppCompatTextView>(R.id.titleTV).text =
            LabelUtils.getLabel(this, "my_address", getString(R.string.myAddress))
        findViewById<AppCompatButton>(R.id.addnewBTN).text =
            LabelUtils.getLabel(this, "add_new_address", getString(R.string.addnewAddress))
    }


    private fun setData() {
        findViewById<AppCompatImageView>(R.id.image_back_arrow).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.addnewBTN).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.currentLocationTV).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener(this)

        // Without this extra enumType stays ANY_PAGE, so choosing a default only reloads the list.
        if (intent.hasExtra(ADDRESS_ENUM_CONTAINER)) {
            enumType = intent.getSerializableExtra(ADDRESS_ENUM_CONTAINER) as DefaultAddressEnum
        }

        // The key starts with a space; callers put the extra under the same key
        if (intent.hasExtra(HIDESHOW_CURRENTLOCATION_TAB_CONTAINER)) {
            hideShowCurrentLocationTabEnum =
                intent.getSerializableExtra(HIDESHOW_CURRENTLOCATION_TAB_CONTAINER) as HideShowCurrentLocationTabEnum
        }
        // FROM_HOME_FRAGMENT shows the current-location icon and text, FROM_ACCOUNT_FRAGMENT hides
        // both, and any other value keeps the visibility set in the layout.
        when (hideShowCurrentLocationTabEnum) {
            HideShowCurrentLocationTabEnum.FROM_HOME_FRAGMENT -> {
                findViewById<AppCompatImageView>(R.id.currentLocationIV).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.currentLocationTV).visibility = View.VISIBLE
            }
            HideShowCurrentLocationTabEnum.FROM_ACCOUNT_FRAGMENT -> {
                findViewById<AppCompatImageView>(R.id.currentLocationIV).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.currentLocationTV).visibility = View.GONE
            }
            else -> {
            }
        }

        // A swipe reloads with pullToRefresh set to false, unlike every other load here; the
        // spinner is stopped by the success branch of the list observer.
        findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL)
            .setOnRefreshListener {
                callAddressListApi(false)
            }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_back_arrow -> {
                finish()
            }
            // Retry checks the connection again: offline it keeps the no-internet view, online it
            // requests the list and brings the main layout back.
            R.id.retryTV -> {
                if (!Util.isNetworkConnected(this)) {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
                    findViewById<View>(R.id.noInternetView).visibility = View.VISIBLE
                } else {
                    callAddressListApi(isPullToRefresh)
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE
                    findViewById<View>(R.id.noInternetView).visibility = View.GONE
                }
            }
            // Opens the address form tagged as coming from this list; a new address shows up
            // through the reload in onResume when this screen returns.
            R.id.addnewBTN -> {
                openActivity(DeliveryAddressActivity::class.java) {
                    putSerializable(
                        ADDRESSLIST_ENUM_CONTAINER,
                        AddressListEnum.IS_ADDRESSLIST_TYPE
                    )
                }
            }

            // The location client is created only in this branch, so getLastKnownLocation depends
            // on it having run first; the fetch happens only when the permission callback reports
            // granted, and a refusal leaves the screen as it is.
            R.id.currentLocationTV -> {
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                PermissionUtils.checkForPermission(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                ) { granted ->
                    if (granted) {
                        getLastKnownLocation()
                    }
                }
            }


        }
    }

    /**
     * Every observer reads element 0 of the reply list, so the view model has to post a non-empty
     * list; codes without a branch are ignored.
     */
    private fun handleAPI() {
        addressListViewModel.addressListLiveData.observe(this, { addresslistmodel ->
            when (addresslistmodel[0].code) {
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                // No data hides the refresh layout and shows the no-data text.
                NO_DATA_FOUND -> {
                    findViewById<AppCompatTextView>(R.id.noDataFound).visibility = View.VISIBLE
                    findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).visibility = View.GONE

                }
                SUCCESS -> {
                    // The list is rebuilt from the response on every success; nothing is appended
                    // to earlier results. An empty reply shows the no-data view.
                    addressList.clear()
                    if (addresslistmodel[0].data != null && addresslistmodel[0].data.isNotEmpty()) {
                        addressList.addAll(addresslistmodel[0].data)
                    }
                    setAddressListData(addressList)
                    // Only a successful load resets the swipe spinner; other codes do not touch
                    // it.
                    if (findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing =
                            false
                    }
                }
                USER_INACTIVE -> {
                    toast(LabelUtils.getLabel(this, "your_account_is_inactive", R.string.your_account_is_inactive))
                    Util.logOut(this)
                }
            }
        })

        // Delete replies: a failure shows the server's message, while a success shows a
        // confirmation and requests the list again.
        addressListViewModel.deleteAddressLiveData.observe(this, { deleteaddressmodel ->
            when (deleteaddressmodel[0].code) {
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                FAILURE -> {
                    toast(deleteaddressmodel[0].message)
                }
                SUCCESS -> {
                    toast(
                        LabelUtils.getLabel(
                            this,
                            "delete_address_successfully",
                            R.string.delete_address_successfully
                        )
                    )
                    callAddressListApi(isPullToRefresh)
                }
                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            this,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(this)
                }
            }
        })

        // Default-address replies have the same code branches as deletes, but the success path
        // depends on enumType.
        addressListViewModel.defaultAddressLiveData.observe(this, { defaultaddressmodel ->
            when (defaultaddressmodel[0].code) {
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                FAILURE -> {
                    toast(defaultaddressmodel[0].message)
                }
                SUCCESS -> {
                    when (enumType) {
                        DefaultAddressEnum.CHECKOUT_PAGE -> {
                            val intent = Intent()
                            intent.putExtra(LAT_CONTAINER, lat)
                            intent.putExtra(LONG_CONTAINER, long)
                            Log.e("delevery_Addresssssss", deliveryaddress)
                            // Joins house, landmark, city and district of the first returned
                            // address with comma and space, e.g. A, B, C and D give "A, B, C, D",
                            // the same shape as deliveryaddress. Id and type come from the
                            // response, coordinates from the fields cached on the row tap.
                            val address =
                                defaultaddressmodel[0].data[0].addresslist[0].house + ", " +
                                        defaultaddressmodel[0].data[0].addresslist[0].landmark + ", " +
                                        defaultaddressmodel[0].data[0].addresslist[0].city + ", " +
                                        defaultaddressmodel[0].data[0].addresslist[0].district
                            intent.putExtra(
                                KEY_ADDRESS_ID,
                                defaultaddressmodel[0].data[0].addresslist[0].addressId
                            )
                            intent.putExtra(KEY_ADDRESS, address)
                            intent.putExtra(
                                KEY_ADDRESS_TYPE,
                                defaultaddressmodel[0].data[0].addresslist[0].addressType
                            )
                            // RESULT_OK with the coordinates, address id, text and type is what
                            // the opening screen receives back.
                            setResult(RESULT_OK, intent)
                            finish()
                            onBackPressed()
                        }
                        DefaultAddressEnum.ANY_PAGE -> {
                            callAddressListApi(isPullToRefresh)

                        }
                        else -> {
                        }

                    }

                }
                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            this,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(this)
                }
            }
        })
    }

    /**
     * Every list load sends an empty parameter map; only the refresh flag differs between calls.
     */
    private fun callAddressListApi(pullToRefresh: Boolean) {
        addressListViewModel.callAddressListApi(HashMap(), pullToRefresh)
    }

    /**
     * Wraps the id under ADDRESS_ID; the reply arrives through deleteAddressLiveData.
     */
    fun callDeleteAddressApi(addressId: String) {
        val map = HashMap<String, Any>()
        map[ADDRESS_ID] = addressId
        addressListViewModel.callDeleteAddressApi(map)
    }

    /**
     * Same wrapping as the delete call; the reply arrives through defaultAddressLiveData.
     */
    private fun callDefaultAddressApi(addressId: String) {
        val map = HashMap<String, Any>()
        map[ADDRESS_ID] = addressId
        addressListViewModel.callDefaultAddressApi(map)
    }

    /**
     * Choosing yes clears the local list, not the rows shown, and sends the delete; a reload
     * follows only when the delete observer sees code 1.
     */
    fun showRemoveDialog(addressListModel: AddressListModel.Data) {
        showAlertDialog {
            setTitle(
                LabelUtils.getLabel(
                    this.context,
                    "instant_trolleys",
                    R.string.instant_trollyes
                )
            )
            setMessage(
                LabelUtils.getLabel(
                    this.context,
                    "are_you_sure_you_want_to_remove_this",
                    R.string.are_you_sure_you_want_to_remove_this
                )
            )
            positiveButton(LabelUtils.getLabel(this.context, "yes", R.string.yes)) {
                addressList.clear()
                callDeleteAddressApi(addressListModel.addressId)
            }
            // Choosing no only dismisses the dialog.
            negativeButton(LabelUtils.getLabel(this.context, "no", R.string.no)) {

            }
        }
    }

    /**
     * Each call installs a new adapter, on its own copy of the list, instead of updating the old
     * one. The three callbacks handle choosing a row as default, opening it for editing and asking
     * to remove it.
     */
    fun setAddressListData(addressList: ArrayList<AddressListModel.Data>) {
        Log.e("addresslist", Gson().toJson(addressList))
        // An empty list swaps the no-data text in and hides the refresh layout; a non-empty one
        // reverses both and installs a fresh adapter.
        if (addressList.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.noDataFound).visibility = View.VISIBLE
            findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.noDataFound).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.addressListRV).adapter =
                AddressListAdapter(
                    this,
                    ArrayList(addressList),
                    { position, addressListModel ->
                        PreferenceHelper.set(
                            MyApp.preflogin,
                            PREF_ADDRESSTYPE, addressListModel.addressType
                        )
                        // Choosing a row stores its type in preferences, then caches coordinates,
                        // type, id and the joined address before the default request, because the
                        // CHECKOUT_PAGE reply reads lat and long from these fields.
                        lat = addressListModel.latitude
                        long = addressListModel.longitude
                        addressType = addressListModel.addressType
                        addressId = addressListModel.addressId
                        deliveryaddress = addressListModel.house + ", " +
                                addressListModel.landmark + ", " + addressListModel.city + ", " +
                                addressListModel.district
                        Log.e("delevery_Address", deliveryaddress)
                        callDefaultAddressApi(addressListModel.addressId)

                    },
                    { position, addressListModel ->
                        openActivity(DeliveryAddressActivity::class.java) {
                            // Editing passes the id, the whole row model and the list tag to the
                            // address form.
                            putString(KEY_ADDRESS_ID, addressListModel.addressId)
                            putSerializable(ADDRESS_MODEL, addressListModel)
                            putSerializable(
                                ADDRESSLIST_ENUM_CONTAINER,
                                AddressListEnum.IS_ADDRESSLIST_TYPE
                            )
                        }
                    },
                    { position, addressListModel ->
                        showRemoveDialog(addressListModel)
                    })
        }

    }


    /**
     * On reaching the end of the list the listener acts only while isPaginate is true; it clears
     * the flag before requesting, so repeated end-of-scroll events trigger one request until the
     * flag is set again.
     */
    private fun scrollListnerView() {

        scrollListener = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(recyclerView: RecyclerView) {
                if (isPaginate) {
                    isPaginate = false
                    page++
                    isProgress = false
                    callAddressListApi(isPullToRefresh)
                }
            }
        }

        findViewById<RecyclerView>(R.id.addressListRV).addOnScrollListener(scrollListener)
    }

    /**
     * Runs on every return to the foreground, so changes made in DeliveryAddressActivity appear
     * here; on first start this adds a load to the one requested in main.
     */
    override fun onResume() {
        super.onResume()
        callAddressListApi(isPullToRefresh)
    }

    /**
     * The lint check is suppressed; the only caller in this file runs it after the permission
     * callback reports granted.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation() {
        // A null last location, as when the device has no recent fix, does nothing and the screen
        // stays open; otherwise the coordinates and geocoded line are stored in MyApp and returned
        // with an empty address type.
        fusedLocationClient.lastLocation.addOnSuccessListener { location ->
            if (location != null) {
                val lat = location.latitude
                val long = location.longitude

                MyApp.lat = lat.toString()
                MyApp.long = long.toString()
                MyApp.address = getAddress(lat, long)
                val intent = Intent()
                intent.putExtra(LAT_CONTAINER, lat.toString())
                intent.putExtra(LONG_CONTAINER, long.toString())
                intent.putExtra(KEY_ADDRESS, getAddress(lat, long))
                intent.putExtra(KEY_ADDRESS_TYPE, "")
                setResult(RESULT_OK, intent)
                finish()
                onBackPressed()
            }

        }
    }

    /**
     * Reverse-geocodes to the first address line of at most one result; the lookup runs on the
     * calling thread and blocks it.
     */
    private fun getAddress(lat: Double, long: Double): String {
        val geocoder = Geocoder(this, Locale.getDefault())
        val builder = StringBuilder()
        // No match or an IOException leaves the builder empty, so the caller gets an empty string.
        try {
            val address = geocoder.getFromLocation(lat, long, 1)
            if (address != null && address.isNotEmpty()) {
                builder.append(address[0].getAddressLine(0))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return builder.toString()
    }


}
