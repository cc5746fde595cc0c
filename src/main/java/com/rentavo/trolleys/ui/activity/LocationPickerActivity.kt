/*
 * Lets the user pick a place on a map, by panning it or by searching, and saves the chosen
 * coordinates and address. Setup wires the map, the place search and the buttons; once the map
 * loads, the camera moves to a starting point. Each time the camera stops, a one-second timer
 * reverse-geocodes the centre and slides up a panel with the address, and any camera move cancels
 * the timer and hides the panel. Save writes the result to MyApp and preferences, then returns it
 * to the caller or opens MainActivity. centerLatLng is written by camera idle and by place search,
 * and placename is set by search and cleared by a user pan.
 */
package com.rentavo.trolleys.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveListener
import com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_ADDRESS
import com.rentavo.trolleys.preference.PREF_DELIVERY_ADDRESS
import com.rentavo.trolleys.preference.PREF_HOME_LATITUDE
import com.rentavo.trolleys.preference.PREF_HOME_LONGITUDE
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.util.ADDRESSLIST_ENUM_CONTAINER
import com.rentavo.trolleys.util.KEY_ADDRESS
import com.rentavo.trolleys.util.LAT_CONTAINER
import com.rentavo.trolleys.util.LOCATION_TYPE_ENUM_CONTAINER
import com.rentavo.trolleys.util.LONG_CONTAINER
import com.rentavo.trolleys.util.LocationUtils
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.enum_.AddressListEnum.ANY_TYPE
import com.rentavo.trolleys.util.enum_.AddressListEnum.IS_ADDRESSLIST_TYPE
import com.rentavo.trolleys.util.enum.LocationTypeEnum
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.isGone
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.visible
import kotlinx.android.synthetic.main.activity_location_picker.*

import java.io.IOException
import java.util.Locale

/**
 * The caller must put ADDRESSLIST_ENUM_CONTAINER in the intent: onMapLoaded and the save button
 * read the lateinit addressListEnum, which throws if it was never set.
 */
