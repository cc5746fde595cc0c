/*
 * Lets the user create or edit a delivery address through a form and a map, then submits it and
 * stores or returns the saved result. main() sets the labels, reads the intent extras in setData()
 * and registers the response observer in handleAPI(). The map fragment's callbacks then run in
 * turn: onMapReady, then onMapLoaded, then mapLoad. mapLoad places a marker, records
 * currentLat/currentLong and reverse-geocodes into the form. A map tap opens
 * LocationPickerActivity with request code 100, and its result goes back through mapLoad. Saving
 * validates with isValidDetail and posts the fields and coordinates through the view model, and
 * the observer acts on the returned code.
 */
package com.rentavo.trolleys.ui.activity

import android.Manifest
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_ADDRESSTYPE
import com.rentavo.trolleys.preference.PREF_DELIVERY_ADDRESS
import com.rentavo.trolleys.preference.PREF_HOME_LATITUDE
import com.rentavo.trolleys.preference.PREF_HOME_LONGITUDE
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.AddressListModel
import com.rentavo.trolleys.ui.viewmodel.AddDeliveryAddressViewModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.util.ADDRESSLIST_ENUM_CONTAINER
import com.rentavo.trolleys.util.ADDRESS_ID
import com.rentavo.trolleys.util.ADDRESS_MODEL
import com.rentavo.trolleys.util.HOME_ADDRESS_TYPE_ENUM_CONTAINER
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.IS_DEFAULT
import com.rentavo.trolleys.util.KEY_ADDRESS
import com.rentavo.trolleys.util.KEY_ADDRESS_ID
import com.rentavo.trolleys.util.LAT_CONTAINER
import com.rentavo.trolleys.util.LONG_CONTAINER
import com.rentavo.trolleys.util.LocationUtils
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.enum_.HomeAddressTypeEnum
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.visible

import kotlinx.android.synthetic.main.activity_delivery_address.*

import java.io.IOException
import java.util.Locale

/**
 * The activity is its own click listener, map-ready, map-loaded, location and map-click callback,
 * so every callback runs on this one instance and shares its fields.
 */
class DeliveryAddressActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback,
    GoogleMap.OnMapLoadedCallback, LocationListener,GoogleMap.OnMapClickListener {

    /**
     * These hold the last position passed to mapLoad(), or the edited address's position set in
     * setData(). Both stay 0.0 until one of those writes them.
     */
    private var currentLat = 0.0
    private var currentLong = 0.0
    /**
     * This is assigned only when the intent carries HOME_ADDRESS_TYPE_ENUM_CONTAINER. Reading it
     * otherwise throws UninitializedPropertyAccessException.
     */
    lateinit var homeAddressTypeEnum: HomeAddressTypeEnum

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_delivery_address
    }

    /**
     * This is assigned in onMapReady(), and mapLoad() and the map listeners read it, so they
     * depend on the map having been delivered first.
     */
    lateinit var mMap: GoogleMap
    /**
     * The view model is built on first use, which is handleAPI() during main(). The provider
     * returns an instance already stored for this activity, and the factory lambda runs only when
     * none exists.
     */
    private val addDeliveryAddressViewModel: AddDeliveryAddressViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { AddDeliveryAddressViewModel(this, mainLL, noInternetView) }
        )[AddDeliveryAddressViewModel::class.java]
    }
    var TAG = "DeliveryAddressActivity"
    /**
     * Here (0.0, 0.0) means "no position given", as onMapLoaded() tests, so a real position of
     * exactly 0,0 counts as absent.
     */
    var anyLatLng: LatLng =
        LatLng(0.0, 0.0)     // taken from the lat/long intent extras
    /**
     * The same (0.0, 0.0) test decides three things: whether onMapLoaded() centres on the edited
     * address, whether onMapClick() passes a start position, and whether mapLoad() keeps the saved
     * fields.
     */
    var editLatLng: LatLng =
        LatLng(0.0, 0.0)     // taken from the address being edited
    /**
     * This holds "1" for home and "2" for office. It is sent as address_type, and setData() resets
     * it to "1" before reading any edited address.
     */
    var address_type = ""
    var address_id = ""
    /**
     * This is filled only from an edited address. While it is empty, callAddAddressApi() sends "1"
     * under IS_DEFAULT.
     */
    var is_default = ""
    /**
     * This decides in handleAPI() what follows a successful save: opening MainActivity, returning
     * a result, or nothing.
     */
    var addressListEnumType = AddressListEnum.ANY_TYPE
    /**
     * Labels come first, then setData(), which also requests the map, then the observer, which
     * must be registered before any save can answer.
     */
    override fun main() {
        setLabel()
        setData()
        handleAPI()
    }

    private fun setData() {
        titleTV.visible()
        saveBTN.setOnClickListener(this)
        image_back_arrow.setOnClickListener(this)
        retryTV.setOnClickListener(this)

        // A new address defaults to home. An edited address with an addressType other than "1" or
        // "2" also keeps "1" here.
        address_type = "1"
        var latFromIntent = 0.0
        var longFromIntent = 0.0
        if (intent.hasExtra(LAT_CONTAINER)) {
            // The coordinates arrive as strings. A non-numeric value throws NumberFormatException,
            // and a key present with a null value throws at the !!.
            latFromIntent = intent.getStringExtra(LAT_CONTAINER)!!.toDouble()
        }
        if (intent.hasExtra(LONG_CONTAINER)) {
            longFromIntent = intent.getStringExtra(LONG_CONTAINER)!!.toDouble()
        }
        if (intent.hasExtra(KEY_ADDRESS_ID)) {
            address_id = intent.getStringExtra(KEY_ADDRESS_ID)!!
        }
        if (intent.hasExtra(ADDRESSLIST_ENUM_CONTAINER)) {
            addressListEnumType =
                intent.getSerializableExtra(ADDRESSLIST_ENUM_CONTAINER) as AddressListEnum
        }
        if (intent.hasExtra(HOME_ADDRESS_TYPE_ENUM_CONTAINER)) {
            homeAddressTypeEnum =
                intent.getSerializableExtra(HOME_ADDRESS_TYPE_ENUM_CONTAINER) as HomeAddressTypeEnum
        }
        // When either extra is missing, its coordinate stays 0.0. With both missing the pair is
        // (0.0, 0.0), the "no position" value.
        anyLatLng = LatLng(latFromIntent, longFromIntent)
        Log.e(TAG, "anyLatLong:$anyLatLng")

        if (intent.hasExtra(ADDRESS_MODEL)) {
            val addAddressData =
                intent.getSerializableExtra(ADDRESS_MODEL) as AddressListModel.Data
            // The edited address keeps its own position until the map or the picker moves it; the
            // stored home location changes only on a save.
            editLatLng = LatLng(addAddressData.latitude.toDouble(), addAddressData.longitude.toDouble())
            currentLat = editLatLng.latitude
            currentLong = editLatLng.longitude

            houseApartmentET.setText(addAddressData.house)
            landmarkET.setText(addAddressData.landmark)
            districtET.setText(addAddressData.district)
            cityET.setText(addAddressData.city)
            zipCodeET.setText(addAddressData.zipcode)
            is_default = addAddressData.isDefault

            // For any other addressType value, neither radio button is set here and the layout's
            // own checked state stays.
            when (addAddressData.addressType) {
                "1" -> {
                    // The change listener is only attached further down, so these isChecked
                    // changes do not reach it. That is why address_type is also set by hand in
                    // each branch.
                    homeRB.isChecked=true
                    officeRB.isChecked=false
                    address_type = "1"
                }
                "2" -> {
                    officeRB.isChecked=true
                    homeRB.isChecked=false
                    address_type = "2"
                }
            }

        }

        // This fires on user changes after setup and maps the checked button's id to the type
        // code. Any other id leaves address_type unchanged.
        addressTypeRG.setOnCheckedChangeListener { radioGroup: RadioGroup, checkedId: Int ->

            when(checkedId){
                R.id.homeRB -> {
                    address_type = "1"
                }

                R.id.officeRB -> {
                    address_type = "2"
                }
            }

        }

        // getMapAsync delivers the map later through onMapReady(). Every later map step starts
        // from that callback.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.mMap) as SupportMapFragment
        mapFragment.getMapAsync(this)

    }

    /**
     * Each view text comes from LabelUtils.getLabel with a key and a string resource. Field titles
     * append the "colon" label, while the matching hints use the bare label.
     */
    private fun setLabel() {
        //RetryTV
        retryTV.text = LabelUtils.getLabel(
            this,
            "retry",
            R.string.retry
        )

        //titleTV
        titleTV.text = LabelUtils.getLabel(
            this,
            "delivery_address_setup",
            R.string.delivery_address_setup
        )

        //addAddressInfo
        addAddressInfo.text = LabelUtils.getLabel(
            this,
            "add_address_information",
            R.string.add_address_information
        ) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )

        //houseApartmentTV
        houseApartmentTV.text = LabelUtils.getLabel(
            this,
            "house_apartment",
            R.string.house_apartment
        ) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )

        //houseApartmentET
        houseApartmentET.hint = LabelUtils.getLabel(
            this,
            "house_apartment",
            R.string.house_apartment
        )

        //landmarkTV
        landmarkTV.text = LabelUtils.getLabel(
            this,
            "landmark",
            R.string.landmark
        ) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )

        //landmarkET
        landmarkET.hint = LabelUtils.getLabel(
            this,
            "landmark",
            R.string.landmark
        )

        //districtTV
        districtTV.text = LabelUtils.getLabel(
            this,
            "district",
            R.string.district
        ) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )

        //districtET
        districtET.hint = LabelUtils.getLabel(
            this,
            "district",
            R.string.district
        )

        //cityTV
        cityTV.text = LabelUtils.getLabel(
            this,
            "city",
            R.string.city
        ) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )

        //cityET
        cityET.hint = LabelUtils.getLabel(
            this,
            "city",
            R.string.city
        )

        //zipCodeTV
        zipCodeTV.text = LabelUtils.getLabel(
            this,
            "zip_code",
            R.string.zip_code
        ) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )

        //zipCodeET
        zipCodeET.hint = LabelUtils.getLabel(
            this,
            "zip_code",
            R.string.zip_code
        )

        //typeOfAddressTV
        typeOfAddressTV.text = LabelUtils.getLabel(
            this,
            "type_of_address",
            R.string.type_of_address
        ) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )

        //homeRB
        homeRB.text = LabelUtils.getLabel(
            this,
            "home",
            R.string.home
        )

        //officeRB
        officeRB.text = LabelUtils.getLabel(
            this,
            "work",
            R.string.work
        )

        //saveBTN
        saveBTN.text = LabelUtils.getLabel(
            this,
            "save",
            R.string.save
        )

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.image_back_arrow -> {
                onBackPressed()
            }

            R.id.saveBTN -> {
                // An empty message means every required field is filled. Otherwise the message is
                // shown as a toast and nothing is sent.
                val message = isValidDetail()
                if (message.isEmpty()) {
                 callAddAddressApi()
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }

            // Retry only re-checks connectivity and swaps mainLL and noInternetView. It does not
            // resend a save.
            R.id.retryTV -> {
                if (!Util.isNetworkConnected(this)) {
                    mainLL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                } else {
                    mainLL.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                }
            }
        }
    }

    private fun handleAPI() {
        // The observer follows the activity's lifecycle and reads only it[0] and its data[0]. An
        // empty list or empty data throws IndexOutOfBoundsException.
        addDeliveryAddressViewModel.addAddressLiveData.observe(this, {
            when (it[0].code) {
                SUCCESS -> {
                    // On success, type, address text and home coordinates are stored whatever
                    // addressListEnumType is. For example, house "12 A", landmark "Mill Rd", city
                    // "Townville" and district "North" give "12 A, Mill Rd, Townville, North".
                    PreferenceHelper[MyApp.pref, PREF_ADDRESSTYPE] = it[0].data[0].addressType
                    PreferenceHelper[MyApp.pref, PREF_DELIVERY_ADDRESS] =
                        it[0].data[0].house + ", " + it[0].data[0].landmark + ", " + it[0].data[0].city+ ", " + it[0].data[0].district

                    PreferenceHelper[MyApp.pref, PREF_HOME_LATITUDE] =  it[0].data[0].latitude

                    PreferenceHelper[MyApp.pref, PREF_HOME_LONGITUDE] =  it[0].data[0].longitude
                    when(addressListEnumType){
                        // For ANY_TYPE the stored delivery address is rewritten with the zip code
                        // appended, e.g. "12 A, Mill Rd, Townville, North, 40001", before
                        // MainActivity opens.
                        AddressListEnum.ANY_TYPE->{
                            PreferenceHelper[MyApp.pref, PREF_ADDRESSTYPE] = it[0].data[0].addressType
                            PreferenceHelper[MyApp.pref, PREF_DELIVERY_ADDRESS] =
                                it[0].data[0].house + ", " + it[0].data[0].landmark + ", " + it[0].data[0].city+ ", " + it[0].data[0].district+ ", " + it[0].data[0].zipcode
                            openActivity(MainActivity::class.java)
                        }
                        // In the list flow the caller receives the new address id and the text
                        // without zip code under RESULT_OK.
                        AddressListEnum.IS_ADDRESSLIST_TYPE->{
                            val address =
                                it[0].data[0].house + ", " + it[0].data[0].landmark + ", " + it[0].data[0].city+ ", " + it[0].data[0].district
                            val intent = Intent()
                            intent.putExtra(KEY_ADDRESS_ID, it[0].data[0].addressId)
                            intent.putExtra(KEY_ADDRESS, address)
                            setResult(RESULT_OK, intent)
                            finish()
                            onBackPressed()
                        }
                        else->{
                            // nothing else to do for other address list types
                        }
                    }

                }
                // account is inactive
                USER_INACTIVE -> {
                    Toast.makeText(this, LabelUtils.getLabel(
                        this,
                        "your_account_is_inactive",
                        R.string.your_account_is_inactive
                    ), Toast.LENGTH_SHORT).show()
                    Util.logOut(this)
                }
                // An invalid token logs out without a message. Any other code matches no branch,
                // and the form stays as it is.
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
            }
        })
    }


    private fun callAddAddressApi() {
        // Text values are trimmed strings, while latitude and longitude go in as Double.
        val params = HashMap<String, Any>()
        params["house"] = houseApartmentET.text.toString().trim()
        params["landmark"] = landmarkET.text.toString().trim()
        params["district"] = districtET.text.toString().trim()
        params["city"] = cityET.text.toString().trim()
        params["zipcode"] = zipCodeET.text.toString().trim()
        params["address_type"] = address_type
        // currentLat/currentLong are written by mapLoad() and, for an edited address, by setData(),
        // so the saved position is whatever the map last centred on, or the edited address's own.
        // For a new address before any mapLoad() both are 0.0.
        params["latitude"] = currentLat
        params["longitude"] = currentLong
        if (is_default.isEmpty()) {
            params[IS_DEFAULT] = "1"

        } else {
            params[IS_DEFAULT] = is_default
        }
        // The address id is sent even when no KEY_ADDRESS_ID extra was given, in which case it is
        // empty.
        params[ADDRESS_ID] = address_id
        addDeliveryAddressViewModel.callAddAddressApi(params)
    }

    /**
     * Returns the message for the first empty or blank required field, checked in order house,
     * district, city. An empty string means valid. Landmark and zip code are not required.
     */
    fun isValidDetail(): String {

        // isBlank also rejects whitespace-only input, which matches the trimming in
        // callAddAddressApi().
        return if (houseApartmentET.text.toString().isBlank()) {

            LabelUtils.getLabel(
                this,
                "please_enter_house_apartment_number",
                getString(R.string.house_apartment_nu_cant_blank)
            )
        } else if (districtET.text.toString().isBlank()) {
            LabelUtils.getLabel(
                this,
                "please_enter_district",
                getString(R.string.enter_district)
            )
        } else if (cityET.text.toString().isBlank()) {
            LabelUtils.getLabel(
                this,
                "please_enter_city",
                getString(R.string.enter_city)
            )
        }
        else {
            ""
        }
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // Both listeners are registered before the permission check, so map loading and taps work
        // whether or not location permission is granted.
        mMap = googleMap!!
        mMap.setOnMapLoadedCallback(this)
        mMap.setOnMapClickListener(this)

        PermissionUtils.checkForPermission(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) { result ->
            if (result) {
                // The my-location layer is enabled only on a granted result. Without it, the
                // marker, geocoding and picker still work.
                mMap.isMyLocationEnabled = true

            }
        }
    }


    override fun onLocationChanged(location: Location) {
        // not used; the location is obtained through LocationUtils in onMapLoaded()
    }


    override fun onMapLoaded() {
        // The position is chosen in this order: the intent position, then the edited address, then
        // the device location. For example, a new address with no extras has both values at (0.0,
        // 0.0) and so uses the device location. In every case mapLoad() runs only once
        // LocationUtils calls back.
        LocationUtils.setUpLocation(this@DeliveryAddressActivity, { location: Location ->
            if (anyLatLng == LatLng(0.0, 0.0)) {
                if (editLatLng != LatLng(0.0, 0.0)) {
                    mapLoad(editLatLng.latitude, editLatLng.longitude)
                } else {
                    mapLoad(location.latitude, location.longitude)
                }
            } else {
                mapLoad(anyLatLng.latitude, anyLatLng.longitude)
            }
        })

    }

    override fun onMapClick(latlng: LatLng) {
        // The tapped point itself is not used. Every tap opens the picker in list mode, and
        // request code 100 is matched in onActivityResult().
        val intent = Intent(this, LocationPickerActivity::class.java)
        intent.putExtra(
            ADDRESSLIST_ENUM_CONTAINER,
            AddressListEnum.IS_ADDRESSLIST_TYPE
        )
        // An edited address opens the picker at its position on the form.
        if (editLatLng != LatLng(0.0, 0.0)) {
            intent.putExtra(LAT_CONTAINER, currentLat.toString())
            intent.putExtra(LONG_CONTAINER, currentLong.toString())
        }
        startActivityForResult(intent, 100)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or missing data leaves the map and form unchanged. A result without
        // either coordinate extra throws at the !!.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            val latFromIntent = data.getStringExtra(LAT_CONTAINER)!!.toDouble()
            val longFromIntent = data.getStringExtra(LONG_CONTAINER)!!.toDouble()
            Log.e(TAG,"${latFromIntent.toString()},${longFromIntent.toString()}")
            mapLoad(latFromIntent, longFromIntent)
        }
    }


    /**
     * Every position change goes through here. It sets currentLat/currentLong, which a save sends,
     * moves the camera, redraws the marker and may refill the form.
     */
    fun mapLoad(latitude: Double, longitude: Double) {
        Log.e("mapload", "in mapload")
        currentLat = latitude
        currentLong = longitude
        val curent = LatLng(currentLat, currentLong)

        LocationUtils.updateCamera(mMap, currentLat, currentLong)
        // The drawable is a packaged resource, and the !! throws only if it cannot be loaded.
        val iconDrawable = ContextCompat.getDrawable(applicationContext, R.drawable.ic_pin_violet)
        val markerIcon = Util.getMarkerIconFromDrawable(iconDrawable!!)
        // Each call replaces the earlier marker with a new one.
        mMap.clear()
        mMap.addMarker(
            MarkerOptions().position(curent).title("You are here!!").icon(markerIcon)
        )

        Log.e(">>current", ">>" + "${currentLat}: $currentLong")

        try {
            // This Geocoder call blocks the calling thread until the lookup returns, and it asks
            // for at most one address.
            val addresses = Geocoder(this, Locale.getDefault()).getFromLocation(
                currentLat,
                currentLong,
                1
            )
            // The geocoder asked for at most one result and may return none (or null, with no
            // service). On a hit, it overwrites landmark, district and zip code, except at an
            // edited address's own position, where the saved values stay.
            if (addresses != null && addresses.isNotEmpty() && curent != editLatLng) {
                // For example, editing an address at (18.5, 73.8) first loads that exact point, so
                // its saved fields stay. A picker result of (18.6, 73.9) then overwrites them.
                val address = addresses[0]
                Log.e("address", address.getAddressLine(0))
                // Fields the geocoder leaves null become empty text. House and city are never
                // changed by geocoding.
                landmarkET.setText(address.subLocality)
                districtET.setText(address.adminArea)
                zipCodeET.setText(address.postalCode)
            }
        } catch (e: IOException) {
            // Without the geocoding service (e.g. offline) the fields stay as they are.
            e.printStackTrace()
        }
    }

}
