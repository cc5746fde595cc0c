/*
 * Stores session and app-state values in SharedPreferences files held by MyApp, writing any value
 * through the set operator and reading each back through a typed getter. Writers and readers meet
 * only through the key constants and literals here, so a key must match exactly on both sides.
 * Getters query the file on every call and fall back to "" or false for an absent key; after
 * apply(), the next read in the same process already sees the write.
 */
package com.rentavo.trolleys.preference

import android.content.Context
import android.content.SharedPreferences
import com.rentavo.trolleys.application.MyApp

/**
 * Key strings shared by writers and readers; renaming one leaves any value stored under the old
 * key unread.
 */
const val PREF_IS_LOGIN = "is_login"
const val PREF_IS_VERIFIED = "is_verified"
const val PREF_USER_ID = "user_id"
const val PREF_USER_TOKEN = "user_token"
const val PREF_USER_NAME = "user_name"
const val PREF_USER_EMAIL = "user_email"
const val PREF_MOBILENUMBER = "mobile_number"
const val PREF_PROFILE_IMAGE = "profile_image"
const val PREF_OTP = "otp"
const val PREF_COUNTRYCODE = "country_code"
const val PREF_ADDRESS = "address"
const val PREF_ADDRESSTYPE = "address_type"
const val PREF_ADDRESS_LATITUDE = "address_latitude"
const val PREF_ADDRESS_LONGITUDE = "address_longitude"
const val PREF_DELIVERY_ADDRESS = "delivery_address"
const val PREF_HOME_LATITUDE = "home_latitude"
const val PREF_HOME_LONGITUDE = "home_longitude"

/**
 * Reads and writes the app's three preference files (MyApp.pref, MyApp.preflogin, MyApp.prefLabel).
 * Values read both as a property and as a getter keep the property under a "...Prop" JVM name.
 */
object PreferenceHelper {

    /**
     * Opens or creates the named private file; the platform returns the same cached instance for
     * the same name.
     */
    fun customPrefs(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Chooses the putter by runtime type. A null value matches String?, and putString(key, null)
     * removes the key; a Double such as 1.5 falls to else and is stored as the string "1.5",
     * readable only with getString.
     */
    operator fun set(prefs: SharedPreferences, key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is String? -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() updates memory at once and writes to disk in the background without reporting
        // errors.
        editor.apply()
    }

    /**
     * An absent key yields ""; a key holding a non-string value, such as a Float, makes getString
     * throw ClassCastException.
     */
    private fun string(prefs: SharedPreferences, key: String): String = prefs.getString(key, "") ?: ""

    // Session (MyApp.preflogin)
    @get:JvmName("isUserLoginProp")
    val isUserLogin: Boolean get() = MyApp.preflogin.getBoolean(PREF_IS_LOGIN, false)
    /**
     * Without the property's JVM rename, the property getter and this function would both compile
     * to isUserLogin() and clash.
     */
    fun isUserLogin(): Boolean = isUserLogin

    @get:JvmName("userIDProp")
    val userID: String get() = string(MyApp.preflogin, PREF_USER_ID)
    fun getUserID(): String = userID

    /**
     * Has no twin function, so needs no rename; SupportInterceptor reads it per request, so a
     * changed token applies from the next call.
     */
    val userToken: String get() = string(MyApp.preflogin, PREF_USER_TOKEN)

    @get:JvmName("userNameProp")
    val userName: String get() = string(MyApp.preflogin, PREF_USER_NAME)
    fun getUserName(): String = userName

    @get:JvmName("userEmailProp")
    val userEmail: String get() = string(MyApp.preflogin, PREF_USER_EMAIL)
    fun getUserEmail(): String = userEmail

    @get:JvmName("mobileNumberProp")
    val mobileNumber: String get() = string(MyApp.preflogin, PREF_MOBILENUMBER)
    fun getMobileNumber(): String = mobileNumber

    @get:JvmName("deviceTokenProp")
    val deviceToken: String get() = string(MyApp.preflogin, "device_token")
    fun getDeviceToken(): String = deviceToken

    // App state (MyApp.pref)
    fun getIsVerify(): String = string(MyApp.pref, PREF_IS_VERIFIED)

    fun isSelectionScreenOpen(): Boolean = MyApp.pref.getBoolean("isOpenSelectionScreen", false)

    val isFirst: Boolean get() = MyApp.pref.getBoolean("is_first", false)

    fun getSelectedCategory(): String = string(MyApp.pref, "selected_category")

    @get:JvmName("deliveryAddressProp")
    val deliveryAddress: String get() = string(MyApp.pref, PREF_DELIVERY_ADDRESS)
    fun getDeliveryAddress(): String = deliveryAddress

    @get:JvmName("homeAddressProp")
    val homeAddress: String get() = string(MyApp.pref, "home_address")
    fun getHomeAddress(): String = homeAddress

    @get:JvmName("homeAddressLatitudeProp")
    val homeAddressLatitude: String get() = string(MyApp.pref, PREF_HOME_LATITUDE)
    fun getHomeAddressLatitude(): String = homeAddressLatitude

    @get:JvmName("homeAddressLongitudeProp")
    val homeAddressLongitude: String get() = string(MyApp.pref, PREF_HOME_LONGITUDE)
    fun getHomeAddressLongitude(): String = homeAddressLongitude

    @get:JvmName("countryCodeProp")
    val countryCode: String get() = string(MyApp.pref, PREF_COUNTRYCODE)
    fun getCountryCode(): String = countryCode

    @get:JvmName("currencyProp")
    val currency: String get() = string(MyApp.pref, "currency")
    fun getCurrency(): String = currency

    /**
     * The key is spelled "is_remmember"; a value written under any other spelling is never read
     * here.
     */
    fun getIsRemember(): Boolean = MyApp.pref.getBoolean("is_remmember", false)

    fun getEmailOrMobile(): String = string(MyApp.pref, "email_or_mobile")

    fun getPassword(): String = string(MyApp.pref, "password")
}
