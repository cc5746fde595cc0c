/*
 * Lets the user choose a location, either by opening LocationPickerActivity or by taking the
 * device's last known position. main fills the labels and registers this activity as click
 * listener, and onClick handles every tap. On the current-location path, onClick creates the fused
 * location client and checks permissions, then getLastKnownLocation reads a cached fix. It
 * reverse-geocodes that fix, writes it to MyApp and preferences, and opens MainActivity.
 */
package com.rentavo.trolleys.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.location.Geocoder
import android.location.Location
import android.view.View
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_ADDRESS
import com.rentavo.trolleys.preference.PREF_DELIVERY_ADDRESS
import com.rentavo.trolleys.preference.PREF_HOME_LATITUDE
import com.rentavo.trolleys.preference.PREF_HOME_LONGITUDE
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.util.ADDRESSLIST_ENUM_CONTAINER
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.extension.openActivity
import kotlinx.android.synthetic.main.activity_select_location.*
import java.io.IOException
import java.util.Locale

class SelectLocationActivity : BaseActivity(), View.OnClickListener {

    private var lat: Double = 0.0
    private var long: Double = 0.0
    private var address = ""
    private var city = ""

    /**
     * Assigned only in the useCurrentLocationBN branch of onClick, so calling getLastKnownLocation
     * before that tap throws UninitializedPropertyAccessException.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_select_location
    }

    override fun main() {
        // Labels are set before listeners are attached, so the views carry their texts before any
        // click can arrive.
        setLabel()
        setData()
    }


    private fun setData() {
        retryTV.setOnClickListener(this)
        image_back_arrow.setOnClickListener(this)
        useCurrentLocationBN.setOnClickListener(this)
        Locationll.setOnClickListener(this)
    }

    private fun setLabel() {
        // Each text comes from LabelUtils by key, with the matching string resource passed
        // alongside it.
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        selectLocationTV.text = LabelUtils.getLabel(this, "select_location", R.string.select_location)
        typeAnyLocationTV.hint = LabelUtils.getLabel(this, "type_any_location", R.string.type_any_location)
        orTV.text = LabelUtils.getLabel(this, "or", R.string.or)
        useCurrentLocationBN.text = LabelUtils.getLabel(this, "use_current_location", R.string.use_current_location)
    }

    /**
     * The lint check is suppressed because onClick calls this only after PermissionUtils reports
     * the location permissions as granted.
     */
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation() {
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location != null) {
                    val lat = location.latitude
                    val long = location.longitude
                    // Coordinates are kept as strings, for example 52.37 becomes "52.37".
                    MyApp.lat = lat.toString()
                    MyApp.long = long.toString()
                    // Each getAddress call runs its own geocoder lookup, and an empty string is
                    // stored when the lookup fails or finds nothing.
                    MyApp.address = getAddress(lat, long)
                    PreferenceHelper.set(MyApp.pref, PREF_ADDRESS, getAddress(lat, long))
                    PreferenceHelper.set(MyApp.pref, PREF_DELIVERY_ADDRESS, getAddress(lat, long))
                    PreferenceHelper.set(MyApp.pref, PREF_HOME_LATITUDE, lat.toString())
                    PreferenceHelper.set(MyApp.pref, PREF_HOME_LONGITUDE, long.toString())
                    openActivity(MainActivity::class.java)
                }
            }
    }

    /**
     * Returns the first address line of at most one geocoder match, or an empty string on
     * IOException or no match.
     */
    private fun getAddress(lat: Double, lng: Double): String {
        val fullAdress = StringBuilder()
        try {
            val geocoder = Geocoder(this, Locale.getDefault())
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                val returnedAddress = addresses[0]
                fullAdress.append(returnedAddress.getAddressLine(0))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return fullAdress.toString()
    }

    override fun onClick(v: View?) {
        // A null view throws here because of the non-null assertion.
        when (v!!.id) {
            R.id.image_back_arrow -> onBackPressed()
            // The callback acts only on a grant, so a denial leaves the user on this screen.
            R.id.Locationll -> PermissionUtils.checkForPermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) { isGranted ->
                if (isGranted) {
                    openActivity(LocationPickerActivity::class.java) {
                        // Tells the picker, through ADDRESSLIST_ENUM_CONTAINER, to use
                        // AddressListEnum.ANY_TYPE.
                        putSerializable(ADDRESSLIST_ENUM_CONTAINER, AddressListEnum.ANY_TYPE)
                    }
                }
            }
            // Retry only switches between the main layout and the no-internet view based on
            // connectivity at the time of the tap; nothing is reloaded.
            R.id.retryTV -> if (!Util.isNetworkConnected(this)) {
                this@SelectLocationActivity.mainLL.visibility = View.GONE
                this@SelectLocationActivity.noInternetView.visibility = View.VISIBLE
            } else {
                this@SelectLocationActivity.mainLL.visibility = View.VISIBLE
                this@SelectLocationActivity.noInternetView.visibility = View.GONE
            }
            R.id.useCurrentLocationBN -> {
                // The client is created before the permission check so that getLastKnownLocation
                // finds it initialised once permission is granted.
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                PermissionUtils.checkForPermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) { isGranted ->
                    if (isGranted) {
                        getLastKnownLocation()
                    }
                }
            }
        }
    }
}
