/*
 * Grocery home tab: it shows a header address, a category row and a list of home sections, all
 * filled from the replies to the home and notification-counter requests sent through
 * RestaurantViewModel. onViewCreated sets up the status bar, the location client, the requests,
 * the observers, the labels and the listeners. Once location permission is granted, the last known
 * fix and its geocoded address are written to MyApp and to preferences. The stored coordinates are
 * sent with every home request and passed to every screen opened from here. An address picked on
 * another screen comes back through onActivityResult under request code 100, which saves it and
 * requests the home data again. The view model lives only as long as the view: it is built on
 * first access after the view exists and dropped in onDestroyView.
 */
package com.rentavo.trolleys.ui.navigation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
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
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.toast
import com.aldabex.home.category.adapter.CategoryAdapter2
import kotlinx.android.synthetic.main.fragment_grocery.view.*
import java.io.IOException
import java.util.HashMap
import java.util.Locale

/**
 * A single onClick serves all five views registered in onViewCreated, branching on the view id.
 */
class GroceryFragment : Fragment(), View.OnClickListener {

    /*----------------------------------------------------fragment object and viewmodel initialization----------------------------------------*/
    var resultList = mutableListOf<HomeListModel.Data.Result>()

     /**
      * The factory runs only when the store holds no instance yet. It reads requireView(), so the
      * first access must come after the view exists. Here the first access is the calls in
      * onViewCreated. The store is cleared with the view, so each view gets its own.
      */
     private val groceryHomeViewModel: RestaurantViewModel get() =
        ViewModelProvider(this, BaseViewModelFactory {
            // Each read of this property builds a new provider and factory, but get() returns the
            // instance already in the store, so all calls in this class share one view model until
            // the store is cleared.
            RestaurantViewModel(requireContext(),requireView().mainLL,requireView().noInternetView)
        }).get(RestaurantViewModel::class.java)
    val TAG = "GroceryFragment"

