/*
 * Hosts the main screen: a bottom bar of four tabs (restaurant, grocery, cart, account) that swaps
 * fragments into the navController container, plus routing at launch. onCreate wires the tab
 * clicks and picks a starting fragment from intent extras or first-run preferences. It then
 * follows any notification extras into another activity and asks for location permission.
 * setFragment handles tab changes: it restyles the bar through setDefault and commits a replace
 * tagged with the fragment's simple class name, which onClick and isOnFragment later look up. Back
 * presses never pop that stack; they open an exit dialog.
 */
package com.rentavo.trolleys.ui.activity

import android.Manifest
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.navigation.AccountFragment
import com.rentavo.trolleys.ui.navigation.CartFragment
import com.rentavo.trolleys.ui.navigation.GroceryFragment
import com.rentavo.trolleys.ui.navigation.HomeFragment
import com.rentavo.trolleys.util.EARNING_POINTS
import com.rentavo.trolleys.util.FOOD_TYPE_ENUM_CONTAINER
import com.rentavo.trolleys.util.KEY_FRAGMENT
import com.rentavo.trolleys.util.KEY_IS_TYPE
import com.rentavo.trolleys.util.KEY_ORDER_ID
import com.rentavo.trolleys.util.NOTIFICATION_ID
import com.rentavo.trolleys.util.NOTIFICATION_TYPE_CONTAINER
import com.rentavo.trolleys.util.OFFER_TYPE
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.enum_.FoodTypeEnum
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import kotlinx.android.synthetic.main.activity_main.*
import java.io.IOException
import java.util.Locale

