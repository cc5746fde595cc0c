package com.rentavo.trolleys

import android.provider.Settings
import com.rentavo.trolleys.application.MyApp

/**
 * The host's part: a device always has an ANDROID_ID, Robolectric's settings start without one.
 * robolectric.properties makes this the application of every run.
 */
class HostApp : MyApp() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5a1e7ab1ed0d1ce5")
        super.onCreate()
    }
}