    /**
     * Assigned in onViewCreated before the permission callback can call getLastKnownLocation;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    var latitude: Double = 0.0
    var longtitude: Double = 0.0

    /*------------------------------------------------------------fragment lifecycle------------------------------------------------------------*/

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grocery, container, false)
    }

    /**
     * The requests go out before handleApi registers its observers; no reply is lost, because
     * LiveData hands its latest value to an observer once the view's lifecycle is started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //This is used to change the color of the status bar
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Context.getColor(int) needs API 23, hence the check. The and with inv() clears only the
        // light-status-bar bit and keeps the other flags, so the icons are drawn light on the
        // purple bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireActivity().window.statusBarColor = requireActivity().getColor(R.color.purple)
            requireActivity().window.decorView.systemUiVisibility =
                requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }

        // initialize location varaibles
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
        // A denied permission skips the location lookup and leaves the stored coordinates
        // unchanged.
        PermissionUtils.checkForPermission(
            requireActivity(), arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) { permission ->
                if (permission) {
                    // The fix arrives later and only writes preferences and MyApp. The home
                    // request below has already been sent with the coordinates stored before it,
                    // and it is not sent again from here.
                    getLastKnownLocation()
                }
            }

        //calling api
        callGroceryHomeApi()
        // onResume sends this request as well, so the first time the tab is shown it goes out
        // twice: once here and once on resume.
        callNotificationcounterApi()

        //handling events
        handleApi()

        //setting language specific text
        requireView().typeAnyLocationTV.hint= LabelUtils.getLabel(requireContext(), "search_by_restaurant_or_store", R.string.search_by_restaurant_or_store)
        requireView().retryTV.text= LabelUtils.getLabel(requireContext(), "retry", R.string.retry)

        //registering the clicks listener
        requireView().searchLL.setOnClickListener(this)
        // Each id registered here has a branch in onClick; a view registered here with no matching
        // branch would do nothing when tapped.
        requireView().offerIV.setOnClickListener(this)
        requireView().notificationIV.setOnClickListener(this)
        requireView().addressLayout.setOnClickListener(this)
        requireView().retryTV.setOnClickListener(this)


        // Refresh asks the server again, clears the spinner at once and rebuilds the adapter from
        // the cached resultList until the fresh data arrives.
        requireView().swipetorefreshRL.setOnRefreshListener {
            callGroceryHomeApi()
            requireView().swipetorefreshRL.isRefreshing = false
            setRestaurantData(
                resultList
            )
        }
    }

    /**
     * The view model holds this view's layouts, so it goes with the view: a tab shown again gets
     * one for its new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super, so the next read of groceryHomeViewModel, in the next onViewCreated,
        // runs the factory with the new layout's views.
        viewModelStore.clear()
    }

    /**
     * The fragment is attached by now, so requireActivity() succeeds. The same status bar setup is
     * repeated in onViewCreated, which runs again each time the view is rebuilt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //This is used to change the color of the status bar
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireActivity().window.statusBarColor = requireActivity().getColor(R.color.purple)
            requireActivity().window.decorView.systemUiVisibility =
                requireActivity().window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /*-------------------------------------------------------- views and clicks method--------------------------------------------------------*/
    override fun onClick(view: View?) {
        // Ids with no branch below are ignored.
        when(view!!.id){
            R.id.notificationIV -> {
                // Logged-out users are sent to the login screen instead of the notifications.
                if (PreferenceHelper.isUserLogin()) {
                    requireContext().openActivity(NotificationActivity::class.java)
                } else {
                    requireContext().openActivity(LoginActivity::class.java)
                }
            }
            // Both branches start their screen with request code 100, so onActivityResult handles
            // a saved address and a picked location the same way.
            R.id.addressLayout -> {
                if (PreferenceHelper.isUserLogin()) {
                    var intent = Intent(requireContext(), AddressListActivity::class.java)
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
                    // Logged-out users get the location picker instead of their saved address
                    // list.
                    var intent = Intent(requireContext(), LocationPickerActivity::class.java)
                    intent.putExtra(
                        "addresslst_enum_container",
                        AddressListEnum.IS_ADDRESSLIST_TYPE
                    )
                    startActivityForResult(intent, 100)
                }
            }
            R.id.retryTV ->{
                // When offline, only the views are switched. When online, both requests are sent
                // and the main layout is shown at once, before any reply arrives.
                if(!Util.isNetworkConnected(requireContext())){
                    requireView().mainLL.visibility=View.GONE
                    requireView().noInternetView.visibility=View.VISIBLE
                }else{
                    callGroceryHomeApi()
                    callNotificationcounterApi()
                    requireView().mainLL.visibility=View.VISIBLE
                    requireView().noInternetView.visibility=View.GONE
                }
            }
            R.id.offerIV -> {
                // The offer list gets the stored home coordinates as strings and is_type "1", the
                // same value every grocery request in this class sends.
                requireContext().openActivity(OfferListActivity::class.java,putExtras = {

                    putSerializable(
                        "Food_Enum_container",
                        FoodTypeEnum.IS_OFFER_TYPE
                    )
                    putString("latitude", PreferenceHelper.getHomeAddressLatitude())
                    putString("longitude", PreferenceHelper.getHomeAddressLongitude())
                    putString("is_type","1")
                })
            }
            R.id.searchLL -> {
                // Search opens with the same is_type and coordinates as the offer list, so its
                // results cover the same area.
                requireContext().openActivity(SearchActivity::class.java,putExtras = {
                    putSerializable(
                        "search_type_enum",
                        SearchTypeEnum.SEARCH_TYPE
                    )
                    putString("is_type","1")
                    putString("latitude", PreferenceHelper.getHomeAddressLatitude())
                    putString("longitude", PreferenceHelper.getHomeAddressLongitude())
                })
            }

        }
    }
    /*------------------------------------------------------------handling api responce---------------------------------------------------------*/
    fun handleApi() {
        // Both observers use the fragment's view as lifecycle owner, so they stop when the view is
        // gone. The isVisible check in the success branch keeps calls away from hidden views.
        groceryHomeViewModel.restaurantLiveData.observe(viewLifecycleOwner, Observer {

            // Only the first element of the reply list is read, and on success only its first data
            // entry. A code other than the four handled here changes nothing.
            when (it[0].code) {
                SUCCESS -> {
                        if (this.isVisible) {
                            val data = it[0].data[0]

                            // Header choice: logged in with saved addresses shows the first saved
                            // address and its type; logged in with none shows the stored home
                            // address as the current location; logged out shows the stored
                            // delivery address.
                            if (PreferenceHelper.isUserLogin()) {
                                if (data.addresslist.isEmpty()) {
                                    requireView().addressTV.text = PreferenceHelper.getHomeAddress()
                                    requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "current_location", R.string.current_location)
                                } else {
                                    requireView().addressTV.text = data.addresslist[0].house + "," +
                                            data.addresslist[0].landmark + "," + data.addresslist[0].city + "" + data.addresslist[0].district + "," + data.addresslist[0].zipcode
                                    // Only "1" gives the home label; any other value, an empty one
                                    // included, gives work.
                                    if (data.addresslist[0].addressType == "1") {
                                        requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "home", R.string.home)
                                    } else {
                                        requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "work", R.string.work)
                                    }
                                }
                            } else {
                                requireView().addressTV.text = PreferenceHelper.getDeliveryAddress()
                                requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "location", R.string.location)
                            }
                            val categoryList = data.categorylist
                            val tempList: ArrayList<HomeListModel.Data.Categorylist> =
                                ArrayList<HomeListModel.Data.Categorylist>()
                            // Each category is copied into a new Categorylist holding only its id,
                            // image and name, so the adapter gets a list separate from the
                            // reply's.
                            for (i in categoryList.indices) {
                                val category = categoryList[i]
                                tempList.add(HomeListModel.Data.Categorylist(
                                    category.categoryId,
                                    category.categoryImage,
                                    category.categoryName
                                ))
                            }

                            // Tapping a category opens the offer list for that category id, with
                            // selected_list "0" and the food type. The position argument is not
                            // used.
                            requireView().groceryCategoryREC.adapter = CategoryAdapter2(
                                tempList,
                                requireContext()
                            ) { position, category ->
                                requireContext().openActivity(
                                    OfferListActivity::class.java,
                                    putExtras = {
                                        putString("category_id", category.categoryId)
                                        putString("title", category.categoryName)
                                        putString("selected_list", "0")
                                        putString("is_type","1")
                                        putString(
                                            "latitude",
                                            PreferenceHelper.getHomeAddressLatitude()
                                        )
                                        putString(
                                            "longitude",
                                            PreferenceHelper.getHomeAddressLongitude()
                                        )
                                        putSerializable(
                                            "Food_Enum_container",
                                            FoodTypeEnum.IS_FOOD_TYPE
                                        )

                                    })
                            }
                            // The list is cleared before it is refilled. A null or empty result
                            // leaves it empty, yet the adapter is still rebuilt, so the previous
                            // rows disappear.
                            resultList.clear()
                            if (data.result != null && data.result.isNotEmpty()) {
                                resultList.addAll(data.result)
                            }
                            setRestaurantData(resultList
                            )
                        }
                    }
                // An inactive account shows a toast and then logs out. An invalid token, below,
                // logs out with no message.
                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(requireContext(), "your_account_is_inactive", R.string.your_account_is_inactive)
                    )
                    Util.logOut(requireContext())
                }
                INVALID_TOKEN -> {
                    Util.logOut(requireContext())
                }
                FAILURE -> {
                    toast(it[0].message)
                }
            }

        })

        // Unlike the home observer, this one has no isVisible check, so it updates the badges even
        // while the tab is hidden.
        groceryHomeViewModel.notificationCounterLiveData.observe(viewLifecycleOwner, Observer {
            when (it[0].code) {
                SUCCESS -> {
                    // The cart badge is looked up in the host activity's layout, not in this
                    // fragment's view. Only the exact string "0" hides it; any other value, an
                    // empty string included, is shown as the badge text.
                    val cart_count = it[0].data[0].cart_count
                    if (cart_count == "0") {
                        requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view).visibility = View.GONE
                    } else {
                        requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view).visibility = View.VISIBLE
                        requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view).text = cart_count
                    }

                    // An empty counter hides the badge. A non-empty one, "0" included, is shown
                    // only to a logged-in user; for anyone else it is hidden.
                    val notificationCounter = it[0].data[0].notificationCount
                    if (notificationCounter.isEmpty()) {
                        // The view is looked up first so the synthetic counterTV property is
                        // touched only when the layout contains it.
                        if(requireView().findViewById<AppCompatTextView>(R.id.counterTV)!=null) {
                            requireView().counterTV.visibility = View.GONE
                        }
                    } else {
                        if (PreferenceHelper.isUserLogin()) {
                            if(requireView().findViewById<AppCompatTextView>(R.id.counterTV)!=null) {
                                requireView().counterTV.visibility = View.VISIBLE
                            requireView().counterTV.text = notificationCounter
                            } } else {
                            if(requireView().findViewById<AppCompatTextView>(R.id.counterTV)!=null) {
                                requireView().counterTV.visibility = View.GONE
                            }
                        }

                    }

                }
                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(requireContext(), "your_account_is_inactive", R.string.your_account_is_inactive)
                    )
                    Util.logOut(requireContext())
                }
                INVALID_TOKEN -> {
                    Util.logOut(requireContext())
                }
                FAILURE -> {
                    toast(it[0].message)
                }
            }

        })
    }
    /*------------------------------------------------------ set methods-------------------------------------------------------*/
    fun setRestaurantData(
        resultList: List<HomeListModel.Data.Result>
    ) {

        // Every call builds a new adapter of type "1" over the given list. The first callback does
        // nothing. Section taps are routed by position: 0 opens search results by title, 1 opens
        // the offer list with selected_list "1", and any other, such as 3, opens it with "2".
        requireView().mainREC.adapter =
            HomeListAdpter(requireContext(), "1", resultList,
                { view, position ->

                }) { position, result ->
                if (position == 0) {
                    // context is null once the fragment is detached, and then the tap opens
                    // nothing.
                    context?.openActivity(
                        SearchResultActivity::class.java,
                        putExtras = {
                            putString("title", result.title)
                            putString("is_type", "1")
                            putString(
                                "latitude",
                                PreferenceHelper.getHomeAddressLatitude()
                            )
                            putString(
                                "longitude",
                                PreferenceHelper.getHomeAddressLongitude()
                            )
                        })
                } else if(position==1) {
                    context?.openActivity(
                        OfferListActivity::class.java,
                        putExtras = {
                            putString("category_id", "")
                            putString("title", result.title)
                            putString("selected_list", "1")
                            putString("is_type","1")
                            putString(
                                "latitude",
                                PreferenceHelper.getHomeAddressLatitude()
                            )
                            putString(
                                "longitude",
                                PreferenceHelper.getHomeAddressLongitude()
                            )
                            putSerializable(
                                "Food_Enum_container",
                                FoodTypeEnum.IS_FOOD_TYPE
                            )

                        })
                }else{
                    context?.openActivity(
                        OfferListActivity::class.java,
                        putExtras = {
                            putString("category_id", "")
                            putString("title", result.title)
                            putString("selected_list", "2")
                            putString("is_type","1")
                            putString(
                                "latitude",
                                PreferenceHelper.getHomeAddressLatitude()
                            )
                            putString(
                                "longitude",
                                PreferenceHelper.getHomeAddressLongitude()
                            )
                            putSerializable(
                                "Food_Enum_container",
                                FoodTypeEnum.IS_FOOD_TYPE
                            )

                        })
                }
            }

    }
    /*--------------------------------------------------api calling--------------------------------------------------------*/
    fun callNotificationcounterApi() {
        // The counter request is sent with an empty parameter map.
        val hasMap = HashMap<String, Any>()
        groceryHomeViewModel.callNotificationCounterApi(hasMap)
    }

    fun callGroceryHomeApi() {

        val hasMap = HashMap<String, Any>()
        // A logged-out user has an empty user id, so the device token is sent as user_id instead.
        if (PreferenceHelper.getUserID().length > 0) {
            hasMap["user_id"] = PreferenceHelper.getUserID()
        } else {
            hasMap["user_id"] = PreferenceHelper.getDeviceToken()
        }
        hasMap["is_type"] = "1"
        // The coordinates come from preferences, which getLastKnownLocation and onActivityResult
        // keep up to date.
        hasMap["latitude"] = PreferenceHelper.getHomeAddressLatitude()
        hasMap["longitude"] = PreferenceHelper.getHomeAddressLongitude()
        groceryHomeViewModel.callRestaurantHomeApi(hasMap)

    }

    /**
     * Runs on every resume, so the badges refresh after the user returns from another screen.
     */
    override fun onResume() {
        super.onResume()
        callNotificationcounterApi()
    }
    /* get callback of address selected */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled result, leaves everything unchanged. The result
        // must carry address, lat_container and long_container as strings; the casts throw
        // otherwise.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val address_text = data.getSerializableExtra("address") as String
                PreferenceHelper.set(MyApp.pref, PREF_HOME_LATITUDE, data.getStringExtra("lat_container") as String)
                PreferenceHelper.set(MyApp.pref, PREF_HOME_LONGITUDE, data.getStringExtra("long_container") as String)
                // The coordinates are saved first because callGroceryHomeApi reads them from
                // preferences.
                callGroceryHomeApi()
                // Label choice: with no address_type extra it is location; with an empty one,
                // current location; with "1", home; with any other value, work.
                if (data.hasExtra("address_type")) {

                    var address_type = data.getSerializableExtra("address_type") as String
                    if (address_type.length > 0) {
                        if (address_type == "1") {
                            requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "home", R.string.home)
                        } else {
                            requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "work", R.string.work)
                        }
                    } else {
                        requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "current_location", R.string.current_location)
                    }
                } else {
                    requireView().addressTypeTV.text = LabelUtils.getLabel(requireContext(), "location", R.string.location)
                }
                requireView().addressTV.text = address_text
                // Saved as the delivery address, which the home observer shows to logged-out
                // users.
                PreferenceHelper.set(MyApp.pref, PREF_DELIVERY_ADDRESS, address_text)
            }
        }
    }
    /*--------------------------------------------getting location-------------------------------------------------------------*/
    @SuppressLint("MissingPermission")
    fun getLastKnownLocation() {
        // Only success is handled; a failed task, or a null location, leaves the stored
        // coordinates unchanged. The lint warning is suppressed because this method is called from
        // the granted-permission callback.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location : Location? ->
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                        var latitude = location.latitude
                        var longitude = location.longitude

                        // The coordinates are stored as Double strings; a latitude of 12.5, for
                        // example, becomes "12.5". getAddress runs twice here, so two separate
                        // lookups are made for the same point.
                        MyApp.lat = latitude.toString()
                        MyApp.long = longitude.toString()
                        MyApp.address = getAddress(latitude, longitude)
                        PreferenceHelper.set(MyApp.pref, "home_address", getAddress(latitude, longitude))
                      PreferenceHelper.set(MyApp.pref, PREF_HOME_LATITUDE, latitude.toString())
                      PreferenceHelper.set(MyApp.pref, PREF_HOME_LONGITUDE, longitude.toString())

                }
            }

    }
    /* parsing latlong to get address */
    private fun getAddress(lat: Double, lng: Double): String {
        // The geocoder asks for at most one match and returns the first address line. It returns
        // an empty string when there is no match or an IOException occurs.
        // The application's context: the fix can arrive after this fragment has left its activity.
        val geocoder = Geocoder(MyApp.sInstance, Locale.getDefault())
        // The builder stays empty when no line is found, so the caller receives an empty string.
        var returnedAddress = StringBuilder()
        try {
            // The lookup is synchronous, so the caller waits until it returns.
            val addresses = geocoder.getFromLocation(lat, lng, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                returnedAddress.append(addresses[0].getAddressLine(0))
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return returnedAddress.toString()
    }
}
