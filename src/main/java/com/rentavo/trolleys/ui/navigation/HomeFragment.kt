/*
 * Runs the home screen. It shows the delivery address header, a horizontal category strip, the
 * restaurant list sections and the notification and cart badges. onViewCreated binds the views,
 * asks for location permission and saves the last known fix into preferences. It then sends the
 * home and counter requests through the view model, and handleApi observes both results to fill
 * the views. Every screen opened from here gets the home latitude and longitude stored in
 * PreferenceHelper. The address pickers answer through onActivityResult with request code 100,
 * which saves the new address and coordinates and then requests the home data again.
 */
package com.rentavo.trolleys.ui.navigation

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_DELIVERY_ADDRESS
import com.rentavo.trolleys.preference.PREF_HOME_LATITUDE
import com.rentavo.trolleys.preference.PREF_HOME_LONGITUDE
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.AddressListActivity
import com.rentavo.trolleys.ui.activity.LocationPickerActivity
import com.rentavo.trolleys.ui.activity.NotificationActivity
import com.rentavo.trolleys.ui.activity.OfferListActivity
import com.rentavo.trolleys.ui.activity.SearchActivity
import com.rentavo.trolleys.ui.activity.SearchResultActivity
import com.rentavo.trolleys.ui.adapter.HomeListAdpter
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.RestaurantViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.enum_.DefaultAddressEnum
import com.rentavo.trolleys.util.enum_.FoodTypeEnum
import com.rentavo.trolleys.util.enum_.HideShowCurrentLocationTabEnum
import com.rentavo.trolleys.util.enum_.SearchTypeEnum
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.invisible
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.toast
import com.rentavo.trolleys.util.extension.visible
import com.aldabex.home.category.adapter.CategoryAdapter2
import kotlinx.android.synthetic.main.fragment_home.*
import java.io.IOException
import java.util.Locale

/**
 * Handles its own clicks: onViewCreated registers the fragment as the listener for the search bar,
 * offer icon, notification icon, address header and retry button, and onClick tells them apart by
 * view id.
 */
class HomeFragment : Fragment(), View.OnClickListener {

    /**
     * These lateinit view fields are assigned in onViewCreated, so reading one from an observer or
     * a callback before that point throws UninitializedPropertyAccessException.
     */
    lateinit var categoryRV: RecyclerView
    lateinit var mainRV: RecyclerView
    lateinit var counterTV: TextView
    lateinit var addressTV: TextView
    lateinit var addressTypeTV: TextView
    /**
     * Created in onViewCreated before the permission check, because the permission callback calls
     * getLastKnownLocation, which reads this client.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Read only by the log line in setRestaurantData. getLastKnownLocation declares locals with
     * the same names, so its fix goes to MyApp and the preferences, not into these fields.
     */
    var latitude: Double = 0.0
    var longtitude: Double = 0.0

    //ViewModel
    private val restaurantHomeViewModel: RestaurantViewModel get() =
        // Built on first access because it captures mainLL and noInternetView, which exist only
        // once the view is inflated, so the first access has to come after onCreateView. Here that
        // first access is callRestaurantHomeApi in onViewCreated. The store is cleared with the
        // view (onDestroyView), so each view gets its own.
        ViewModelProvider(this,
            BaseViewModelFactory {
                // Runs only when the fragment's view model store has no RestaurantViewModel yet,
                // which means once per view, since onDestroyView clears the store.
                RestaurantViewModel(
                    requireContext(),
                    mainLL,
                    noInternetView
                )
            })[RestaurantViewModel::class.java]


