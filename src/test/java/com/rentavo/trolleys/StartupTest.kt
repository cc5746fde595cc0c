/*
 * Robolectric tests that drive the app's startup path: splash, service choice, location choice,
 * sign-in, the main screen and the map picker. Each test builds activities directly or from the
 * intents the app starts, and reads the next start from the queue that nextStarted and
 * awaitStarted consume, so each queued start must be taken before the next one is checked.
 * Location comes from simulated GPS fixes and HostGeocoder's known places. Results are read back
 * from PreferenceHelper, MyApp and the views, and these keep state across the steps within one
 * test.
 */
package com.rentavo.trolleys

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.LocationPickerActivity
import com.rentavo.trolleys.ui.activity.MainActivity
import com.rentavo.trolleys.ui.activity.SelectLocationActivity
import com.rentavo.trolleys.ui.activity.SplashActivity
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.authentication.RegistrationActivity
import com.rentavo.trolleys.ui.authentication.ServiceSelectionActivity
import com.rentavo.trolleys.ui.navigation.GroceryFragment
import com.rentavo.trolleys.ui.navigation.HomeFragment
import com.rentavo.trolleys.util.enum_.AddressListEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartupTest : AppTest() {
    /**
     * A getter, so each use reads the application Robolectric currently holds instead of keeping
     * one instance in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Sets the splash screen up through resume and returns the intent of the first activity it
     * starts, waiting up to awaitStarted's 15 s default; the splash activity itself is not kept.
     */
    private fun splash(): Intent {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return awaitStarted()
    }

    /**
     * The fix is stamped with the current time because the fused client's getLastLocation keeps
     * the newest fix by time, so a later call here replaces an earlier one.
     */
    private fun hereIs(latitude: Double, longitude: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; time = System.currentTimeMillis()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    /**
     * Grants both the fine and the coarse permission, so a check for either one passes.
     */
    private fun grantLocation() =
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Test
    fun firstLaunchStoresSettingsAndLabelsThenOpensTheServiceChoice() {
        // On a first launch the splash first stores settings and labels, then routes to the
        // service choice and passes the country code on as an extra.
        val next = splash()
        assertEquals(ServiceSelectionActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("countryCode"))
        assertEquals("$", PreferenceHelper.currency)
        // launch builds the activity the intent names, with that intent, so the countryCode extra
        // reaches the service choice.
        val choice = launch(next).get()
        assertEquals("Hi! Where would you like to shop today?", choice.findViewById<TextView>(R.id.questionTV).text.toString())
    }

    @Test
    fun laterLaunchesSendTheServerTimeAndRouteByWhatIsStored() {
        launch(splash())                                     // the service choice has been seen
        // Writes a marker value into the label store, so the check after the next splash shows
        // whether the labels were rewritten.
        MyApp.prefLabel.edit().putString("shop_now", "kept").apply()
        // Once the service choice has been seen and no address is stored, the splash routes to the
        // location choice.
        assertEquals(SelectLocationActivity::class.java.name, splash().component!!.className)
        assertEquals("kept", MyApp.prefLabel.getString("shop_now", ""))   // code 2: labels unchanged

        grantLocation()
        HostGeocoder.know("City Hall", "City Hall Park, New York", 40.7128, -74.0060)
        hereIs(40.7128, -74.0060)
        // The permission, the geocoder entry and the fix must all be in place before the click, or
        // no address is stored and nothing starts.
        Robolectric.buildActivity(SelectLocationActivity::class.java).setup().get()
            .findViewById<View>(R.id.useCurrentLocationBN).performClick()
        // Takes the MainActivity start from the queue, so the next splash() reads the splash's own
        // start and not this one.
        awaitStarted()
        assertEquals(MainActivity::class.java.name, splash().component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.emailET).setText("demo@example.com")
        login.findViewById<EditText>(R.id.passwordET).setText("demo1234")
        login.findViewById<View>(R.id.signInBTN).performClick()
        // Waits for the sign-in answer, which the app receives on another thread, to lead to the
        // next screen.
        awaitStarted()
        assertTrue(PreferenceHelper.isUserLogin())
        // Built here instead of through splash() because the test needs the activity itself to
        // check that it finishes.
        val last = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
        assertTrue(last.isFinishing) // back on the main screen leaves the app
    }

    @Test
    fun aChosenLanguageReachesTheAppsResources() {
        // The default locale is restored in finally, because setLanguage may change it for every
        // later test in the process.
        val before = Locale.getDefault()
        try {
            LabelUtils.setLanguage(app, "fr", "FR")
            assertEquals(Locale("fr", "FR"), app.resources.configuration.locales[0])
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun retryAfterTheNetworkIsBackGoesOn() {
        // offline clears the active network and returns a call that puts back the network that was
        // active before.
        val backOnline = offline()
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // A condition that is always true runs the main looper once for 20 ms, so work the splash
        // has posted gets to run.
        idleUntil { true }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.noInternetView).visibility)
        // Null means the splash started nothing while the device was offline.
        assertNull(nextStarted())

        backOnline()
        screen.findViewById<View>(R.id.retryTV).performClick()
        assertEquals(ServiceSelectionActivity::class.java.name, awaitStarted().component!!.className)
    }

    @Test
    fun theChosenServiceDecidesTheFirstTabAndLeadsOn() {
        val choice = Robolectric.buildActivity(ServiceSelectionActivity::class.java, Intent().putExtra("countryCode", "1"))
            .setup().get()
        // Grocery is tapped before either button, so the choice is already made when login and
        // shop-now are pressed.
        choice.findViewById<View>(R.id.groceryImage).performClick()
        choice.findViewById<View>(R.id.loginBTN).performClick()
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("1", login.getStringExtra("countryCode"))
        choice.findViewById<View>(R.id.shopNowBTN).performClick()
        assertEquals(SelectLocationActivity::class.java.name, nextStarted()!!.component!!.className)

        // The first main screen built after the grocery choice opens on GroceryFragment, and the
        // next one opens on HomeFragment, so the choice decides the first tab only once.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.navController) is GroceryFragment)
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.navController) is HomeFragment)
    }

    @Test
    fun currentLocationIsStoredOnlyWithPermissionAndAFix() {
        HostGeocoder.know("City Hall", "City Hall Park, New York", 40.7128, -74.0060)
        val screen = Robolectric.buildActivity(SelectLocationActivity::class.java).setup().get()
        // Three clicks in turn: without permission, with permission but no fix, then with a fix;
        // only the last one may store an address.
        screen.findViewById<View>(R.id.useCurrentLocationBN).performClick()     // permission not granted
        grantLocation()
        screen.findViewById<View>(R.id.useCurrentLocationBN).performClick()     // no fix yet
        idleUntil { true }
        assertNull(nextStarted())
        // An empty deliveryAddress shows that nothing was stored before a fix existed.
        assertEquals("", PreferenceHelper.deliveryAddress)

        hereIs(40.7128, -74.0060)
        screen.findViewById<View>(R.id.useCurrentLocationBN).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
        assertEquals("City Hall Park, New York", PreferenceHelper.deliveryAddress)
        // The latitude is stored as text, here "40.7128".
        assertEquals("40.7128", PreferenceHelper.homeAddressLatitude)
    }

    @Test
    fun aPlacePickedOnTheMapIsStoredOrReturned() {
        grantLocation()
        HostGeocoder.know("City Hall", "City Hall Park, New York", 40.7128, -74.0060)
        HostGeocoder.know("Flatiron", "175 Fifth Avenue, New York", 40.7411, -73.9897)
        Robolectric.buildActivity(SelectLocationActivity::class.java).setup().get()
            .findViewById<View>(R.id.Locationll).performClick()
        val picker = launch(awaitStarted()).get()
        assertTrue(picker is LocationPickerActivity)
        // The fix is fed again on every pass, because the picker may only start listening for
        // updates after the first pass, and a simulated fix reaches only listeners registered at
        // that moment.
        idleUntil { hereIs(40.7128, -74.0060); addressShown(picker).isNotBlank() }

        assertEquals("City Hall Park, New York", addressShown(picker).trim())
        val search = picker.findViewById<EditText>(R.id.places_autocomplete_search_input)
        search.setText("Flatiron")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { addressShown(picker).contains("Fifth") }
        // After a search the panel shows the place name followed by the geocoded address.
        assertEquals("Flatiron 175 Fifth Avenue, New York", addressShown(picker))
        picker.findViewById<View>(R.id.selectBTN).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
        assertEquals("Flatiron 175 Fifth Avenue, New York", PreferenceHelper.deliveryAddress)

        // IS_ADDRESSLIST_TYPE makes the picker return its choice as a result instead of storing it
        // and opening the main screen.
        val forList = Intent(app, LocationPickerActivity::class.java)
            .putExtra("addresslst_enum_container", AddressListEnum.IS_ADDRESSLIST_TYPE)
        val listPick = launch(forList).get()
        idleUntil { hereIs(40.7128, -74.0060); addressShown(listPick).isNotBlank() }
        listPick.findViewById<View>(R.id.selectBTN).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(listPick).resultCode)
        // The returned latitude has six decimals (40.7411 becomes "40.741100"), and the returned
        // address starts with a space where the place name is not included.
        assertEquals("40.741100", shadowOf(listPick).resultIntent.getStringExtra("lat_container"))
        assertEquals(" 175 Fifth Avenue, New York", shadowOf(listPick).resultIntent.getStringExtra("address"))
    }

    @Test
    fun aPanAfterASearchDropsThePlaceNameAndCoordinatesAreStoredWithADecimalPoint() {
        val locale = Locale.getDefault()
        // German formatting uses a comma as the decimal separator; the last assertion checks that
        // the stored coordinates still use a point.
        Locale.setDefault(Locale.GERMANY)
        try {
            grantLocation()
            HostGeocoder.know("City Hall", "City Hall Park, New York", 40.7128, -74.0060)
            HostGeocoder.know("Flatiron", "175 Fifth Avenue, New York", 40.7411, -73.9897)
            val picker = launch(Intent(app, LocationPickerActivity::class.java)
                .putExtra("addresslst_enum_container", AddressListEnum.ANY_TYPE)).get() as LocationPickerActivity
            idleUntil { hereIs(40.7128, -74.0060); addressShown(picker).isNotBlank() }
            val search = picker.findViewById<EditText>(R.id.places_autocomplete_search_input)
            search.setText("Flatiron")
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            idleUntil { addressShown(picker).startsWith("Flatiron") }
            // A gesture reason marks the next camera move as the user's, after which the picker
            // geocodes the new camera target and drops the searched place name.
            picker.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)   // the user pans away
            (picker.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
                .getMapAsync { it.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(40.7128, -74.0060), 18f)) }
            idleUntil { addressShown(picker).contains("City Hall") }
            assertEquals("City Hall Park, New York", addressShown(picker).trim())
            picker.findViewById<View>(R.id.selectBTN).performClick()
            assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
            assertEquals("City Hall Park, New York", PreferenceHelper.deliveryAddress.trim())
            // Six decimals with a point, for example -74.0060 is stored as "-74.006000" even under
            // the German default.
            assertEquals("40.712800" to "-74.006000", PreferenceHelper.homeAddressLatitude to PreferenceHelper.homeAddressLongitude)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun aFirstAddressPickedWithNoStoredLocationStartsAtTheDevice() {
        grantLocation()
        HostGeocoder.know("City Hall", "City Hall Park, New York", 40.7128, -74.0060)
        val pick = launch(Intent(app, LocationPickerActivity::class.java)
            .putExtra("addresslst_enum_container", AddressListEnum.IS_ADDRESSLIST_TYPE)).get()
        // With no location stored, the first pick centres on the device fix, so the City Hall
        // address appears.
        idleUntil { hereIs(40.7128, -74.0060); addressShown(pick).isNotBlank() }
        assertEquals("City Hall Park, New York", addressShown(pick).trim())
    }

    @Test
    fun withoutAGeocodingServiceTheCurrentLocationIsStoredWithoutAnAddress() {
        grantLocation()
        hereIs(40.7128, -74.0060)
        // noService stays set only inside try, because HostGeocoder is shared and later tests
        // expect geocoding to work.
        HostGeocoder.noService = true
        try {
            Robolectric.buildActivity(SelectLocationActivity::class.java).setup().get()
                .findViewById<View>(R.id.useCurrentLocationBN).performClick()
            assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
            assertEquals("40.7128" to "", PreferenceHelper.homeAddressLatitude to PreferenceHelper.deliveryAddress)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            idleUntil { true }
            // A marker value, so the wait below can tell when getLastKnownLocation has written a
            // new address.
            MyApp.address = "elsewhere"
            main.getLastKnownLocation()
            idleUntil { MyApp.address != "elsewhere" }
            // Without geocoding the latitude is still taken, and the address is left empty.
            assertEquals("40.7128" to "", MyApp.lat to MyApp.address)
        } finally {
            HostGeocoder.noService = false
        }
    }

    /**
     * Returns an empty string while the llAdd panel is hidden, so the waits on a non-blank address
     * hold only once the panel shows.
     */
    private fun addressShown(picker: Activity): String {
        val panel = picker.findViewById<View>(R.id.llAdd)
        return if (panel.visibility == View.VISIBLE) picker.findViewById<TextView>(R.id.addressTV).text.toString() else ""
    }

    /**
     * Skip on both the sign-in screen and the registration screen leads a guest straight to the
     * location choice.
     */
    @Test
    fun guestsSkipSignInToTheLocationChoice() {
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().findViewById<View>(R.id.skipTV).performClick()
        assertEquals(SelectLocationActivity::class.java.name, nextStarted()!!.component!!.className)
        Robolectric.buildActivity(RegistrationActivity::class.java).setup().get().findViewById<View>(R.id.skipTV).performClick()
        assertEquals(SelectLocationActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
