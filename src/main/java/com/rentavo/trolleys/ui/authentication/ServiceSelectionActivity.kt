/*
 * Shows the screen where the user picks the grocery or restaurant category, then either logs in or
 * goes on to choose a location. main() marks the selection screen as opened, stores the default
 * category, fills labels and images, and keeps any country code from the launching intent. Each
 * image tap rewrites selected_category and is_first and swaps which highlight views are visible.
 * The login button forwards the kept country code to LoginActivity, while Shop Now opens
 * SelectLocationActivity with nothing added.
 */
package com.rentavo.trolleys.ui.authentication

import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.BaseActivity
import com.rentavo.trolleys.ui.activity.SelectLocationActivity
import com.rentavo.trolleys.util.KEY_COUNTRYCODE
import com.rentavo.trolleys.util.extension.openActivity
import kotlinx.android.synthetic.main.activity_service_selection.*

class ServiceSelectionActivity : BaseActivity(),View.OnClickListener {

    // Starts as "2", the value the restaurant tap also sets, so restaurant is the stored choice
    // until the grocery image is tapped.
    var selectedType = "2"
    // Stays empty when the intent carries no KEY_COUNTRYCODE extra, and the login button then
    // forwards the empty string.
    var countryCode=""

    override fun main() {
        PreferenceHelper[MyApp.pref, "isOpenSelectionScreen"] = true
        // Written before any tap, so selected_category already matches selectedType even if the
        // user goes straight to Shop Now.
        PreferenceHelper[MyApp.pref, "selected_category"] = selectedType
        Log.e("Restaurant",selectedType)
        setLable()
        setData()
        if (intent.hasExtra(KEY_COUNTRYCODE))
        {
            // getStringExtra returns a nullable String, and toString() turns a null into the text
            // "null" rather than leaving countryCode empty.
            countryCode = intent.getStringExtra(KEY_COUNTRYCODE).toString()
        }
    }

    // Every click in this screen is routed to onClick, which tells the four views apart by id.
    private fun setData() {
        Glide.with(this).load(MyApp.imgGrocery).into(groceryImage)
        Glide.with(this).load(MyApp.imgRestaurant).into(restaurantImage)
        groceryImage.setOnClickListener(this)
        restaurantImage.setOnClickListener(this)
        loginBTN.setOnClickListener(this)
        shopNowBTN.setOnClickListener(this)
    }

    private fun setLable() {
        questionTV.text = LabelUtils.getLabel(this, "hi_where_you_want_to_shope",R.string.question)
        pickUpAndDeliveryTV.text = LabelUtils.getLabel(this, "pickup_delivery",R.string.pickUpAndDelivery)
        groceryTV.text = LabelUtils.getLabel(this, "grocery",R.string.grocery)
        restaurantTV.text = LabelUtils.getLabel(this, "restaurant",R.string.restaurant)
        shopNowBTN.text = LabelUtils.getLabel(this, "shop_now",R.string.shopNow)
        loginBTN.text = LabelUtils.getLabel(this, "login",R.string.login)

    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_service_selection
    }

    // The two category branches write the same two preferences and differ only in the value and in
    // the visibility, so after any image tap exactly one of the two shadow and check pairs is
    // shown.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.groceryImage -> {
                selectedType = "1"
                Log.e("Grocery",selectedType)
                PreferenceHelper[MyApp.pref, "selected_category"] = selectedType
                PreferenceHelper[MyApp.pref, "is_first"] = true
                viewShadow.visibility=View.VISIBLE
                groceryselectIV.visibility=View.VISIBLE
                restaurantselectIV.visibility=View.INVISIBLE
                viewShadow2.visibility=View.INVISIBLE
            }
            R.id.restaurantImage -> {
                selectedType = "2"
                Log.e("Restaurant",selectedType)
                PreferenceHelper[MyApp.pref, "selected_category"] = selectedType
                PreferenceHelper[MyApp.pref, "is_first"] = true
                viewShadow.visibility=View.INVISIBLE
                groceryselectIV.visibility=View.INVISIBLE
                restaurantselectIV.visibility=View.VISIBLE
                viewShadow2.visibility=View.VISIBLE
            }
            R.id.loginBTN -> {
                // The block calls putString with KEY_COUNTRYCODE, passing on the code read in
                // main().
                openActivity(LoginActivity::class.java) {
                    Log.e("countryCode_serv",countryCode)
                    putString(KEY_COUNTRYCODE,countryCode)
                }
            }
            R.id.shopNowBTN -> {
                openActivity(SelectLocationActivity::class.java) {
                }
            }
        }
    }


}
