/*
 * Application class that, on startup, keeps a static reference to itself, opens three named
 * preference stores, registers RxPaparazzo and reads the device's ANDROID_ID, exposing all of
 * these through companion fields that other code reads and writes as process-wide state.
 */
package com.rentavo.trolleys.application

import android.app.Application
import android.content.SharedPreferences
import android.location.Location
import android.provider.Settings
import com.google.android.gms.maps.model.Marker
import com.rentavo.trolleys.preference.PreferenceHelper
import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo

open class MyApp : Application() {

    companion object {
        var address = ""
        var lat = ""
        var long = ""
        var orderId = ""
        var driverId = ""
        var driverCurrentLat = ""
        var driverCrrentLong = ""
        var is_resturant_open = ""
        var imgRestaurant = ""
        var imgGrocery = ""
        var myCurrentLocation: Location? = null
        /**
         * These lateinit fields throw if read before onCreate assigns them; driverMarker is never
         * assigned in this class.
         */
        lateinit var sInstance: MyApp
        lateinit var pref: SharedPreferences
        lateinit var preflogin: SharedPreferences
        lateinit var prefLabel: SharedPreferences
        lateinit var sDeviceId: String
        lateinit var driverMarker: Marker


    }

    override fun onCreate() {
        super.onCreate()
        // Set first because the device ID lookup below reads contentResolver through sInstance.
        sInstance = this

        pref = PreferenceHelper.customPrefs(this, "pref_custom")
        preflogin = PreferenceHelper.customPrefs(this, "pref_login")
        prefLabel = PreferenceHelper.customPrefs(this, "pref_label")
        RxPaparazzo.register(this)
        sDeviceId =
            Settings.Secure.getString(sInstance.contentResolver, Settings.Secure.ANDROID_ID)


    }


}
