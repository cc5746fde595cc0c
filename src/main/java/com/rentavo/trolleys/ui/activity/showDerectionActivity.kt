/*
 * Shows a live map of one order's delivery driver by polling a driver-location endpoint and
 * drawing the route from the driver to the restaurant or to the customer. onCreate reads the
 * order, driver and status from the launching intent, registers the LiveData observer in handleApi
 * and requests the map. onResume then starts a Runnable that calls callgetDriverLocationApi every
 * 10 seconds until onPause. Each reply sets source and destination and updates the distance text.
 * Once onMapReady has stored googleMap, each reply also branches on the delivery status to draw a
 * route once and then move and rotate the driver marker, while drawRoute fetches directions off
 * the main thread. Device location, used by onMapLoaded and getLastKnownLocation, is kept apart in
 * currentLat and currentLong.
 */
package com.rentavo.trolleys.ui.activity

import android.Manifest
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.libraries.places.api.Places
import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import com.beust.klaxon.Parser
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.datamodel.GetDriverLocationUpdateModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.DriverLocationUpdateViewModel
import com.rentavo.trolleys.util.CANCEL_BY_CUSTOMER
import com.rentavo.trolleys.util.CANCEL_BY_DRIVER
import com.rentavo.trolleys.util.CANCEL_BY_VENDOR
import com.rentavo.trolleys.util.DRIVER_ON_THE_WAY_FOR_DELIVERY
import com.rentavo.trolleys.util.DRIVER_REACHED_RESTAURANT
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.LocationUtils
import com.rentavo.trolleys.util.ORDER_ACCEPTED_BY_DRIVER
import com.rentavo.trolleys.util.ORDER_ACCEPTED_BY_VENDER
import com.rentavo.trolleys.util.ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER
import com.rentavo.trolleys.util.ORDER_COMPLETED
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.visible
import java.io.IOException
import java.net.URL
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.android.synthetic.main.activity_show_derection.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Acts as its own click, map-ready, map-loaded, map-click and LocationListener callback, so all of
 * those entry points read and write the same fields below.
 */
