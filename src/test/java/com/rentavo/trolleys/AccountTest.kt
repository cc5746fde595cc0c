/*
 * Robolectric tests that drive the account screens through real activities. Where needed, a test
 * signs in through LoginActivity, then seeds or reads server records with StandInServer.withState.
 * It clicks and types by view id and waits with idleUntil before asserting on views, toasts,
 * started intents, preferences and stored rows. Started intents are taken from a queue with
 * awaitStarted, nextStarted and awaitStart, so each test consumes them in the order the app starts
 * them. grantLocation and moveDevice make the location service and HostGeocoder answer for a
 * chosen spot, and the test decides when the fix arrives.
 */
package com.rentavo.trolleys

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.view.View.MeasureSpec
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.rentavo.trolleys.database.User
import com.rentavo.trolleys.database.UserDatabase
import com.rentavo.trolleys.fcm.MyFirebaseMessagingService
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.*
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.authentication.RegistrationActivity
import com.rentavo.trolleys.ui.authentication.ServiceSelectionActivity
import com.rentavo.trolleys.ui.cms.*
import com.rentavo.trolleys.util.enum_.FoodTypeEnum
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.Reward
import standin.server.StandInServer
import standin.server.addressesOf

/**
 * Login of the seeded account. signIn uses it with the password demo1234, and server records are
 * looked up by it.
 */