    val TAG = "HomeFragment"
    /**
     * One list kept for the fragment's lifetime: handleApi clears and refills it, and
     * setRestaurantData hands this same instance to the adapter, so the adapter and the swipe
     * handler both see the latest response's rows.
     */
    var resultList: MutableList<HomeListModel.Data.Result> = ArrayList()
    /**
     * Only inflates the layout. Every lookup and listener is set up in onViewCreated, once the
     * view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // The view model holds this view's layouts, so it goes with the view: a tab shown again gets
    // one for its new view.
    override fun onDestroyView() {
        super.onDestroyView()
        viewModelStore.clear()
    }

    /**
     * Order matters here: the views are bound first, then the requests go out, and handleApi
     * registers the observers that write into those bound views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window: Window = requireActivity().window
        // The window has to draw the system bar backgrounds itself, otherwise the statusBarColor
        // set below has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //purple status bar with light icons on Android 6.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor =
                requireActivity().getColor(R.color.purple)
            // Clears only the light-status-bar bit by AND-ing with its inverse and leaves every
            // other visibility flag as it was. For example, flags that hold both the light bit and
            // a layout bit keep just the layout bit.
            requireActivity().window.decorView.systemUiVisibility =
                requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        }

        // findViewById on the inflated view. The kotlinx synthetic properties used further down,
        // such as searchLL and swipetorefreshRL, point into this same fragment_home layout.
        categoryRV = view.findViewById(R.id.foodCategoryREC)
        mainRV = view.findViewById(R.id.mainREC)
        counterTV = view.findViewById(R.id.counterTV)
        addressTV = view.findViewById(R.id.addressTV)
        addressTypeTV = view.findViewById(R.id.addressTypeTV)

        // Each label is looked up through LabelUtils by key, with a string resource passed
        // alongside it.
        requireView().findViewById<AppCompatTextView>(R.id.noDataFound).text =
            LabelUtils.getLabel(requireContext(), "nodatafound", R.string.noDataFound)
        requireView().findViewById<AppCompatTextView>(R.id.typeAnyLocationTV).hint =
            LabelUtils.getLabel(
                requireContext(),
                "search_by_restaurant_or_store",
                R.string.search_by_restaurant_or_store
            )
        requireView().findViewById<AppCompatTextView>(R.id.retryTV).text =
            LabelUtils.getLabel(requireContext(), "retry", R.string.retry)


        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())



        // The callback stores a location only when permission is granted. If it is refused,
        // nothing is stored, and requests keep using whatever coordinates the preferences already
        // hold.
        PermissionUtils.checkForPermission(
            requireActivity(),
            arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        ) { isGranted ->
            if (isGranted) {
                // permission granted, continue the action or workflow in your app

                getLastKnownLocation()


            }

        }

        // Sent at once, without waiting for the location fix. The fix is written to preferences
        // asynchronously, so this first request may carry the earlier stored coordinates, and a
        // later refresh or address change picks up the new ones.
        callRestaurantHomeApi()
        callNotificationcounterApi()
        // The observers are registered after the requests are sent. LiveData hands its latest
        // value to each newly active observer, so a result that arrived in between is still
        // delivered once the view lifecycle starts.
        handleApi()
        searchLL.setOnClickListener(this)
        offerIV.setOnClickListener(this)
        notificationIV.setOnClickListener(this)
        addressLayout.setOnClickListener(this)
        retryTV.setOnClickListener(this)
        // Stops the spinner straight away instead of when the response arrives. Rebinding
        // resultList shows the rows from the last response until the observer fills the list with
        // the new one.
        swipetorefreshRL.setOnRefreshListener {
            callRestaurantHomeApi()
            swipetorefreshRL.isRefreshing = false
            setRestaurantData(resultList)

        }

    }

    /**
     * Dispatches on the clicked view's id. The non-null assertion means a null view throws.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            // Logged-in users choose from their saved addresses and guests pick a point on the
            // location picker. Both screens use request code 100, so onActivityResult handles
            // their answers the same way.
            R.id.addressLayout -> {
                if (PreferenceHelper.isUserLogin()) {
                    val intent = Intent(requireContext(), AddressListActivity::class.java)
                    intent.putExtra(
                        "Address_enum_container",
                        DefaultAddressEnum.CHECKOUT_PAGE
                    )
                    intent.putExtra(
                        " hideshow_currentlocation_tab_container",
                        HideShowCurrentLocationTabEnum.FROM_HOME_FRAGMENT
                    )

                    startActivityForResult(intent, 100)

                } else {
                    val intent = Intent(requireContext(), LocationPickerActivity::class.java)
                    intent.putExtra(
                        "addresslst_enum_container",
                        AddressListEnum.IS_ADDRESSLIST_TYPE
                    )
                    startActivityForResult(intent, 100)

                }

            }
            // Notifications need a signed-in user, so guests are sent to login instead.
            R.id.notificationIV -> {
                if (PreferenceHelper.isUserLogin()) {
                    requireContext().openActivity(NotificationActivity::class.java)
                } else {
                    requireContext().openActivity(LoginActivity::class.java)

                }
            }
            // The offer list gets the stored home coordinates and "is_type" "0", which is the same
            // value every request and launch in this fragment sends.
            R.id.offerIV -> {
                requireContext().openActivity(OfferListActivity::class.java) {
                    putSerializable("Food_Enum_container", FoodTypeEnum.IS_OFFER_TYPE)
                    putString(
                        "latitude",
                        PreferenceHelper.homeAddressLatitude
                    )
                    putString(
                        "longitude",
                        PreferenceHelper.homeAddressLongitude
                    )
                    putString("is_type", "0")
                }
            }
            // Checks connectivity before anything else. Offline, the main layout is hidden and the
            // no-internet view shown. Online, both requests are sent again and the main layout
            // comes back.
            R.id.retryTV -> {

                if (!Util.isNetworkConnected(requireContext())) {
                    requireView().findViewById<LinearLayout>(R.id.mainLL).gone()
                    requireView().findViewById<View>(R.id.noInternetView).visible()
                } else {
                    callRestaurantHomeApi()
                    callNotificationcounterApi()
                    requireView().findViewById<LinearLayout>(R.id.mainLL).visible()
                    requireView().findViewById<View>(R.id.noInternetView).gone()
                }

            }
            // The search screen gets the same coordinates as the list screens, so its results
            // match the area shown on the home screen.
            R.id.searchLL -> {
                requireContext().openActivity(SearchActivity::class.java) {
                    putSerializable("search_type_enum", SearchTypeEnum.SEARCH_TYPE)
                    putString("is_type", "0")
                    putString(
                        "latitude",
                        PreferenceHelper.homeAddressLatitude
                    )
                    putString(
                        "longitude",
                        PreferenceHelper.homeAddressLongitude
                    )

                }

            }

        }
    }

    /**
     * Each LiveData payload is a list whose first element carries the code, message and data. An
     * empty list makes get(0) throw, and any code other than the four handled is ignored.
     */
    fun handleApi() {
        restaurantHomeViewModel.restaurantLiveData.observe(viewLifecycleOwner) {
            when (it.get(0).code) {
                SUCCESS -> {
                    // The observer is tied to the fragment's view, so it stops when the view is
                    // gone. Views are updated only when the fragment is visible.
                    if (isVisible) {
                        // Only the first data entry is used, both for the address header and for
                        // the lists.
                        val dataModel = it.get(0).data.get(0)
                        // Three cases for the header. A logged-in user with saved addresses sees
                        // the first one. A logged-in user without any sees the geocoded home
                        // address, labelled current location. A guest sees the stored delivery
                        // address, labelled location.
                        if (PreferenceHelper.isUserLogin()) {
                            if (dataModel.addresslist.isEmpty())
                            {
                                addressTV.text = PreferenceHelper.homeAddress
                                addressTypeTV.text = LabelUtils.getLabel(requireContext(),"current_location",R.string.current_location)
                            }else {

                                        // Joins four fields with ", ". For example, house "12",
                                        // landmark "Gate", city "C" and district "D" give "12,
                                        // Gate, C, D". The same string is saved as the delivery
                                        // address just below.
                                        addressTV.text = dataModel.addresslist.get(0).house + ", " + dataModel.addresslist.get(0).landmark + ", " + dataModel.addresslist.get(0).city + ", " + dataModel.addresslist.get(0).district
                                        PreferenceHelper.set(
                                        MyApp.pref,
                                        PREF_DELIVERY_ADDRESS,
                                        dataModel.addresslist.get(0).house + ", " + dataModel.addresslist.get(0).landmark + ", " + dataModel.addresslist.get(0).city + ", " + dataModel.addresslist.get(0).district
                                    )
                                     // Type "1" is labelled home, and any other value, including
                                     // an empty one, is labelled work.
                                     if (dataModel.addresslist.get(0).addressType == "1")
                                     {
                                         addressTypeTV.text = LabelUtils.getLabel(
                                             requireContext(),
                                             "home",
                                             R.string.home
                                         )
                                    }else
                                    {
                                        addressTypeTV.text = LabelUtils.getLabel(
                                            requireContext(),
                                            "work",
                                            R.string.work
                                        )

                                    }
                            }
                        } else {
                            addressTV.text = PreferenceHelper.deliveryAddress
                            Log.e("Delivery_address",PreferenceHelper.deliveryAddress)
                            addressTypeTV.text = LabelUtils.getLabel(requireContext(),"location",R.string.location)

                        }


                        // Copied into an ArrayList because CategoryAdapter2 takes that type.
                        val categoryList = ArrayList<HomeListModel.Data.Categorylist>(dataModel.categorylist)


                        categoryRV.layoutManager = LinearLayoutManager(
                            requireActivity(), LinearLayoutManager.HORIZONTAL, false
                        )
                        // A new adapter is set on every emission. Tapping a category opens the
                        // offer list filtered by that category's id, with selected_list "0" and
                        // the food type.
                        categoryRV.adapter =
                            CategoryAdapter2(categoryList, requireContext(), { position, category ->
                                requireContext().openActivity(OfferListActivity::class.java) {
                                    putString(
                                        "category_id",
                                        category.categoryId
                                    )
                                    putString(
                                        "title",
                                        category.categoryName
                                    )
                                    putString(
                                        "selected_list",
                                        "0"
                                    )
                                    putString("is_type", "0")

                                    putString(
                                        "latitude",
                                        PreferenceHelper.homeAddressLatitude
                                    )
                                    putString(
                                        "longitude",
                                        PreferenceHelper.homeAddressLongitude
                                    )
                                    putSerializable(
                                        "Food_Enum_container",
                                        FoodTypeEnum.IS_FOOD_TYPE
                                    )

                                }
                            })

                        // Clearing first keeps rows from an older response out of the list. A null
                        // or empty result leaves the list empty, so the adapter shows no rows.
                        resultList.clear()
                        if (!dataModel.result.isNullOrEmpty()) {
                            resultList.addAll(dataModel.result!!)
                        }
                        setRestaurantData(resultList)

                    }
                }
                // Shows the server's message as it is.
                FAILURE -> {
                    toast(it.get(0).message)
                }
                // An inactive account is told why, then logged out. An invalid token logs out
                // without a message.
                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            requireContext(),
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(requireContext())
                }
                INVALID_TOKEN -> {
                    Util.logOut(requireContext())
                }
            }
        }