class LocationPickerActivity : BaseActivity(), OnMapReadyCallback,
    OnCameraMoveStartedListener, OnMapLoadedCallback, OnCameraMoveListener,
    OnCameraIdleListener, View.OnClickListener,
    GoogleMap.OnMarkerClickListener {

    var TAG = "LocationPickerActivity"
    private var mMap: GoogleMap? = null
    private var myHandler: Handler? = null
    private var myRunnable: Runnable? = null
    private var centerLatLng: LatLng? = null
    private var autocompleteFragment: AutocompleteSupportFragment? = null
    /**
     * Delay in milliseconds between the camera going idle and the address panel appearing.
     */
    private val ANIMATED_BOTTOM_LAYOUT_INTERVAL: Long = 1000
    private val DEFAULT_ZOOM = 18
    private var slideFromBottom: Animation? = null
    private var slideToBottom: Animation? = null
    lateinit var locationEnumType: LocationTypeEnum
    lateinit var addressListEnum: AddressListEnum
    var lastOpenned: Marker? = null
    var lat = 0.0
    var long = 0.0
    var placename = ""

    override fun getLayoutResourceId(): Int = R.layout.activity_location_picker

    /**
     * Labels are set before setData wires the views that use them.
     */
    override fun main() {
        setLabel()
        setData()
    }

    private fun setData() {
        // Each extra is optional; a missing one leaves its lateinit field unset rather than
        // holding a default.
        if (intent.hasExtra(LOCATION_TYPE_ENUM_CONTAINER)) {
            locationEnumType =
                intent.getSerializableExtra(LOCATION_TYPE_ENUM_CONTAINER) as LocationTypeEnum
        }
        if (intent.hasExtra(ADDRESSLIST_ENUM_CONTAINER)) {
            addressListEnum =
                intent.getSerializableExtra(ADDRESSLIST_ENUM_CONTAINER) as AddressListEnum
        }
        // The Places SDK must be initialized before the autocomplete fragment is used; the guard
        // skips a second initialization when the activity is opened again.
        if (!Places.isInitialized()) {
            Places.initialize(
                this,
                getString(R.string.google_maps_key)
            )
        }
        // getMapAsync only queues the request, so everything that needs mMap waits for onMapReady
        // and onMapLoaded.
        setUpMap()
        setUpAutoCompletePicker()
        initAnim()
        searchLocationLL.setOnClickListener(this)
        cancelBTN.setOnClickListener(this)
        // This listener routes to onClick, which has no branch for selectBTN; the listener that
        // saves is set later by showAddressDialog.
        selectBTN.setOnClickListener(this)
    }

    private fun setLabel() {
        searchLocationTV.hint =
            LabelUtils.getLabel(this, "search_location", R.string.search_location)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        PermissionUtils.checkForPermission(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            if (it) {
                mMap!!.isMyLocationEnabled = true
            }
        }
        mMap?.isMyLocationEnabled = false
        mMap?.uiSettings?.isZoomGesturesEnabled = true
        mMap?.uiSettings?.isTiltGesturesEnabled = true
        mMap?.uiSettings?.isScrollGesturesEnabled = true
        mMap?.uiSettings?.isZoomControlsEnabled = false
        mMap?.setOnCameraMoveStartedListener(this)
        mMap?.setOnCameraIdleListener(this)
        mMap?.setOnMapLoadedCallback(this)
        mMap?.isBuildingsEnabled = true
        mMap?.isIndoorEnabled = true
        mMap?.uiSettings?.isRotateGesturesEnabled = false
        val fragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        val locationButton = (fragment!!.view!!.findViewById<View>(1)
            .parent as View).findViewById<View>(2)
        // The size is 100 by 100 pixels, with 30 pixels of margin on the right and bottom.
        val rlp = RelativeLayout.LayoutParams(100, 100)
        // move the my-location button to the right edge, vertically centered
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        rlp.setMargins(0, 0, 30, 30)
        locationButton.layoutParams = rlp
    }

    override fun onCameraMoveStarted(reason: Int) {
        // A pan by the user leaves the place picked from the search.
        if (reason == OnCameraMoveStartedListener.REASON_GESTURE) placename = ""
        // Hiding the panel and cancelling the timer keeps an address for the old position from
        // showing while the camera moves away.
        gone(llAdd)
        invalidHandler()
    }

    override fun onMapLoaded() {
        invalidHandler()
        // The callback receives the device location, which is also stored in MyApp for other
        // screens.
        LocationUtils.setUpLocation(this, {
            MyApp.myCurrentLocation = it
            // The camera starts at the device location for ANY_TYPE, or, for an address-list pick,
            // at the coordinates the caller passed (an edited address) or else the saved home ones,
            // and at the device location while none are saved yet (a new user's first address).
            when (addressListEnum) {
                // If no current location is known, both coordinates fall back to 0.0 and the
                // camera opens at latitude 0, longitude 0.
                ANY_TYPE -> {
                    LocationUtils.updateCamera(
                        mMap!!,
                        MyApp.myCurrentLocation?.latitude ?: 0.0,
                        MyApp.myCurrentLocation?.longitude ?: 0.0,
                        DEFAULT_ZOOM.toFloat()
                    )
                }
                IS_ADDRESSLIST_TYPE -> {
                    LocationUtils.updateCamera(
                        mMap!!,
                        (intent.getStringExtra(LAT_CONTAINER) ?: PreferenceHelper.getHomeAddressLatitude()).toDoubleOrNull() ?: it.latitude,
                        (intent.getStringExtra(LONG_CONTAINER) ?: PreferenceHelper.getHomeAddressLongitude()).toDoubleOrNull() ?: it.longitude,
                        DEFAULT_ZOOM.toFloat()
                    )
                }
            }
        })
    }

    override fun onCameraMove() {
        gone(llAdd)
        invalidHandler()
    }

    override fun onCameraIdle() {
        // The camera target is the point under the centre pin, so it is the location that gets
        // geocoded and saved.
        centerLatLng = mMap!!.cameraPosition.target

        // The countdown restarts on every idle, so the address shows only after the camera has
        // stayed still for a full second.
        initHandler()
        Log.e("centerLatLng", centerLatLng.toString())
    }

    private fun setUpMap() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
    }

    private fun setUpAutoCompletePicker() {
        autocompleteFragment = supportFragmentManager
            .findFragmentById(R.id.place_autocomplete_fragment) as AutocompleteSupportFragment?
        autocompleteFragment?.setPlaceFields(
            listOf(
                Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG,
                Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS
            )
        )
        autocompleteFragment!!.setOnPlaceSelectedListener(object : PlaceSelectionListener{
            override fun onPlaceSelected(place: Place) {
                // centerLatLng is set at once so that it holds the picked place even before the
                // camera animation ends; onCameraIdle then sets it to the same target.
                centerLatLng = place.latLng
                searchLocationTV.text = place.name
                // The place name is prepended to the address shown and saved, until the user pans
                // the map.
                placename = place.name.toString()
                // Per the Maps API, this animation starts with a developer-animation reason, not a
                // gesture, so onCameraMoveStarted keeps placename.
                mMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        centerLatLng,
                        DEFAULT_ZOOM.toFloat()
                    )
                )
            }

            override fun onError(status: Status) {
            }
        })
    }

    private fun initHandler() {
        // Cancelling first means at most one runnable is pending at a time.
        invalidHandler()
        // Maps camera callbacks run on the main thread, so this looper is the main one and the
        // runnable may touch views.
        myHandler = android.os.Handler(Looper.myLooper()!!)
        myRunnable = Runnable {
            visible(pinIV)
            // Each read of address runs the geocoder again, so this log line and the next call do
            // two lookups of the same point.
            Log.e("Address", address)
            showAddressDialog(address)
        }
        myHandler!!.postDelayed(myRunnable!!, ANIMATED_BOTTOM_LAYOUT_INTERVAL)
    }

    // Reverse-geocodes the map centre; also stores the found coordinates in lat/long.
    private val address: String
        get() {
            // The geocoder is asked for at most one result, and only its first address line is
            // used; with no result or an IOException the getter returns an empty string.
            // centerLatLng must be set, which camera idle or place selection does before any read.
            val strAdd = StringBuilder()
            val geocoder: Geocoder?
            val addresses: List<Address>?
            geocoder = Geocoder(this, Locale.getDefault())
            try {
                addresses = geocoder.getFromLocation(
                    centerLatLng!!.latitude, centerLatLng!!.longitude, 1
                )
                if (addresses != null && addresses.isNotEmpty()) {
                    val returnedAddress = addresses[0]
                    lat = returnedAddress.latitude
                    long = returnedAddress.longitude
                    Log.e("title", returnedAddress.featureName ?: "")
                    strAdd.append(returnedAddress.getAddressLine(0))
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return strAdd.toString()
        }

    private fun invalidHandler() {
        if (myHandler != null) {
            // myRunnable is never null here, because initHandler always sets it together with
            // myHandler.
            myHandler!!.removeCallbacks(myRunnable!!)
        }
        // With the handler cleared, later calls do nothing until initHandler runs again.
        myHandler = null
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.cancelBTN -> {

                // The panel stays hidden until the camera next goes idle and the timer runs,
                // because showAddressDialog only acts while it is hidden.
                gone(llAdd)
                llAdd.startAnimation(slideToBottom)

            }
            R.id.searchLocationLL -> {
                // If the autocomplete fragment has no view yet, the tap is ignored.
                val view: View = this@LocationPickerActivity.autocompleteFragment?.view ?: return
                // Posting the click onto the fragment's search input opens the place search as if
                // the user had tapped it directly.
                view.post {
                    view.findViewById<View>(R.id.places_autocomplete_search_input).performClick()
                }
            }
        }
    }

    private fun initAnim() {
        slideFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom)
        slideToBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)
        // The panel slides in over 200 milliseconds; the other animation keeps the length set in
        // its resource.
        slideFromBottom!!.duration = 200
    }

    private fun showAddressDialog(address: String) {
        // While the panel is already showing, a new timer run leaves its text and listener
        // unchanged.
        if(llAdd.isGone()) {
            TransitionManager.beginDelayedTransition(rootRL)
            visible(llAdd)

            llAdd.startAnimation(slideFromBottom)
            Log.e("Address", address)
            // With placename "Cafe" and address "1 Main St", the panel shows "Cafe 1 Main St";
            // after a pan placename is cleared and the text starts with a space.
            addressTV.text = "$placename $address"
            selectBTN.text = LabelUtils.getLabel(this, "save", R.string.save)
            cancelBTN.text = LabelUtils.getLabel(this, "cancel", R.string.cancel)
            // A new listener replaces the old one each time the panel opens, and it keeps the
            // address text this panel was given.
            selectBTN.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    Log.e(
                        "centerlatlng",
                        "${centerLatLng?.latitude.toString()},${centerLatLng?.longitude.toString()}"
                    )
                    // The value is rounded to six decimals, e.g. 12.3456789 becomes "12.345679",
                    // always with a decimal point, whatever the device's locale.
                    val LATITUDE = String.format(Locale.US, "%.6f", centerLatLng!!.latitude)
                    val LONGITUDE = String.format(Locale.US, "%.6f", centerLatLng!!.longitude)
                    Log.e("latlongs", "latittude: $LATITUDE>>longitude: $LONGITUDE")
                    // Both branches write the same coordinates and address to MyApp and the saved
                    // home preferences; they differ in how the screen is left.
                    when(addressListEnum){
                        IS_ADDRESSLIST_TYPE -> {
                            val returnIntent = Intent()
                            returnIntent.putExtra(LAT_CONTAINER, LATITUDE)
                            returnIntent.putExtra(LONG_CONTAINER, LONGITUDE)
                            // The returned address is the text shown in the panel, while
                            // MyApp.address and PREF_ADDRESS below come from a new geocoder lookup
                            // at the current centre.
                            returnIntent.putExtra(KEY_ADDRESS, "$placename $address")
                            MyApp.lat = LATITUDE
                            MyApp.long = LONGITUDE
                            MyApp.address = this@LocationPickerActivity.address

                            PreferenceHelper.set(MyApp.pref, PREF_ADDRESS, "$placename ${this@LocationPickerActivity.address}")
                            PreferenceHelper.set(MyApp.pref, PREF_HOME_LATITUDE, LATITUDE)
                            PreferenceHelper.set(MyApp.pref, PREF_HOME_LONGITUDE, LONGITUDE)
                            // The caller gets the six-decimal coordinate strings and the address
                            // text under LAT_CONTAINER, LONG_CONTAINER and KEY_ADDRESS.
                            setResult(Activity.RESULT_OK, returnIntent)
                            finish()
                            onBackPressed()
                        }
                        ANY_TYPE -> {

                            MyApp.lat = LATITUDE
                            MyApp.long = LONGITUDE
                            MyApp.address = this@LocationPickerActivity.address

                            PreferenceHelper.set(MyApp.pref, PREF_ADDRESS, "$placename ${this@LocationPickerActivity.address}")
                            PreferenceHelper.set(MyApp.pref, PREF_HOME_LATITUDE, LATITUDE)
                            PreferenceHelper.set(MyApp.pref, PREF_HOME_LONGITUDE, LONGITUDE)
                            // Only this branch also stores the address as the delivery address.
                            PreferenceHelper.set(MyApp.pref, PREF_DELIVERY_ADDRESS,  "$placename $address")
                            // This branch opens MainActivity and does not finish this screen or
                            // set a result.
                            openActivity(MainActivity::class.java)

                        }
                    }
                }
            })
        }
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        return true
    }
}