/**
 * Tab fragment fields cache instances between clicks, but onClick reuses one only while the
 * fragment manager still holds a fragment under the same tag.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener {
    private var homeFragment: HomeFragment? = null
    private var accountFragment: AccountFragment? = null
    private var cartFragment: CartFragment? = null
    private var groceryFragment: GroceryFragment? = null
    /**
     * Raw KEY_FRAGMENT extra; onCreate parses it as an Int tab position.
     */
    var fragment_postion = ""
    /**
     * Set in onCreate; calling getLastKnownLocation before that makes the lateinit access throw.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // With false nothing is shown; only checkVersion(true) opens the update dialog.
        checkVersion(false)

        // setData also clicks restaurantLL, so the home tab is committed here before the branch
        // below commits its own choice. Since commit() is asynchronous, that branch may still see
        // an empty back stack.
        setData()
        setLabel()
        if (intent.hasExtra(KEY_FRAGMENT)) {
            // A value that is not a whole number makes toInt throw NumberFormatException. Whatever
            // the number, the fragment shown is a CartFragment; the number only picks the
            // highlighted tab, e.g. "3" highlights cart.
            fragment_postion = intent.getStringExtra(KEY_FRAGMENT).toString()
            setFragment(CartFragment(), fragment_postion.toInt())

        } else {
            // First launch only: false is written under is_first, and a selected category of "1"
            // opens grocery (position 2); any other category, and every later launch, opens home
            // (position 1).
            if(PreferenceHelper.isFirst) {
                PreferenceHelper.set(MyApp.pref, "is_first", false)
                if(PreferenceHelper.getSelectedCategory()=="1"){
                    setFragment(GroceryFragment(), 2)
                }else
                    setFragment(HomeFragment(), 1)
            } else
                setFragment(HomeFragment(), 1)
        }

        // Runs after the starting fragment is chosen, so a notification's activity opens on top of
        // the main screen.
        checkNotificationRedirection()
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // The grant callback is empty; location is fetched only when getLastKnownLocation is
        // called.
        PermissionUtils.checkForPermission(
            this,
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            {

            }
        )

    }
    /**
     * Reads the fused provider's cached fix. With a fix, latitude and longitude go into MyApp as
     * strings and the reverse-geocoded address into MyApp.address; a null fix leaves all three
     * unchanged.
     */
    fun getLastKnownLocation(){
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location : Location? ->
                // Got last known location. In some rare situations, this can be null.
                if (location != null) {
                    MyApp.lat = location.latitude.toString()
                    MyApp.long = location.longitude.toString()
                    // Geocoding runs inside the success listener and blocks it until the lookup
                    // returns.
                    val address = getAddress(location.latitude, location.longitude)
                    MyApp.address = address
                    Log.e("MainActivity",address)

                }
            }
    }

    /**
     * Returns the first address line of the first match, or an empty string when there is no match
     * or the lookup throws IOException.
     */
    private fun getAddress(lat: Double, longitude: Double): String {

        val geocoder: Geocoder
        val builder = StringBuilder()
        try {
            geocoder = Geocoder(this, Locale.getDefault())
            val addresses = geocoder.getFromLocation(lat, longitude, 1)
            if (addresses != null && addresses.isNotEmpty()) {
                for (i in 0..0) {
                    builder.append(addresses[i].getAddressLine(i))
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return builder.toString()
    }

    /**
     * Routes a notification tap. Types "3" and "4" both open OrderDetailsActivity with the
     * NOTIFICATION_ID extra as order id, or "" when that extra is absent; EARNING_POINTS opens
     * MyEarningActivity and OFFER_TYPE opens OfferListActivity in offer mode. Any other type, or
     * no type extra, opens nothing.
     */
    private fun checkNotificationRedirection() {
        var orderId = ""
        if(intent.hasExtra(NOTIFICATION_ID))
            orderId = intent.getStringExtra(NOTIFICATION_ID).toString()
        Log.e("orderId",orderId)

        if(intent.hasExtra(NOTIFICATION_TYPE_CONTAINER)){
            when(intent.getStringExtra(NOTIFICATION_TYPE_CONTAINER)) {
                "3" -> openActivity(OrderDetailsActivity::class.java) {
                    this.putString(KEY_ORDER_ID,orderId)
                }
                "4" -> openActivity(OrderDetailsActivity::class.java) {
                    this.putString(KEY_ORDER_ID,orderId)
                }
                EARNING_POINTS -> openActivity(MyEarningActivity::class.java)
                OFFER_TYPE -> openActivity(OfferListActivity::class.java) {
                    this.putSerializable(FOOD_TYPE_ENUM_CONTAINER, FoodTypeEnum.IS_OFFER_TYPE)
                    this.putString(KEY_IS_TYPE, "0")
                }
            }
        }
    }

    /**
     * Bottom-bar captions come from LabelUtils by key, each with a string resource passed
     * alongside.
     */
    private fun setLabel() {
        //BottomView
        menuRestaurantTV.text = LabelUtils.getLabel(this,"restaurant",R.string.restaurant)
        menuGroceryTV.text = LabelUtils.getLabel(this,"grocery",R.string.grocery)
        menuCartTV.text = LabelUtils.getLabel(this,"cart",R.string.cart)
        menuAccountTV.text = LabelUtils.getLabel(this,"account",R.string.account)
    }

    fun setData() {
        restaurantLL.setOnClickListener(this)
        groceryLL.setOnClickListener(this)
        cartLL.setOnClickListener(this)
        accountLL.setOnClickListener(this)

        // Fires onClick synchronously, so the home tab is highlighted and its transaction
        // committed before onCreate continues.
        restaurantLL.performClick()

    }

    /**
     * Each tab reuses its cached fragment only if the manager still finds it by its simple class
     * name tag (e.g. "HomeFragment"); otherwise a new instance replaces the field. The number
     * passed on is the tab position setFragment highlights.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.restaurantLL -> {
                homeFragment = if (homeFragment != null && supportFragmentManager.findFragmentByTag(
                        homeFragment!!::class.java.simpleName
                    ) != null
                ) {
                    supportFragmentManager.findFragmentByTag(homeFragment!!::class.java.simpleName) as HomeFragment
                } else
                    HomeFragment()
                setFragment(homeFragment!!, 1)

            }
            R.id.groceryLL -> {
                groceryFragment = if (groceryFragment != null && supportFragmentManager.findFragmentByTag(
                        groceryFragment!!::class.java.simpleName) != null
                ) {
                    supportFragmentManager.findFragmentByTag(groceryFragment!!::class.java.simpleName) as GroceryFragment
                } else
                    GroceryFragment()
                setFragment(groceryFragment!!, 2)

            }
            R.id.cartLL -> {
                cartFragment = if (cartFragment != null && supportFragmentManager.findFragmentByTag(
                        cartFragment!!::class.java.simpleName
                    ) != null
                ) {
                    supportFragmentManager.findFragmentByTag(cartFragment!!::class.java.simpleName) as CartFragment
                } else
                    CartFragment()
                setFragment(cartFragment!!, 3)

            }
            R.id.accountLL -> {
                accountFragment = if (accountFragment != null && supportFragmentManager.findFragmentByTag(
                        accountFragment!!::class.java.simpleName
                    ) != null
                ) {
                    supportFragmentManager.findFragmentByTag(accountFragment!!::class.java.simpleName) as AccountFragment
                } else
                    AccountFragment()
                setFragment(accountFragment!!, 4)

            }
        }
    }


    fun checkVersion(isUpdate: Boolean) {

        if (isUpdate) {

            showAlertDialog({
                setTitle(R.string.app_name)
                setMessage(
                    LabelUtils.getLabel(
                        this@MainActivity,
                        "update_version",
                        R.string.please_update_version
                    )
                )
                positiveButton(LabelUtils.getLabel(this@MainActivity, "update", R.string.update)) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.packageName)
                        )
                    )
                }
                negativeButton(LabelUtils.getLabel(this@MainActivity, "cancel", R.string.cancel)) {
                    finishAffinity()

                }
            })
        }
    }


    /**
     * Requires a non-empty back stack; it throws otherwise. A top entry without a name (openFragment
     * adds those) matches nothing. The match ignores case and compares against a class simple name.
     */
    private fun isOnFragment(fragment: String): Boolean {
        return supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
            .name
            .equals(fragment, true)

    }

    /**
     * Positions 1 to 4 highlight restaurant, grocery, cart and account; any other value leaves the
     * bar styling unchanged. The bar is restyled even when no transaction follows.
     */
    fun setFragment(fragment: Fragment, position: Int) {
        if (position == 1) {
            // setDefault runs first in each branch so the previously active tab is grayed before
            // the new one is highlighted.
            setDefault()
            menuRestaurantIV.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_restaurant_active
                )
            )
            menuRestaurantTV.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        if (position == 2) {
            setDefault()
            menuGroceryIV.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_grocery_active
                )
            )
            menuGroceryTV.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        if (position == 3) {
            setDefault()
            menuCartIV.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_shopping_cart_active
                )
            )
            menuCartTV.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        if (position == 4) {
            setDefault()
            menuAccountIV.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_acnt_active
                )
            )
            menuAccountTV.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

        // isOnFragment throws on an empty stack, hence this guard. When the top entry already
        // names this class, no transaction is made, so tapping the current tab again only restyles
        // the bar. Otherwise the fragment replaces the container's content and pushes an entry
        // named by its simple class name, so each switch grows the back stack.
        if (supportFragmentManager.backStackEntryCount > 0) {
            if (!isOnFragment((fragment::class.java.simpleName))) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.navController,
                        fragment,
                        fragment::class.java.simpleName
                    ).addToBackStack(fragment::class.java.simpleName)
                    .commit()
            }

        } else {
            supportFragmentManager.beginTransaction()
                .replace(R.id.navController, fragment, fragment::class.java.simpleName)
                .addToBackStack(fragment::class.java.simpleName)
                .commit()
        }
    }




    /**
     * Grays every tab icon and caption; setFragment then highlights one.
     */
    private fun setDefault() {
        menuRestaurantIV.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_restaurant_deactive
            )
        )
        menuRestaurantTV.setTextColor(ContextCompat.getColor(this, R.color.deactivateGray))
        menuGroceryIV.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_grocery_deactive
            )
        )
        menuGroceryTV.setTextColor(ContextCompat.getColor(this, R.color.deactivateGray))

        menuCartIV.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_shopping_cart_deactive
            )
        )
        menuCartTV.setTextColor(ContextCompat.getColor(this, R.color.deactivateGray))

        menuAccountIV.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_acnt_deactive
            )
        )
        menuAccountTV.setTextColor(ContextCompat.getColor(this, R.color.deactivateGray))
    }


    /**
     * Exit confirmation: yes calls finishAffinity; the no handler is empty, so the activity stays.
     */
    private fun showDialog() {
        showAlertDialog({
            setTitle(R.string.app_name)
            setMessage(
                LabelUtils.getLabel(
                    this@MainActivity,
                    "are_you_sure_want_to_exit",
                    R.string.are_you_sure_want_to_exit
                )
            )
            positiveButton(LabelUtils.getLabel(this@MainActivity, "yes", R.string.yes)) {

                finishAffinity()
            }
            negativeButton(LabelUtils.getLabel(this@MainActivity, "no", R.string.no)) {


            }
        })
    }

    /**
     * Adds the fragment over the container's current one instead of replacing it and pushes an
     * unnamed back-stack entry; a later setFragment call therefore always commits, because that
     * unnamed top entry matches no class name.
     */
    fun openFragment(mFragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.navController,
                mFragment,
                mFragment::class.java.simpleName
            ).addToBackStack(null)
            .commit()
    }

    /**
     * super is not called, so back never pops the fragment stack or finishes the activity by
     * itself; only the dialog's yes closes it.
     */
    override fun onBackPressed() {

        showDialog()
    }
}