        // A separate observer for the counters: baseCount drives the notification counter and
        // cart_count drives the cart badge.
        restaurantHomeViewModel.notificationCounterLiveData.observe(viewLifecycleOwner) {
            when (it.get(0).code) {
                SUCCESS -> {
                    val count = it[0].data[0].baseCount
                    val cartcount = it[0].data[0].cart_count

                    // The cart badge lives in the activity's layout, not the fragment's, hence
                    // requireActivity().findViewById. Only the exact string "0" hides it; "3"
                    // shows "3", and an empty string shows an empty badge.
                    if(cartcount == "0")
                    {
                            val badgecount = requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view)
                         badgecount.gone()

                    }
                    else
                    {
                        val badgecount = requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view)
                        badgecount.visible()
                        badgecount.text = cartcount

                    }

                    // Notification counter rules. An empty count hides it, and so does a guest
                    // user. For a logged-in user, "0" makes it invisible, which keeps its layout
                    // space, and any other value is shown as text.
                    if (count.isEmpty())
                {
                    counterTV.gone()
                }else
                {  if (PreferenceHelper.isUserLogin()) {
                        if (count.isEmpty() || count == "0")
                        {
                            counterTV.invisible()
                        }else
                        {
                            counterTV.visible()
                            counterTV.text = count
                        }
                    }else
                    {
                        counterTV.gone()
                    }

                }
                    }