private const val DEMO = "demo@example.com"

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {
    /**
     * A getter, so every use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun str(id: Int) = app.getString(id)
    /**
     * These helpers look the view up on every call. An id missing from the current layout fails
     * with a null dereference, not a false result.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * isShown needs the view and every ancestor to be visible, so a row inside a GONE container
     * counts as hidden.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).isShown

    /** Pops started activities until one of [cls] shows up. */
    private fun awaitStart(cls: Class<*>): Intent {
        var i: Intent? = null
        // Each pass pops one intent. Intents of other classes are dropped, not kept for a later
        // awaitStart.
        idleUntil { i = nextStarted(); i?.component?.className == cls.name }
        return i!!
    }

    private fun RecyclerView.lay(height: Int) {
        // The width is fixed at 1080 px, and the height decides how many rows get bound: 1920 px
        // binds more rows than 400 px.
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, height)
    }

    private fun RecyclerView.row(i: Int): View {
        // Scrolling first puts row i in the bound range, then the tall layout binds it. The !!
        // fails the test if it is still unbound.
        scrollToPosition(i)
        lay(1920)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** A user's swipe to the end of a list shorter than its rows. */
    private fun RecyclerView.scrollToEnd() {
        // A 400 px viewport is shorter than the rows, so the list can scroll at all.
        lay(400)
        // The huge distance stops at the last row. RecyclerViewScrollListener then sees the last
        // item on screen and calls onEndOfScrollReached, which loads the next page.
        scrollBy(0, 100_000)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Submits the login form for DEMO and returns the next started intent: MainActivity, or
     * DeliveryAddressActivity when the user has no saved address, as the tests below rely on.
     */
    private fun signIn(): Intent {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.emailET, DEMO)
        login.type(R.id.passwordET, "demo1234")
        login.click(R.id.signInBTN)
        return awaitStarted()
    }

    private fun accountTab(): ActivityController<MainActivity> {
        // A new MainActivity on each call. The controller is returned so tests can pause and
        // resume that same instance.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.get().click(R.id.accountLL)
        // The safe call treats an accountTV that does not exist yet as not shown.
        idleUntil { c.get().findViewById<View>(R.id.accountTV)?.isShown == true }
        return c
    }

    /** Opens the screen a row of the Account tab starts. */
    private fun fromAccount(row: Int): Activity = fromAccountC(row).get()

    private fun fromAccountC(row: Int): ActivityController<Activity> {
        // Each call builds its own MainActivity. The row click queues the screen's intent, and
        // launch builds that screen from it.
        accountTab().get().click(row)
        return launch(awaitStarted())
    }

    /** The device: location allowed, at this position, which its geocoder names. */
    private fun grantLocation(lat: Double, lng: Double, landmark: String, district: String, zip: String) {
        // With both permissions already granted, PermissionUtils.checkForPermission answers true
        // at once without adding its request fragment.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // HostGeocoder learns the full address line at these coordinates. subLocality, adminArea
        // and postalCode are what the address form puts in landmark, district and zip.
        HostGeocoder.know(landmark, "$landmark, $district $zip", lat, lng).apply {
            subLocality = landmark; adminArea = district; postalCode = zip
        }
        // Only stored here. The fix reaches the LocationManager when moveDevice runs, so each test
        // chooses when a screen sees it.
        device = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
    }

    private var device: Location? = null
    /**
     * device!! means moveDevice works only after grantLocation.
     */
    private fun moveDevice() = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(device!!)

    /**
     * The DEMO user's addresses in server order, copied into a list while inside withState.
     */
    private fun addresses() = StandInServer.withState { addressesOf(userByLogin(DEMO)!!.id).toList() }

    /**
     * A guest sees sign-in, sign-up and the public pages only. After signIn, a new tab shows the
     * user's name and email and the member rows.
     */
    @Test
    fun accountTabShowsGuestRowsThenTheSignedInUser() {
        var tab = accountTab().get()
        assertTrue(tab.shown(R.id.signInTV) && tab.shown(R.id.signUpTV) && tab.shown(R.id.aboutUsTV) && tab.shown(R.id.contactUsTV))
        assertFalse(tab.shown(R.id.myProfileTV) || tab.shown(R.id.myORderCL) || tab.shown(R.id.signOutBTN))
        // Only the started intent is checked. LoginActivity itself is not built here.
        tab.click(R.id.signInTV)
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
        tab.click(R.id.signUpTV)
        val signUp = launch(awaitStarted()).get()
        assertTrue(signUp is RegistrationActivity && !signUp.shown(R.id.bottomCL))     // no Skip or Sign in from here

        // The earlier tab stays as it was. The next accountTab call builds a fresh MainActivity
        // that reads the signed-in state.
        signIn()
        tab = accountTab().get()
        assertEquals("Demo User", tab.text(R.id.userNameTV))
        assertEquals(DEMO, tab.text(R.id.userEmailTV))
        for (row in listOf(R.id.myORderCL, R.id.myEarningcL, R.id.myProfileTV, R.id.deliveryAddressTV, R.id.signOutBTN,
            R.id.aboutUsTV, R.id.privacyPolicyTV, R.id.termsAndConditionTV, R.id.refundAndReturnTV, R.id.contactUsTV))
            // Each member row must be visible once signed in.
            assertTrue(tab.shown(row))
        assertFalse(tab.shown(R.id.signInTV) || tab.shown(R.id.signUpTV))
    }

    /**
     * Sign-out from an Account tab reached again over an unnamed back stack entry. Offline, it
     * shows the no-internet view. After a retry online, it must end the session exactly once.
     */
    @Test
    fun theAccountTabOpenedAgainSignsOutOnceAndShowsItsOwnNoInternetView() {
        signIn()
        val main = accountTab().get()
        // An unnamed fragment is pushed, and its transaction is run at once so the back stack
        // holds it before the tab switches.
        main.openFragment(Fragment())
        main.supportFragmentManager.executePendingTransactions()
        main.click(R.id.restaurantLL) // a tab over an unnamed back stack entry
        main.click(R.id.accountLL)
        idleUntil { main.shown(R.id.signOutBTN) }
        // One sign-out: tap the button, confirm with the dialog's positive button, then let queued
        // work run.
        val signOut = {
            main.click(R.id.signOutBTN)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idleUntil { true }
        }
        // Until backOnline() is called, the sign-out call cannot reach the server.
        val backOnline = offline()
        signOut()
        // The shown noInternetView proves the offline sign-out did not go through.
        assertTrue(main.shown(R.id.noInternetView))
        backOnline()
        main.click(R.id.retryTV)
        // The toast count is taken after the retry, so only the second sign-out's toast is
        // counted.
        val toasts = ShadowToast.shownToastCount()
        signOut()
        // Util.logOut restarts the app at ServiceSelectionActivity with NEW_TASK and CLEAR_TASK.
        awaitStart(ServiceSelectionActivity::class.java)
        // Waits for outstanding server answers, so a late duplicate sign-out would have time to
        // show.
        idleUntilAnswered()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        // generateSequence drains every remaining start. A second ServiceSelectionActivity would
        // mean the session ended twice.
        assertFalse(generateSequence(::nextStarted).any { it.component?.className == ServiceSelectionActivity::class.java.name })
    }

    /**
     * The profile screen loads the user from the server. A save changes the server record and
     * PreferenceHelper, closes the screen, and the resumed tab shows the new values.
     */
    @Test
    fun profileIsShownEditedStoredAndShownOnTheAccountTab() {
        signIn()
        val tab = accountTab()
        tab.get().click(R.id.myProfileTV)
        val profile = launch(awaitStarted()).get()
        val fields = listOf(R.id.nameET, R.id.emailET, R.id.mobileNumberET)
        // The fields fill after the server answers, hence the wait on the name.
        idleUntil { profile.text(R.id.nameET) == "Demo User" }
        assertEquals(listOf("Demo User", DEMO, "5550000001"), fields.map { profile.text(it) })
        // All three fields are replaced, the login email included.
        fields.zip(listOf("Dana Demo", "dana@example.com", "5550000099")).forEach { (id, value) -> profile.type(id, value) }
        profile.click(R.id.saveBTN)
        // A successful save closes the screen by itself.
        idleUntil { profile.isFinishing }
        assertEquals(str(R.string.profile_update_successfully), ShadowToast.getTextOfLatestToast())
        // The record is found under the new email, so the email change reached the server.
        assertEquals("5550000099", StandInServer.withState { userByLogin("dana@example.com")!!.mobile })
        assertEquals("Dana Demo" to "dana@example.com", PreferenceHelper.userName to PreferenceHelper.userEmail)
        // The same MainActivity is paused and resumed, not rebuilt, and must show the new name and
        // email.
        tab.pause().resume()
        assertEquals("Dana Demo" to "dana@example.com", tab.get().text(R.id.userNameTV) to tab.get().text(R.id.userEmailTV))
    }

    @Test
    fun profileRefusesEmptyOrInvalidFieldsBeforeTheCall() {
        signIn()
        val profile = fromAccount(R.id.myProfileTV)
        idleUntil { profile.text(R.id.nameET) == "Demo User" }
        // Each case breaks one rule and keeps the fields before it valid, so the expected message
        // is the first failing rule. A six-digit phone is refused, while the ten-digit seeded one
        // passes.
        val cases = listOf(
            listOf(" ", DEMO, "5550000001") to R.string.name_can_not_blank,
            listOf("Dana", "", "5550000001") to R.string.email_can_not_blank,
            listOf("Dana", "dana@", "5550000001") to R.string.email_should_valid,
            listOf("Dana", DEMO, " ") to R.string.phone_can_not_blank,
            listOf("Dana", DEMO, "555123") to R.string.phone_should_valid
        )
        // Each refusal shows its own message at once: no call is made.
        for ((fields, message) in cases) {
            // Each case types over the previous case's values.
            listOf(R.id.nameET, R.id.emailET, R.id.mobileNumberET).forEachIndexed { i, id -> profile.type(id, fields[i]) }
            profile.click(R.id.saveBTN)
            assertEquals(str(message), ShadowToast.getTextOfLatestToast())
        }
        // The server still holds the seeded name, so no refused save reached it.
        assertEquals("Demo User", StandInServer.withState { userByLogin(DEMO)!!.name })
    }

    /**
     * Lists saved addresses with the default checked. A tapped row becomes the default and moves
     * first. Deleting after confirmation leaves the other address as default.
     */
    @Test
    fun savedAddressesMarkTheDefaultMakeAnotherDefaultAndDelete() {
        signIn()
        // Adds a non-default second address for the DEMO user at 40.72, -74.01 with type "2". Its
        // row is labelled R.string.work.
        StandInServer.withState {
            addresses += standin.server.Address(newId(), "1", "12", "Old Town", "Uptown", "Springfield", "10002", "2", 40.72, -74.01, false)
        }
        val list = fromAccount(R.id.deliveryAddressTV)
        val rv = list.findViewById<RecyclerView>(R.id.addressListRV)
        // Two rows: the seeded default and the one just added.
        idleUntil { rv.adapter?.itemCount == 2 }
        // Opened from the Account tab, the list hides the current-location option. The home header
        // path below shows it.
        assertFalse(list.shown(R.id.currentLocationTV))
        // The row text joins house, landmark, city and district with commas.
        assertEquals("221, Near Central Park, Springfield, Downtown", rv.row(0).text(R.id.addressTV))
        assertTrue(rv.row(0).findViewById<RadioButton>(R.id.selectAddRB).isChecked)
        assertFalse(rv.row(1).findViewById<RadioButton>(R.id.selectAddRB).isChecked)
        assertEquals(str(R.string.work), rv.row(1).text(R.id.addressTypeTV))

        // Tapping the row makes it the default. The reloaded list puts the default first, so row 0
        // then starts with "12, ".
        rv.row(1).performClick()
        idleUntil { rv.adapter!!.itemCount == 2 && rv.row(0).text(R.id.addressTV).startsWith("12, ") }
        assertTrue(rv.row(0).findViewById<RadioButton>(R.id.selectAddRB).isChecked)
        assertEquals("12", addresses().first { it.isDefault }.house)

        // Deleting the default asks first; the one left becomes the default.
        rv.row(0).findViewById<View>(R.id.removeTV).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // One row left after the confirmed delete.
        idleUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(str(R.string.delete_address_successfully), ShadowToast.getTextOfLatestToast())
        assertTrue(rv.row(0).findViewById<RadioButton>(R.id.selectAddRB).isChecked)
        // The server agrees: one address, marked default.
        assertEquals(listOf("221" to true), addresses().map { it.house to it.isDefault })
    }

    /**
     * Opened from the home header, the list returns a tapped address or the device's current place
     * as the result, and main stores and shows the returned address.
     */
    @Test
    fun fromTheHomeHeaderTheListReturnsTheChoiceOrTheDevicePlace() {
        signIn()
        // The device is placed before MainActivity is built, and moveDevice delivers the fix at
        // once.
        grantLocation(40.75, -73.99, "Midtown", "Manhattan", "10018")
        moveDevice()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { main.findViewById<View>(R.id.addressLayout) != null }
        main.click(R.id.addressLayout)
        // The intent is kept, so the same list can be launched twice and its first result fed back
        // to main.
        val started = awaitStart(AddressListActivity::class.java)
        var list = launch(started).get()
        assertTrue(list.shown(R.id.currentLocationTV))
        val rv = list.findViewById<RecyclerView>(R.id.addressListRV)
        idleUntil { rv.adapter?.itemCount == 1 }
        // From the header, a tap returns the row instead of changing the default: the list
        // finishes with RESULT_OK.
        rv.row(0).performClick()
        idleUntil { list.isFinishing }
        val chosen = shadowOf(list).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        assertEquals(addresses()[0].id, chosen.getStringExtra("address_id"))
        // Latitude travels as a string, and address carries the same joined text as the row.
        assertEquals("40.713" to "221, Near Central Park, Springfield, Downtown",
            chosen.getStringExtra("lat_container") to chosen.getStringExtra("address"))
        // Handing the result to main stores the latitude in PreferenceHelper and shows the text in
        // the header.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, chosen)
        assertEquals("40.713", PreferenceHelper.homeAddressLatitude)
        assertEquals("221, Near Central Park, Springfield, Downtown", main.text(R.id.addressTV))

        list = launch(started).get()
        // The current-location option returns the device fix and the geocoder's full address line.
        list.click(R.id.currentLocationTV)
        idleUntil { list.isFinishing }
        val here = shadowOf(list).resultIntent
        // address_type is empty because the place is not a saved address.
        assertEquals(listOf("40.75", "-73.99", "Midtown, Manhattan 10018", ""),
            listOf("lat_container", "long_container", "address", "address_type").map { here.getStringExtra(it) })
    }

    /**
     * A new address is pinned at the device fix and prefilled from the geocoder. On save, it
     * becomes the default and the delivery address. A later edit keeps its id.
     */
    @Test
    fun addAnAddressWithTheMapPinAndGeocodedFieldsThenEditIt() {
        signIn()
        grantLocation(40.72, -74.01, "Old Town", "Uptown", "10002")
        val listC = fromAccountC(R.id.deliveryAddressTV)
        val list = listC.get()
        list.click(R.id.addnewBTN)
        val add = launch(awaitStart(DeliveryAddressActivity::class.java)).get() as DeliveryAddressActivity
        // moveDevice runs on every poll, so a fix arrives whenever the screen starts listening.
        // The geocoded landmark shows the fix was handled.
        idleUntil { moveDevice(); add.text(R.id.landmarkET) == "Old Town" }
        assertEquals("Uptown" to "10002", add.text(R.id.districtET) to add.text(R.id.zipCodeET))
        // One marker, placed at the device latitude.
        assertEquals(40.72, add.mMap.markers.single().position.latitude, 1e-9)
        add.type(R.id.houseApartmentET, "12")
        add.type(R.id.cityET, "Springfield")
        // officeRB stores address type "2", which is checked below.
        add.click(R.id.officeRB)
        add.click(R.id.saveBTN)
        idleUntil { add.isFinishing }
        // The result text leaves the zip out.
        assertEquals("12, Old Town, Springfield, Uptown", shadowOf(add).resultIntent.getStringExtra("address"))
        val saved = addresses().first { it.house == "12" }
        // The new address is saved as default, although the seeded one existed.
        assertEquals(listOf("2", "10002", "true"), listOf(saved.addressType, saved.zipcode, saved.isDefault.toString()))
        assertEquals(40.72 to -74.01, saved.latitude to saved.longitude)
        // The new address also becomes PreferenceHelper.deliveryAddress.
        assertEquals("12, Old Town, Springfield, Uptown", PreferenceHelper.deliveryAddress)

        // Edit: the list reloads on return; the form opens filled and the change is saved under the same id.
        listC.pause().resume()
        val rv = list.findViewById<RecyclerView>(R.id.addressListRV)
        // The seeded address and the new one.
        idleUntil { rv.adapter?.itemCount == 2 }
        // Row 0 is the new address, because the default is listed first.
        rv.row(0).findViewById<View>(R.id.editTV).performClick()
        val edit = launch(awaitStart(DeliveryAddressActivity::class.java)).get()
        assertEquals("12" to "Springfield", edit.text(R.id.houseApartmentET) to edit.text(R.id.cityET))
        assertTrue(edit.findViewById<RadioButton>(R.id.officeRB).isChecked)
        edit.type(R.id.houseApartmentET, "12B")
        edit.click(R.id.saveBTN)
        idleUntil { edit.isFinishing }
        assertEquals(listOf("12B", "221"), addresses().map { it.house })
        // Same id, so the edit updated the record instead of adding one.
        assertEquals(saved.id, addresses()[0].id)
    }

    /**
     * With no saved address, sign-in opens DeliveryAddressActivity. Its save refuses missing
     * fields one by one, then starts MainActivity.
     */
    @Test
    fun afterSignInWithoutAddressTheNewAddressLeadsToMain() {
        // Cleared before sign-in, so the app routes the user to the address form.
        StandInServer.withState { addresses.clear() }
        grantLocation(40.72, -74.01, "Old Town", "Uptown", "10002")
        val add = launch(signIn()).get() as DeliveryAddressActivity
        // Waiting on the zip shows the geocoded fields are in. District is then cleared by hand,
        // so its rule can be reached.
        idleUntil { moveDevice(); add.text(R.id.zipCodeET) == "10002" }
        // House, district and city are required before the call: each refusal shows its message at once.
        add.type(R.id.districtET, "")
        // Each round saves, expects the first rule still broken, then fills that field so the next
        // round reaches the following rule.
        for ((message, field, value) in listOf(Triple(R.string.house_apartment_nu_cant_blank, R.id.houseApartmentET, "7"),
                Triple(R.string.enter_district, R.id.districtET, "Uptown"), Triple(R.string.enter_city, R.id.cityET, "Springfield"))) {
            add.click(R.id.saveBTN)
            assertEquals(str(message), ShadowToast.getTextOfLatestToast())
            add.type(field, value)
        }
        add.click(R.id.saveBTN)
        // From this path, a save starts MainActivity instead of returning a result.
        assertEquals(MainActivity::class.java.name, awaitStarted().component!!.className)
        // Here the stored text ends with the zip, unlike the list's result text.
        assertEquals("7, Old Town, Springfield, Uptown, 10002", PreferenceHelper.deliveryAddress)
        // The only address is the default.
        assertEquals(listOf("7" to true), addresses().map { it.house to it.isDefault })
    }

    private fun addSecondAddress() = StandInServer.withState {
        addresses += standin.server.Address(newId(), "1", "12", "Old Town", "Uptown", "Springfield", "10002", "2", 40.72, -74.01, false)
    }

    /**
     * The radio buttons move at the tap, before any answer. A delete the server refuses shows the
     * server's message and leaves both rows.
     */
    @Test
    fun aTappedAddressIsCheckedAtOnceAndARefusedDeleteKeepsTheRows() {
        signIn()
        addSecondAddress()
        val rv = fromAccount(R.id.deliveryAddressTV).findViewById<RecyclerView>(R.id.addressListRV)
        idleUntil { rv.adapter?.itemCount == 2 }
        rv.row(1).performClick()
        // Checked right after the tap, before the server answers and the list reloads.
        assertEquals(listOf(false, true), (0..1).map { rv.row(it).findViewById<RadioButton>(R.id.selectAddRB).isChecked })
        // After the reload the new default is first, so row 1 is "221".
        idleUntil { rv.row(0).text(R.id.addressTV).startsWith("12, ") }

        StandInServer.withState { addresses.removeIf { it.house == "221" } }     // removed meanwhile elsewhere
        // Row 1 is "221", which the server no longer has.
        rv.row(1).findViewById<View>(R.id.removeTV).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntilAnswered()
        // The toast carries the server's refusal text.
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast())
        // The refused delete leaves both rows and their order as they were.
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("221, Near Central Park, Springfield, Downtown", rv.row(1).text(R.id.addressTV))
    }

    /**
     * Leaving the form leaves the home location unchanged. Without a fix, the address is saved
     * where it was. With a fix, the saved fields win over the geocoder, and the picker opens at
     * the address.
     */
    @Test
    fun anAddressOpenedForEditingKeepsItsPlaceFieldsAndTheHomeLocationUntilSaved() {
        signIn()
        addSecondAddress()
        // Read before anything opens, to compare after backing out.
        val home = PreferenceHelper.homeAddressLatitude
        val rv = fromAccount(R.id.deliveryAddressTV).findViewById<RecyclerView>(R.id.addressListRV)
        idleUntil { rv.adapter?.itemCount == 2 }
        rv.row(1).findViewById<View>(R.id.editTV).performClick()
        val opened = awaitStart(DeliveryAddressActivity::class.java)
        // Leaving with back must not change the home location.
        launch(opened).get().onBackPressed()
        assertEquals(home, PreferenceHelper.homeAddressLatitude)

        // No location permission, so no fix: saved where it was.
        val edit = launch(opened).get()
        edit.type(R.id.houseApartmentET, "12B")
        edit.click(R.id.saveBTN)
        idleUntil { edit.isFinishing }
        // Coordinates unchanged, since no fix came in.
        assertEquals(40.72 to -74.01, addresses().first { it.house == "12B" }.let { it.latitude to it.longitude })

        // The geocoder names the spot otherwise: the saved fields stay, and the picker opens there.
        grantLocation(40.72, -74.01, "Market", "Midtown", "10018")
        // The same intent again, now with permission and a geocoder that names the spot
        // differently.
        val againC = launch(opened)
        val again = againC.get() as DeliveryAddressActivity
        // The marker appears once the fix is handled.
        idleUntil { moveDevice(); again.mMap.markers.isNotEmpty() }
        // The saved landmark, district and zip stay, not the geocoder's Market, Midtown and 10018.
        assertEquals(listOf("Old Town", "Uptown", "10002"), listOf(R.id.landmarkET, R.id.districtET, R.id.zipCodeET).map { again.text(it) })
        again.supportFragmentManager.findFragmentById(R.id.mMap)!!.requireView().findViewById<View>(1).performClick()
        // The picker receives the address's latitude as the string "40.72".
        assertEquals("40.72", awaitStart(LocationPickerActivity::class.java).getStringExtra("lat_container"))
        // Its location updates end with the screen.
        againC.destroy()
        // After destroy, no GPS location requests remain registered.
        assertTrue(shadowOf(app.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
    }

    /**
     * When the geocoder cannot answer, the form still pins the fix, leaves landmark empty, and
     * saves with the coordinates.
     */
    @Test
    fun offlineTheNewAddressIsPinnedAndSavedWithoutGeocodedFields() {
        signIn()
        grantLocation(40.72, -74.01, "Old Town", "Uptown", "10002")
        // The finally block restores HostGeocoder.offline, so later tests geocode again.
        HostGeocoder.offline = true
        try {
            fromAccount(R.id.deliveryAddressTV).click(R.id.addnewBTN)
            val add = launch(awaitStart(DeliveryAddressActivity::class.java)).get() as DeliveryAddressActivity
            // The pin comes from the fix alone.
            idleUntil { moveDevice(); add.mMap.markers.isNotEmpty() }
            // No geocoder answer, so landmark stays empty.
            assertEquals("", add.text(R.id.landmarkET))
            // House, district and city are the required fields, typed by hand.
            listOf(R.id.houseApartmentET to "12", R.id.districtET to "Uptown", R.id.cityET to "Springfield").forEach { (id, v) -> add.type(id, v) }
            add.click(R.id.saveBTN)
            idleUntil { add.isFinishing }
            assertEquals(40.72 to -74.01, addresses().first { it.house == "12" }.let { it.latitude to it.longitude })
        } finally {
            HostGeocoder.offline = false
        }
    }

    /**
     * The bell badge counts unread notifications, and the list pages on scroll and restarts on
     * pull. Once the list was seen, the resumed home hides the badge.
     */
    @Test
    fun bellOpensPagedNotificationsAndTheBadgeCountsTheUnread() {
        signIn()
        // Ten added for DEMO, numbered 0 to 9.
        repeat(10) { StandInServer.addNotification(DEMO, "Title $it", "Message $it") }
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // 12 = the ten just added plus two unread ones the server already holds, which page 2
        // shows below.
        idleUntil { home.get().findViewById<TextView>(R.id.counterTV)?.text?.toString() == "12" }
        home.get().click(R.id.notificationIV)
        val page = launch(awaitStart(NotificationActivity::class.java)).get()
        val rv = page.findViewById<RecyclerView>(R.id.notificationListRV)
        // The first page holds ten rows.
        idleUntil { (rv.adapter?.itemCount ?: 0) >= 10 }
        // Newest first, so the last one added is row 0.
        assertEquals("Title 9" to "Message 9", rv.row(0).text(R.id.titleTV) to rv.row(0).text(R.id.descTV))

        rv.scrollToEnd()
        // The end of the list loads page 2, with the server's two remaining notifications.
        idleUntil { rv.adapter?.itemCount == 12 }
        assertEquals("20% off at Pizza Place", rv.row(11).text(R.id.titleTV))

        // Pull to refresh starts again from page 1, with a new adapter.
        val paged = rv.adapter
        // A new adapter object, rather than changed contents, tells that the refresh replaced the
        // paged list.
        pull(page.findViewById(R.id.swipetorefreshRL))
        idleUntil { rv.adapter !== paged }
        assertEquals("Title 9", rv.row(0).text(R.id.titleTV))

        home.pause().resume()
        // Resuming the same home must hide the badge.
        idleUntil { !home.get().findViewById<View>(R.id.counterTV).isShown }
    }

    /**
     * A scroll to the end during a refresh loads no extra page. After a rotation, the offline
     * refresh shows the noInternetView of the recreated activity.
     */
    @Test
    fun notificationsEmptyAtOnceOnRefreshAndARotatedScreenShowsItsOwnNoInternetView() {
        signIn()
        repeat(10) { StandInServer.addNotification(DEMO, "Title $it", "Message $it") }
        val c = Robolectric.buildActivity(NotificationActivity::class.java).setup()
        val rv = c.get().findViewById<RecyclerView>(R.id.notificationListRV)
        idleUntil { rv.adapter?.itemCount == 10 }
        // Laid out short before the pull, so the later scroll can move.
        rv.lay(400)
        pull(c.get().findViewById(R.id.swipetorefreshRL))
        rv.scrollToEnd() // before the answer
        idleUntilAnswered()
        // Still the ten rows of page 1: the early scroll added no page.
        assertEquals(10, rv.adapter!!.itemCount)
        assertEquals("Title 9", rv.row(0).text(R.id.titleTV))

        c.recreate() // a rotation
        idleUntilAnswered()
        offline()
        pull(c.get().findViewById(R.id.swipetorefreshRL))
        // Read from c.get(), the instance created by recreate, not the one first built.
        assertTrue(c.get().shown(R.id.noInternetView))
    }

    private fun push(type: String, id: String): Intent {
        // A real service instance receives the message, and onMessageReceived is called directly.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // The gcm.n keys give the message a title and a body. type and id are the data fields
            // the tests route by.
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Your order"); putString("gcm.n.body", "On its way")
            putString("type", type); putString("id", id)
        }))
        // The service posts under notification id 1000, read back from the NotificationManager
        // shadow.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1000)
        assertEquals("Your order", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("On its way", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The Intent inside the notification's PendingIntent, that is, what a tap would start.
        return shadowOf(posted.contentIntent).savedIntent
    }

    /**
     * Opening a posted notification routes by its type: "3" and "4" open the order by id, "5" the
     * earnings, "6" the offer list, and "2" none of these.
     */
    @Test
    fun aPushPostsANotificationWhoseOpeningRoutesByType() {
        // launch builds the screen the tap would open, and that screen starts the routed one.
        launch(push("3", "77"))
        assertEquals("77", awaitStart(OrderDetailsActivity::class.java).getStringExtra("order_id"))
        launch(push("4", "78"))
        assertEquals("78", awaitStart(OrderDetailsActivity::class.java).getStringExtra("order_id"))
        launch(push("5", "79"))
        awaitStart(MyEarningActivity::class.java)
        launch(push("6", ""))
        // The offer list gets FoodTypeEnum.IS_OFFER_TYPE under Food_Enum_container.
        assertEquals(FoodTypeEnum.IS_OFFER_TYPE, awaitStart(OfferListActivity::class.java).getSerializableExtra("Food_Enum_container"))
        launch(push("2", "80"))
        val routed = listOf(OrderDetailsActivity::class.java, MyEarningActivity::class.java, OfferListActivity::class.java).map { it.name }
        // Drains all starts left and finds none of the routed screens for type "2".
        assertTrue(generateSequence { nextStarted() }.none { it.component?.className in routed })
    }

    @Test
    fun aNewPushTokenIsTheOneSignInSends() {
        // onNewToken stores the token where PreferenceHelper.getDeviceToken reads it.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("token-42")
        assertEquals("token-42", PreferenceHelper.getDeviceToken())
        signIn()
        // Util.addDefaultParams sends device_token with each call, so sign-in stores it on the
        // server record.
        assertEquals("token-42", StandInServer.withState { userByLogin(DEMO)!!.deviceToken })
    }

    /**
     * The four public pages open from a guest's Account tab, each with the server's title in the
     * bar and its HTML in a WebView.
     */
    @Test
    fun staticPagesShowTheirTitleAndHtml() {
        val pages = listOf(
            Triple(R.id.aboutUsTV, AboutUsActivity::class.java, R.id.aboutUsWV),
            Triple(R.id.privacyPolicyTV, PrivacyPolicyActivity::class.java, R.id.privacypolicyWV),
            Triple(R.id.termsAndConditionTV, TermConditionActivity::class.java, R.id.termsconditionWV),
            Triple(R.id.refundAndReturnTV, ReturnAndRefundActivity::class.java, R.id.returnAndRefundsWV)
        )
        // Titles and HTML come from the server seed, in the same order as pages.
        val cms = StandInServer.withState { seed.cms.map { it.title to it.content } }
        for ((i, p) in pages.withIndex()) {
            // No sign-in: a guest can open every page.
            val page = fromAccount(p.first)
            assertEquals(p.second, page.javaClass)
            idleUntil { page.text(R.id.titleBarTV) == cms[i].first }
            // Only the data given to loadDataWithBaseURL is compared.
            assertEquals(cms[i].second, shadowOf(page.findViewById<WebView>(p.third)).lastLoadDataWithBaseURL.data)
            assertTrue(page.shown(R.id.backIV))
        }
    }

    /**
     * For a signed-in user, name and phone come prefilled. Sending stores an inquiry, clears the
     * form and closes the screen.
     */
    @Test
    fun contactUsIsSentClearedAndClosed() {
        signIn()
        val contact = fromAccount(R.id.contactUsTV)
        assertEquals("Demo User" to "5550000001", contact.text(R.id.nameET) to contact.text(R.id.mobileNumberET))
        contact.type(R.id.descriptionET, "Where is my order?")
        contact.click(R.id.sendBTN)
        idleUntil { contact.isFinishing }
        assertEquals(str(R.string.sent_successfully), ShadowToast.getTextOfLatestToast())
        // All four fields are empty after sending.
        assertEquals("", listOf(R.id.nameET, R.id.emailET, R.id.mobileNumberET, R.id.descriptionET).joinToString("") { contact.text(it) })
        val sent = StandInServer.withState { inquiries.single().fields }
        // Form fields arrive as full_name, email, phone and message.
        assertEquals(listOf("Demo User", DEMO, "5550000001", "Where is my order?"), listOf("full_name", "email", "phone", "message").map { sent[it] })
    }

    /**
     * As a guest, each missing or malformed field is refused in form order, and nothing reaches
     * the server.
     */
    @Test
    fun contactUsRefusesEachMissingOrInvalidFieldBeforeTheCall() {
        val contact = fromAccount(R.id.contactUsTV)
        // Each case breaks one rule with the fields before it valid. The order is name, blank
        // email, email format, blank phone, phone format, description.
        val cases = listOf(
            listOf("", "a@b.co", "5551234567", "Hi") to R.string.name_can_not_blank,
            listOf("Ann", " ", "5551234567", "Hi") to R.string.email_can_not_blank,
            listOf("Ann", "a@b", "5551234567", "Hi") to R.string.email_should_valid,
            listOf("Ann", "a@b.co", "", "Hi") to R.string.phone_can_not_blank,
            listOf("Ann", "a@b.co", "555123", "Hi") to R.string.phone_should_valid,
            listOf("Ann", "a@b.co", "5551234567", " ") to R.string.description_can_not_blank
        )
        for ((f, message) in cases) {
            listOf(R.id.nameET, R.id.emailET, R.id.mobileNumberET, R.id.descriptionET).forEachIndexed { i, id -> contact.type(id, f[i]) }
            contact.click(R.id.sendBTN)
            assertEquals(str(message), ShadowToast.getTextOfLatestToast())
        }
        // No inquiry was stored, so no refusal made a call.
        assertTrue(StandInServer.withState { inquiries.isEmpty() })
    }

    /**
     * The total shows all reward points. The history pages newest first, loads page 2 at the end,
     * and a pull replaces the list.
     */
    @Test
    fun myEarningsShowTheTotalAndThePagedHistory() {
        signIn()
        // Eleven rewards worth 1 to 11 points, one timestamp per day. %02d pads the day to two
        // digits.
        StandInServer.withState { (1..11).forEach { rewards += Reward(newId(), "1", "", it, "1", "Bonus", "2024-02-%02d 10:00:00".format(it)) } }
        val earnings = fromAccount(R.id.myEarningcL)
        val rv = earnings.findViewById<RecyclerView>(R.id.myEarningsREC)
        idleUntil { (rv.adapter?.itemCount ?: 0) >= 10 }
        // 86.0 = 1+2+...+11 = 66 from the added rewards, plus 20 from the reward the server
        // already holds (row 11).
        assertEquals("86.0", earnings.text(R.id.rewardPoitsTV))
        // Newest first, so row 0 is the 11-point reward.
        assertEquals("11 " + str(R.string.rewards_points), rv.row(0).text(R.id.descTV))
        assertEquals(str(R.string.order_No) + ": ", rv.row(0).text(R.id.titleTV))
        rv.scrollToEnd()
        // Page 2 adds the remaining two rows.
        idleUntil { rv.adapter?.itemCount == 12 }
        assertEquals("2024-02-11 10:00:00", rv.row(0).text(R.id.dateTV))
        assertEquals("20 " + str(R.string.rewards_points), rv.row(11).text(R.id.descTV))
        val paged = rv.adapter
        pull(earnings.findViewById(R.id.swipetorefreshRL))
        idleUntil { rv.adapter !== paged }                                           // page 1 again, a new list
    }

    @Test
    fun orderSummaryShowsItsLabelsAndItems() {
        // Built from a bare intent with no extras, yet it shows the labels and three item rows.
        val summary = Robolectric.buildActivity(OrderSummaryActivity::class.java, Intent(app, OrderSummaryActivity::class.java)).setup().get()
        assertEquals(str(R.string.orderSummary), summary.text(R.id.titleTV))
        assertEquals(str(R.string.address), summary.text(R.id.addressLabel))
        assertEquals(str(R.string.totalPointEarned), summary.text(R.id.totalPointEarnedLabel))
        val rv = summary.findViewById<RecyclerView>(R.id.itemNameListRV)
        assertEquals(listOf("Pizza", "Pasta", "Dabeli"), (0..2).map { rv.row(it).text(R.id.titleTV) })
    }

    @Test
    fun recentEntriesStoreInsertsReplacesListsSearchesAndDeletes() {
        val dao = UserDatabase.getDatabase(app).userdao()
        // Observes until the LiveData emits once, then removes the observer. Sorting by id keeps
        // checks independent of query order.
        fun LiveData<List<User>>.now(): List<User> {
            var v: List<User>? = null
            val o = Observer<List<User>> { v = it }
            observeForever(o)
            idleUntil { v != null }
            removeObserver(o)
            return v!!.sortedBy { it.id }
        }
        dao.insert(User(1, "ann@example.com"))
        dao.insert(User(2, "bob@example.com"))
        // Id 1 again replaces the first row instead of adding a third.
        dao.insert(User(1, "ann@shop.example"))
        assertEquals(listOf(User(1, "ann@shop.example"), User(2, "bob@example.com")), dao.getUserList().now())
        // Only bob's entry matches "bob".
        assertEquals(listOf(User(2, "bob@example.com")), dao.getSearchResult("bob").now())
        // An empty search matches both entries.
        assertEquals(2, dao.getSearchResult("").now().size)
        dao.deleteById(2)
        assertEquals(listOf(User(1, "ann@shop.example")), dao.getUserList().now())
    }
}