class showDerectionActivity : AppCompatActivity(), View.OnClickListener, OnMapReadyCallback,
    GoogleMap.OnMapLoadedCallback, LocationListener , GoogleMap.OnMapClickListener{

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    var TAG = "showDerectionActivity"
    /**
     * Device coordinates as text. They stay empty until getLastKnownLocation or onMapLoaded's
     * location callback fills them, and getlocation parses them, so it must only run after they
     * are set.
     */
    private var currentLat: String = ""
    private var currentLong: String = ""
    /**
     * Hold the restaurant coordinates from the latest reply, then the customer's once the order is
     * on the way for delivery. onMapLoaded draws a route only while pickUpLat is non-empty.
     */
    private var pickUpLat: String = ""
    private var pickUpLong: String = ""
    private lateinit var slideFromBottom: Animation
    private lateinit var slideToBottom:  Animation
    private var currentAddress: String = ""
    private var currentPlace: String = ""
  /**
   * Start of the next route drawn: the driver from each poll, or the device after an onMapLoaded
   * location update. Both points sit at 0,0 until one of those sets them.
   */
  private var source = LatLng(0.0, 0.0)
  private var destination = LatLng(0.0, 0.0)
  private val animationDuration=600L
  /**
   * Bearing in degrees from the previous driver position to the current one, applied as the marker
   * rotation. It is 0 after the first reading because that reading is compared with itself.
   */
  var head = 0F
  /**
   * Previous driver position for the bearing; null until the first reply that reaches a
   * marker-moving branch.
   */
  private var oldLocation: Location? = null
  private lateinit var newLocation: Location
  /**
   * Each flag lets its branch clear the map and draw the route only once, so later polls only move
   * the marker. Nothing here sets them back to false, so the route is not redrawn while the screen
   * lives.
   */
  private var isSourceToDestinationPathDraw = false
  private var isRestaurantToCustomerPathDraw = false
  /**
   * Set by drawRoute to the driver marker it adds, and replaced by each further call.
   */
  private lateinit var driverMarker: Marker
    var orderId:String=""
    var driverId:String=""
    var driverStatus:String=""
    private var position = 0

    private var googleMap: GoogleMap?=null
    var deliveryaddress: String =""
    var pickUpAddress: String = ""

    private var nextTripStatus = ""
    /**
     * Read only from the launching intent and never changed here, so every poll takes the same
     * branch in handleApi. If the extra is absent it stays empty and no status branch matches.
     */
    private var deliveryStatus = ""

    /**
     * It holds this activity and its views, so it is kept in a store of this instance alone: a
     * screen built again after a configuration change gets its own.
     */
    private val driverLocationUpdateViewModel: DriverLocationUpdateViewModel by lazy {
        ViewModelProvider(
            ViewModelStore(),
            BaseViewModelFactory {
                DriverLocationUpdateViewModel(
                    this,
                    linearlayout,
                    noInternetView
                )
            }
        ).get(DriverLocationUpdateViewModel::class.java)
    }
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread. updateApicall reposts itself on it, which is why onPause can stop the loop with a
     * single removeCallbacks.
     */
    val handler = Handler()
    private lateinit var updateApicall: Runnable
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_derection)

        // The guard keeps Places from being initialized again when the screen is opened a second
        // time in the same process.
        if (!Places.isInitialized()) {
            Places.initialize(this, getString(R.string.google_maps_key))
        }
        // A missing order_id or driver_id leaves the field empty, and it is then sent to the
        // endpoint as an empty string.
        if (intent.hasExtra("order_id"))
            orderId="${intent.getStringExtra("order_id")}"
        if (intent.hasExtra("driver_id"))
         driverId="${intent.getStringExtra("driver_id")}"
        if (intent.hasExtra("pickup_address")){
            pickUpAddress="${intent.getStringExtra("pickup_address")}"
            addressTV.text = pickUpAddress
        }
        if (intent.hasExtra("delivery_address")){
            deliveryaddress="${intent.getStringExtra("delivery_address")}"

        }
        if (intent.hasExtra("driver_name")){
            driverNameTV.text="${intent.getStringExtra("driver_name")}"
        }
        if (intent.hasExtra("driver_no")){
            driverNoTV.text="${intent.getStringExtra("driver_no")}"
        }
        if (intent.hasExtra("delivery_status")){
            deliveryStatus = intent.getStringExtra("delivery_status")!!
        }

        fusedLocationClient =
            LocationServices.getFusedLocationProviderClient(this)
        PermissionUtils.checkForPermission(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) { isPermissionGranted ->
            if (isPermissionGranted) {
                // Takes one cached fix and reverse-geocodes it into currentAddress and
                // currentPlace.
                getLastKnownLocation()
            }
        }
        setLabel()
        setData()
        callgetDriverLocationApi()
        // Polls the driver location every 10 seconds while the screen is resumed
        updateApicall = object : Runnable {
            override fun run() {
                callgetDriverLocationApi()
                handler.postDelayed(this, 10000)
            }
        }
        // Must run only once: each call adds another observer tied to this activity's lifecycle.
        handleApi()

        setUpMap()
        initAnim()
        // Lets the layout extend under the status and navigation bars.
        val decorView = window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    fun handleApi() {
        driverLocationUpdateViewModel.driverLocationUpdateLiveData.observe(
            this,
            Observer<ArrayList<GetDriverLocationUpdateModel>> { driverLocationModels ->
                when (driverLocationModels[0].code) {
                    SUCCESS -> {
                        val data = driverLocationModels[0].data[0]
                        driverStatus = data.driverStatus!!
                        source = LatLng(
                            data.driverLat!!.toDouble(),
                            data.driverLong!!.toDouble()
                        )
                        // Publishes the driver's position through MyApp so other code can read it.
                        MyApp.driverCurrentLat = data.driverLat
                        MyApp.driverCrrentLong = data.driverLong
                        pickUpLat = data.restaurantLatitude!!
                        pickUpLong = data.restaurantLongitute!!
                        destination = LatLng(
                            pickUpLat.toDouble(),
                            pickUpLong.toDouble()
                        )
                        // Begins at the restaurant; the marker-moving branches overwrite it with
                        // the driver position before it becomes newLocation. A new Location is
                        // built for each reply, so oldLocation still holds the previous reply's
                        // object.
                        var locCurent = Location("")
                        locCurent.latitude = pickUpLat.toDouble()
                        locCurent.longitude = pickUpLong.toDouble()
                        val distanceInKms = Util.distance(
                            data.driverLat.toDouble(),
                            data.driverLong.toDouble(),
                            data.restaurantLatitude.toDouble(),
                            data.restaurantLongitute.toDouble()
                        )
                        // Rounds to at most two decimals and then passes the text back through
                        // Double so a leading zero returns. For example, 3.14159 becomes "3.14",
                        // and 0.5 formats as ".5" but shows as "0.5". The symbols are fixed, so the
                        // text parses back in any locale.
                        distanceTV.text =  DecimalFormat(".##", DecimalFormatSymbols(Locale.US)).format(distanceInKms)
                            .toDouble().toString()+" " + LabelUtils.getLabel(
                            this,
                            "miles",
                            R.string.km
                        )
                        // The route and the driver marker wait for the map: a reply that comes
                        // before onMapReady leaves them to the next poll.
                        if (googleMap == null) return@Observer
                        // ORDER_ACCEPTED_BY_VENDER draws the driver-to-restaurant route once but
                        // never moves the marker, so later polls only change the distance text.
                        when(deliveryStatus) {
                            ORDER_ACCEPTED_BY_VENDER -> {
                                if (isSourceToDestinationPathDraw.equals(false)) {
                                    googleMap!!.clear()
                                    drawRoute(source, destination, R.drawable.ic_restaurant)
                                }
                                isSourceToDestinationPathDraw = true
                            }
                           ORDER_ACCEPTED_BY_DRIVER -> {
                               if (isSourceToDestinationPathDraw.equals(false)) {
                                   googleMap!!.clear()
                                   drawRoute(source, destination, R.drawable.ic_restaurant)
                               }
                               isSourceToDestinationPathDraw = true

                                // Heading example: a previous reply at 10.0000,20.0000 and this
                                // one at 10.0000,20.0010 give bearingTo about 90, so the marker
                                // points east. On the first reply oldLocation is set to the same
                                // point, giving 0.
                                locCurent.latitude = data.driverLat.toDouble()
                                locCurent.longitude = data.driverLong.toDouble()
                                newLocation = locCurent
                                if (null != oldLocation){
                                    newLocation = locCurent
                                    head = oldLocation!!.bearingTo(newLocation)
                                    oldLocation = newLocation
                                }else{
                                    oldLocation = locCurent
                                    head = oldLocation!!.bearingTo(newLocation)
                                    oldLocation = newLocation
                                }
                                // Util.moveVechile moves the marker to the driver's point, and the
                                // rotation is applied after the move.
                                if (this::driverMarker.isInitialized) {
                                    Util.moveVechile(driverMarker, locCurent)
                                    driverMarker.setRotation(head)
                                }
                            }
                            // Routes from the driver to the restaurant with the restaurant icon.
                            // It shares isRestaurantToCustomerPathDraw with the delivery branch.
                            DRIVER_REACHED_RESTAURANT -> {
                                if (isRestaurantToCustomerPathDraw.equals(false)) {
                                    googleMap!!.clear()
                                    drawRoute(source, destination, R.drawable.ic_restaurant)
                                }
                                isRestaurantToCustomerPathDraw = true
                                locCurent.latitude = data.driverLat.toDouble()
                                locCurent.longitude = data.driverLong.toDouble()
                                newLocation = locCurent
                                if (null != oldLocation){
                                    newLocation = locCurent
                                    head = oldLocation!!.bearingTo(newLocation)
                                    oldLocation = newLocation
                                }else{
                                    oldLocation = locCurent
                                    head = oldLocation!!.bearingTo(newLocation)
                                    oldLocation = newLocation
                                }
                                if (this::driverMarker.isInitialized) {
                                    Util.moveVechile(driverMarker, locCurent)
                                    driverMarker.setRotation(head)
                                }
                            }
                            DRIVER_ON_THE_WAY_FOR_DELIVERY -> {
                                // Switches the panel from the pickup address to the delivery
                                // address.
                                pickUpAddressTV.text = LabelUtils.getLabel(this,"delivery_address",R.string.deliveryAddress)
                                addressTV.text = deliveryaddress
                                // Overwrites pickUpLat and pickUpLong with the first customer
                                // address, so a later onMapLoaded update routes to the customer. A
                                // missing customer address or coordinate throws at the non-null
                                // assertion.
                                pickUpLat = driverLocationModels?.get(0)?.data?.get(0)?.customerAddress?.get(0)?.latitude!!
                                pickUpLong = driverLocationModels?.get(0)?.data?.get(0)?.customerAddress?.get(0)?.longitude!!

                                // Replaces the driver-to-restaurant distance shown above with the
                                // distance to the customer.
                                val distanceInkm = Util.distance(
                                    data.driverLat.toDouble(),
                                    data.driverLong.toDouble(),
                                    pickUpLat.toDouble(),
                                    pickUpLong.toDouble()
                                )
                                distanceTV.text = DecimalFormat(".##", DecimalFormatSymbols(Locale.US)).format(distanceInkm).toDouble()
                                    .toString()+" "+ LabelUtils.getLabel(
                                    this,
                                    "miles",
                                    R.string.km
                                )
                                // The route drawn below ends at the customer, marked with the
                                // violet pin.
                                destination = LatLng(
                                    pickUpLat.toDouble(),
                                    pickUpLong.toDouble()
                                )
                                if (isRestaurantToCustomerPathDraw.equals(false)) {
                                    googleMap!!.clear()
                                    drawRoute(source, destination, R.drawable.ic_pin_violet)
                                }
                                isRestaurantToCustomerPathDraw = true
                                locCurent.latitude = data.driverLat.toDouble()
                                locCurent.longitude = data.driverLong.toDouble()
                                newLocation = locCurent
                                if (null != oldLocation){
                                    newLocation = locCurent
                                    head = oldLocation!!.bearingTo(newLocation)
                                    oldLocation = newLocation
                                }else{
                                    oldLocation = locCurent
                                    head = oldLocation!!.bearingTo(newLocation)
                                    oldLocation = newLocation
                                }
                                if (this::driverMarker.isInitialized) {
                                    Util.moveVechile(driverMarker, locCurent)
                                    driverMarker.setRotation(head)
                                }
                            }
                            // Completed and cancelled statuses leave the map as it is, and polling
                            // continues while the screen is resumed.
                            ORDER_COMPLETED -> {
                            }
                            CANCEL_BY_DRIVER -> {
                            }
                            CANCEL_BY_CUSTOMER -> {
                            }
                            ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER-> {
                            }
                            CANCEL_BY_VENDOR-> {
                            }
                        }
                    }
                    // An inactive account shows a message before logging out; INVALID_TOKEN logs
                    // out without one.
                    USER_INACTIVE ->{
                        Toast.makeText(
                            this,
                           LabelUtils.getLabel(this,"your_account_is_inactive",R.string.your_account_is_inactive),
                            Toast.LENGTH_SHORT
                        ).show()
                        Util.logOut(this)
                    }
                    INVALID_TOKEN -> {
                        Util.logOut(this)
                    }
                }
            })
    }

    /**
     * The reply does not come back from this call: it arrives through the LiveData observed in
     * handleApi.
     */
    private fun callgetDriverLocationApi() {
      var map = HashMap<String, Any>()
      map.put("order_id",orderId)
      map.put("driver_id",driverId)
      driverLocationUpdateViewModel.callDriverLocationUpdate(map)
    }

    /**
     * The 600 ms duration overrides the animation resources; onMapClick uses both animations.
     */
    private fun initAnim(){
        slideFromBottom = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom).apply {
            duration=animationDuration
        }
        slideToBottom = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom).apply {
            duration=animationDuration
        }
    }
    /**
     * lastLocation may give null when no fix is cached, and then nothing is set. Both fields
     * receive the same first address line from two identical lookups.
     */
    fun getLastKnownLocation() {
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                if (location!= null){
                    currentLat = location.latitude.toString()
                    currentLong = location.longitude.toString()
                    currentAddress = getlocation()!!
                    currentPlace = getlocation()!!
                }
            }
    }
    /**
     * Reverse-geocodes currentLat and currentLong to at most one result and returns its first
     * address line. It returns empty text when there is no result or an IOException occurs. An
     * empty or non-numeric coordinate throws NumberFormatException, which is not caught here.
     */
    private fun getlocation(): String {
        val addressText = StringBuilder()
        try {
            val addresses: List<Address>?
            val geocoder = Geocoder(this, Locale.getDefault())
            addresses = geocoder.getFromLocation(
                currentLat.toDouble(),
                currentLong.toDouble(),
                1
            )
            if (addresses != null && addresses.isNotEmpty()) {
                addressText.append(addresses[0].getAddressLine(0))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return addressText.toString()
    }
    /**
     * The cast throws if R.id.map is not a SupportMapFragment. getMapAsync later calls onMapReady
     * on this activity.
     */
    private fun setUpMap() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }
    /**
     * These four views all send their clicks to onClick.
     */
    private fun setData() {
        changeStatusBtn.setOnClickListener(this)
        userIdRL.setOnClickListener(this)
        backTV.setOnClickListener(this)
        retryTV.setOnClickListener(this)
    }

    /**
     * Each label is fetched by key with a string resource as fallback; three of them get the colon
     * label appended.
     */
    private fun setLabel() {
        retryTV.text = LabelUtils.getLabel(this@showDerectionActivity, "retry", R.string.retry)
        pickUpAddressTV.text= LabelUtils.getLabel(this@showDerectionActivity, "pickup_address", R.string.pick_up_address)
        driverNameLabel.text= LabelUtils.getLabel(this@showDerectionActivity, "driver_name", R.string.driver_name)+LabelUtils.getLabel(this@showDerectionActivity, "colon", R.string.colon)
        distanceLabel.text= LabelUtils.getLabel(this@showDerectionActivity, "distance", R.string.distance)+LabelUtils.getLabel(this@showDerectionActivity, "colon", R.string.colon)
        driverNoLabel.text= LabelUtils.getLabel(this@showDerectionActivity, "driver_no", R.string.driver_no)+LabelUtils.getLabel(this@showDerectionActivity, "colon", R.string.colon)
    }

    /**
     * Until this runs googleMap is null, and handleApi skips all drawing.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        googleMap!!.setOnMapLoadedCallback(this@showDerectionActivity)
        googleMap!!.setOnMapClickListener(this@showDerectionActivity)
        googleMap?.isMyLocationEnabled = false
        PermissionUtils.checkForPermission(
            this@showDerectionActivity,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
        )
        {
            if(it)
            {
                // Turning on the my-location layer needs location permission, so true is only set
                // inside the granted callback; the button stays disabled either way.
                googleMap!!.isMyLocationEnabled = true
                googleMap!!.getUiSettings().setMyLocationButtonEnabled(false);
            }
        }

        googleMap!!.isMyLocationEnabled = false
        googleMap!!.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * Each device location update from LocationUtils recentres the camera on the device. Once a
     * reply has filled pickUpLat, each update also draws a route from the device to that point.
     * drawRoute adds to whatever is already on the map; only handleApi's branches clear it first.
     */
    override fun onMapLoaded() {
        LocationUtils.setUpLocation(
            this,
            onLocationUpdate = {
                LocationUtils.updateCamera(
                    googleMap!!,
                    it.latitude,
                    it.longitude
                )
                currentLat = it.latitude.toString()
                currentLong = it.longitude.toString()
                source = LatLng(it.latitude,it.longitude)
                if (pickUpLat.length>0) {
                    destination = LatLng(
                        pickUpLat.toDouble(),
                        pickUpLong.toDouble()
                    )
                    drawRoute(source, destination, R.drawable.ic_restaurant)
                }

            }
        )
    }

    /**
     * Stores each delivered fix in MyApp.myCurrentLocation; this screen does not read it back.
     */
    override fun onLocationChanged(location: Location) {
        MyApp.myCurrentLocation = location
    }

    /**
     * changeStatusBtn has no action here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.changeStatusBtn -> {
            }
            R.id.userIdRL -> {
                this.openActivity(OrderDetailsActivity::class.java) {
                    putString("order_id", orderId)
                }
            }
            R.id.backTV -> {
                onBackPressed()
            }
            // Retry only switches between the content and the no-internet view based on current
            // connectivity; fresh data comes from the next poll.
            R.id.retryTV -> {
                if (Util.isNetworkConnected(this)){
                    linearlayout.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                }else{
                    linearlayout.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Adds a destination marker and a new driver marker at once, replacing driverMarker, then
     * fetches directions from Util.getURL on a background thread. Back on the main thread it
     * builds one polyline from source, through each step's decoded points in order, to
     * destination, and fits the camera to all of them with 100 px padding. googleMap must be
     * non-null. If the fetch fails in the background, only the markers remain.
     */
    private fun drawRoute(source: LatLng, destination: LatLng, destinationDrawable: Int) {
        val cabIcon = Util.getMarkerIconFromDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.ic_scooter_1)!!)
        val destinationIcon = Util.getMarkerIconFromDrawable(ContextCompat.getDrawable(applicationContext, destinationDrawable)!!)
        googleMap!!.addMarker(MarkerOptions().icon(destinationIcon).position(destination).title("Destination"))
        driverMarker = googleMap!!.addMarker(MarkerOptions().icon(cabIcon).position(source).flat(false))
        val polylineOptions = PolylineOptions()
        // The black colour is replaced by colorPrimary when the result arrives; the width is 8
        // pixels.
        polylineOptions.color(Color.BLACK)
        polylineOptions.width(8f)
        val builder = LatLngBounds.Builder()
        val url = Util.getURL(source, destination)
        Log.e("URL", url)
        doAsync {
            val result = URL(url).readText()
            uiThread {
                polylineOptions.add(source)
                polylineOptions.color(ContextCompat.getColor(this@showDerectionActivity, R.color.colorPrimary))
                builder.include(source)
                val parser = Parser()
                val stringBuilder = StringBuilder(result)
                val json = parser.parse(stringBuilder) as JsonObject
                val routes = json.array<JsonObject>("routes")
                // Takes one steps array from the parsed routes. Each step's polyline points string
                // is decoded by Util.decodePoly into a list of LatLng.
                val steps = routes!!["legs"]["steps"][0] as JsonArray<JsonObject>
                val paths = ArrayList<List<LatLng>>()
                for (step in steps) {
                    paths.add(Util.decodePoly(step.obj("polyline")?.string("points")!!))
                }
                for (path in paths) {
                    polylineOptions.addAll(path)
                    for (latLan in path) {
                        builder.include(latLan)
                    }
                }
                // Adding destination last makes the line end exactly at the marker even if the
                // last decoded point differs.
                polylineOptions.add(destination)
                builder.include(destination)
                val bounds = builder.build()
                googleMap!!.addPolyline(polylineOptions)
                googleMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            }
        }
        // Hidden as soon as the fetch starts, not when the polyline appears.
        progressBar.visibility = View.GONE

    }

    /**
     * Toggles the helloRL panel with the slide animations; an INVISIBLE panel matches neither
     * branch and stays as it is.
     */
    override fun onMapClick(point: LatLng?) {
        if(helloRL.visibility==View.VISIBLE){
            helloRL.gone()
            helloRL.startAnimation(slideToBottom)
            helloRL.gone()
        }else if(helloRL.visibility==View.GONE){
            helloRL.visible()
            helloRL.startAnimation(slideFromBottom)
            helloRL.visible()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {

    }

    /**
     * Stops polling while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(updateApicall)
    }
    /**
     * Posts at once, so each resume sends a request immediately and then one every 10 seconds.
     * Together with the call in onCreate, the first opening sends two requests in a row.
     */
    override fun onResume() {
        handler.post(updateApicall)
        super.onResume()
    }
}