                FAILURE -> {
                    toast(it.get(0).message)
                }
                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            requireContext(),
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(
                        requireContext()

                    )
                }
                INVALID_TOKEN -> {
                    Util.logOut(requireContext())
                }
            }
        }
    }


    /**
     * Puts a new HomeListAdpter on mainRV each time it is called. The first callback does nothing.
     * The second opens a screen chosen by the position value the adapter passes, and every target
     * gets the row's title and the stored coordinates.
     */
    fun setRestaurantData(resultList: MutableList<HomeListModel.Data.Result>) {
        mainRV.adapter = HomeListAdpter(requireContext(),"0", resultList, { v, position ->

        }, { position, result ->
            Log.e("Home latLong111", "$latitude,$longtitude")
            // Position 0 goes to the search results, position 1 to the offer list with
            // selected_list "1", and every other position to the offer list with selected_list
            // "2".
            when (position) {
                0 -> {
                    // Uses context?. so a tap that arrives after the fragment has detached opens
                    // nothing instead of throwing.
                    context?.openActivity(SearchResultActivity::class.java) {
                        putString(
                            "title",
                            result.title
                        )
                        putString("is_type", "0")

                        putString(
                            "latitude",
                            PreferenceHelper.homeAddressLatitude
                        )
                        putString(
                            "longitude",
                            PreferenceHelper.homeAddressLongitude
                        )

                    }
                }
                1 -> {
                    context?.openActivity(OfferListActivity::class.java) {
                        // category_id is sent empty here, unlike the category strip, which sends
                        // the tapped category's id.
                        putString("category_id", "")
                        putString("title", result.title)
                        putString("selected_list", "1")
                        putString("is_type", "0")

                        putString("latitude", PreferenceHelper.homeAddressLatitude)
                        putString(
                            "longitude",
                            PreferenceHelper.homeAddressLongitude
                        )
                        putSerializable(
                            "Food_Enum_container",
                            FoodTypeEnum.IS_FOOD_TYPE
                        )
                    }
                }
                else -> {
                    context?.openActivity(OfferListActivity::class.java) {
                        putString("category_id", "")
                        putString(
                            "title",
                            result.title
                        )
                        putString("selected_list","2")
                        putString("is_type", "0")

                        putString("latitude",
                            PreferenceHelper.homeAddressLatitude
                        )
                        putString("longitude",
                            PreferenceHelper.homeAddressLongitude
                        )
                        putSerializable("Food_Enum_container",
                            FoodTypeEnum.IS_FOOD_TYPE)
                    }
                }


            }


        })
    }

    /**
     * Builds the home request from the preferences. user_id falls back to the device token when no
     * user id is stored: an empty userID sends the token, and "42" sends "42". The coordinates go
     * out as the stored strings.
     */
    fun callRestaurantHomeApi() {
        val params = HashMap<String, Any>()
        if (PreferenceHelper.userID.length > 0) {
            params["user_id"] = PreferenceHelper.userID
        } else {
            params["user_id"] = PreferenceHelper.deviceToken
        }
        params["is_type"] = "0"
        params["latitude"] = PreferenceHelper.homeAddressLatitude
        params["longitude"] = PreferenceHelper.homeAddressLongitude
        restaurantHomeViewModel.callRestaurantHomeApi(params)

    }

    /**
     * Sends an empty parameter map; all the counter request needs comes from the view model
     * itself.
     */
    fun callNotificationcounterApi() {
        val params = HashMap<String, Any>()

        restaurantHomeViewModel.callNotificationCounterApi(params)
    }

    /**
     * Refreshes the counters every time the screen comes back, for example after visiting
     * notifications. The first resume after onViewCreated sends a second counter request.
     */
    override fun onResume() {
        super.onResume()
        callNotificationcounterApi()

    }

    /**
     * Handles the answer from the address list or location picker, both of which are launched with
     * request code 100. Cancelled results and null data change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Expects "address", "lat_container" and "long_container" as strings. A
                    // missing one makes its cast fail.
                    val address = data.getSerializableExtra("address") as String
                    PreferenceHelper.set(MyApp.pref,
                        PREF_HOME_LATITUDE,
                        data.getStringExtra("lat_container") as String
                    )
                    PreferenceHelper.set(MyApp.pref,
                        PREF_HOME_LONGITUDE,
                        data.getStringExtra("long_container") as String
                    )
                    // Sent after both coordinates are saved, because callRestaurantHomeApi reads
                    // them from the preferences.
                    callRestaurantHomeApi()
                    // Label rules: "1" gives home, any other non-empty type gives work, an empty
                    // type gives current location, and a missing extra gives location.
                    if (data.hasExtra("address_type")) {
                        val type = data.getSerializableExtra("address_type") as String
                        if (type.length > 0) {
                            if (type == "1") {
                                addressTypeTV.text = LabelUtils.getLabel(
                                    requireContext(),
                                    "home",
                                    R.string.home
                                )
                            } else {
                                addressTypeTV.text = LabelUtils.getLabel(
                                    requireContext(),
                                    "work",
                                    R.string.work
                                )

                            }
                        } else {
                            addressTypeTV.text = LabelUtils.getLabel(
                                requireContext(),
                                "current_location",
                                R.string.current_location
                            )
                        }
                    }
                    else
                    {
                        addressTypeTV.text = LabelUtils.getLabel(requireContext(),"location",R.string.location)

                    }
                    // Set directly here, but when the new home response arrives, a logged-in user
                    // with saved addresses gets the header rewritten with the first saved address.
                    addressTV.text = address
                    PreferenceHelper.set(
                        MyApp.pref,
                        PREF_DELIVERY_ADDRESS,
                        address
                    )


                }
            }
        }

    }

    /**
     * The last cached fix can be null when the device has none, and then nothing is stored.
     * Otherwise the coordinates go to MyApp and the preferences, and the address is geocoded
     * twice: once for MyApp.address and once for the preference.
     */
    fun getLastKnownLocation() {
        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->

            if (location != null) {
                val latitude = location.latitude
                val longitude = location.longitude
                MyApp.lat = latitude.toString()
                MyApp.long = longitude.toString()
                MyApp.address = getAddress(latitude, longitude)
                PreferenceHelper.set(MyApp.pref,
                    "home_address",
                    getAddress(latitude, longitude)
                )
                PreferenceHelper.set(MyApp.pref,
                    PREF_HOME_LATITUDE,
                    latitude.toString()
                )
                PreferenceHelper.set(MyApp.pref,
                    PREF_HOME_LONGITUDE,
                    longitude.toString()
                )


            }

        }
    }

    /**
     * Turns coordinates into the first address line of the geocoder's first match. It returns an
     * empty string when there is no match or when the lookup throws IOException.
     */
    private fun getAddress(lat: Double, lng: Double): String {
        // The application's context: the fix can arrive after this fragment has left its activity.
        val geocoder = Geocoder(MyApp.sInstance, Locale.getDefault())
        var addressString: String? = ""
        try {
            // Asks for at most one result, since only the first is used.
            val addressList = geocoder.getFromLocation(lat, lng, 1)
            if (addressList != null && addressList.isNotEmpty()) {
                val address = addressList[0]
                val sb = StringBuilder()
                sb.append(address.getAddressLine(0))
                addressString = sb.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return addressString.toString()
    }


}
