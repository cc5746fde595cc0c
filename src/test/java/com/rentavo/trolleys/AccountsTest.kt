/*
 * Drives the app's account screens under Robolectric: sign-in, registration with a gallery or
 * camera photo, phone verification, forgot and change password, and sign-out. Tests open screens
 * from intents, type into fields and tap views through small Activity extensions, then follow the
 * app by taking the next started intent and launching it. Outcomes are read from toasts, shown
 * dialogs, started intents, stored preferences and StandInServer, which holds the accounts, codes
 * and sessions the app calls. Before each test the device setup gives the package a signing
 * certificate and grants permissions, and FdImageDecoder lets chosen photos decode.
 */
package com.rentavo.trolleys

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.Signature
import android.graphics.ImageDecoder
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.preference.PREF_DELIVERY_ADDRESS
import com.rentavo.trolleys.preference.PREF_PROFILE_IMAGE
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.DeliveryAddressActivity
import com.rentavo.trolleys.ui.activity.MainActivity
import com.rentavo.trolleys.ui.activity.MyProfileActivity
import com.rentavo.trolleys.ui.activity.SplashActivity
import com.rentavo.trolleys.ui.authentication.ChangePasswordActivity
import com.rentavo.trolleys.ui.authentication.ForgotPasswordActivity
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.authentication.OTPVerificationActivity
import com.rentavo.trolleys.ui.authentication.RegistrationActivity
import com.rentavo.trolleys.ui.authentication.ServiceSelectionActivity
import com.rentavo.trolleys.util.enum_.AddressListEnum
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowImageDecoder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.io.FileDescriptor
import java.io.FileInputStream
import java.net.URL
import java.security.MessageDigest
import java.util.Base64
import java.time.Duration

/**
 * The host's part: Robolectric's image decoder lacks the file-descriptor form of SDK 34+, which
 * ImageView.setImageURI takes for a picked or captured photo (a file behind a content provider).
 */
@Implements(ImageDecoder::class, isInAndroidSdk = false)
class FdImageDecoder : ShadowImageDecoder() {
    /**
     * Robolectric replaces a static framework method with a static method on the shadow, so the
     * replacement lives in the companion object.
     */
    companion object {
        /**
         * Without JvmStatic the companion function would be an instance method on the companion
         * object, and Robolectric would not match it to the framework's static method.
         */
        @JvmStatic
        @Implementation(minSdk = 34)
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, src: ImageDecoder.Source): ImageDecoder =
            ImageDecoder_nCreateInputStream(FileInputStream(fd), ByteArray(0), src)
    }
}

/**
 * Registering FdImageDecoder on the class applies it to every test here, including the two that
 * set a photo on the profile view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FdImageDecoder::class])
class AccountsTest : AppTest() {
    /**
     * As a getter it is looked up on each use, so every test gets the application Robolectric
     * created for that test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The KeyHash assertion derives its expected value from these same bytes, so the certificate
     * and that check must stay in step.
     */
    private val certificate = "signed by the store".toByteArray()

    /**
     * The device: the installed app is signed (Robolectric's package has no certificate), and the user has allowed what
     * the app asks for (location on the home screen, storage and camera for the photo).
     */
    @Before
    fun device() {
        // The signatures are written into the package info that the package manager returns.
        // Without this the app would find no signature to hash and log.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(certificate))
        // With these granted up front, no permission prompt comes between a tap and the screen or
        // intent the test waits for.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
    }

    private fun str(id: Int) = app.getString(id)
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * isShown is true only when the view and all of its ancestors are visible and attached to a
     * window, so a row in a hidden tab counts as not shown.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).isShown

    /** Taps [id] and returns the toast it ends in; [call] = whether a request went out (the progress dialog). */
    private fun Activity.toastAfter(id: Int, call: Boolean): String {
        // The counts are taken before the tap, so the wait below ends on a new toast rather than
        // an earlier one.
        val toasts = ShadowToast.shownToastCount()
        // A dialog shown after the tap is the progress dialog of a request, so comparing sizes
        // tells whether the app called the server.
        val dialogs = ShadowDialog.getShownDialogs().size
        tap(id)
        // The wait lasts until a toast appears, because a refusal from the server arrives after
        // the request returns.
        idleUntil { ShadowToast.shownToastCount() > toasts }
        // For a field check the count must stay the same. For a server refusal it must grow.
        assertEquals(call, ShadowDialog.getShownDialogs().size > dialogs)
        return ShadowToast.getTextOfLatestToast()
    }

    /** The sign-in screen as the app opens it: splash → service selection → Log in. */
    private fun loginScreen(): Activity {
        // Splash forwards to service selection on its own, so the next started intent is that
        // screen.
        launch(Intent(app, SplashActivity::class.java))
        // Tapping Log in on service selection starts the sign-in screen, whose intent is then
        // launched.
        launch(awaitStarted()).get().tap(R.id.loginBTN)
        return launch(awaitStarted()).get()
    }

    /** Signs in on a sign-in screen; returns the screen the app opens next. */
    private fun signIn(login: String, password: String, screen: Activity = launch(Intent(app, LoginActivity::class.java)).get()): Intent {
        screen.type(R.id.emailET, login)
        screen.type(R.id.passwordET, password)
        screen.tap(R.id.signInBTN)
        // The result is the intent, not an activity, so callers can check where the app goes
        // without launching it.
        return awaitStarted()
    }

    private fun registrationScreen(): RegistrationActivity {
        // The create-account link on the sign-in screen starts registration.
        loginScreen().tap(R.id.createNewAccountTV)
        return launch(awaitStarted()).get() as RegistrationActivity
    }

    /**
     * All four fields are set on every call, so each row of a check table overwrites every value
     * left by the previous row.
     */
    private fun RegistrationActivity.fill(name: String, email: String, mobile: String, password: String) {
        type(R.id.nameET, name); type(R.id.emailET, email); type(R.id.mobileNumberET, mobile); type(R.id.password_ET, password)
    }

    /** Ticks the policy box and agrees in its dialog; returns the dialog's title and page. */
    private fun RegistrationActivity.acceptPolicy(): Pair<String, String> {
        // The box is ticked only after CMSContent is filled.
        idleUntil { CMSContent.isNotEmpty() }
        tap(R.id.termsPolicyCB)
        val dialog = ShadowDialog.getLatestDialog()
        // Robolectric records the HTML that was loaded into the web view. Its data is the policy
        // text the user reads.
        val page = shadowOf(dialog.findViewById<WebView>(R.id.termsconditionWV)).lastLoadDataWithBaseURL.data
        val title = dialog.findViewById<TextView>(R.id.titleTV).text.toString()
        dialog.findViewById<View>(R.id.agreeButton).performClick()
        // Tapping agree must close the dialog. The box it belongs to then counts as accepted for
        // sign-up.
        assertFalse(dialog.isShowing)
        return title to page
    }

    /** Taps the photo and picks option [which] (0 gallery, 1 camera) in the dialog; returns the started intent. */
    private fun RegistrationActivity.choosePhoto(which: Int): Pair<Intent, Int> {
        tap(R.id.profileIV)
        // The photo dialog is a list dialog, and its items are chosen by position.
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(null, which, which.toLong())
        // The shadow records the intent together with its request code, and the code tells the
        // gallery result apart from the camera result.
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(started.intent.action, nextStarted()!!.action) // the same start, as the app records it
        return started.intent to started.requestCode
    }

    /**
     * A 4 by 4 RGB image is encoded as PNG on the JVM, so the bytes are a real image that the
     * decoder can open after it is picked or captured.
     */
    private val photo = java.io.ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    /**
     * The profile image preference holds a URL that is fetched here. If nothing was stored, the
     * empty default makes URL throw and the test fails.
     */
    private fun uploaded(): ByteArray = URL(MyApp.preflogin.getString(PREF_PROFILE_IMAGE, "")).readBytes()

    @Test
    fun signInRemembersTheLoginButNeverThePasswordAndOpensHomeWithTheFirstAddress() {
        val screen = loginScreen()
        assertTrue(screen is LoginActivity)
        // The expected hash is the SHA-1 digest of the certificate bytes, encoded as standard
        // Base64.
        val keyHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate))
        // Exactly one KeyHash line must be logged, and it must equal that hash.
        assertEquals(listOf(keyHash), ShadowLog.getLogsForTag("KeyHash").map { it.msg })
        screen.tap(R.id.rememberCB)
        // The login is a phone number here. The same account signs in by email in other tests.
        assertEquals(MainActivity::class.java.name, signIn("5550000001", "demo1234", screen).component!!.className)
        assertTrue(PreferenceHelper.isUserLogin())
        assertEquals("1", PreferenceHelper.getUserID())
        assertEquals("demo@example.com", PreferenceHelper.getUserEmail())
        // A non-empty token shows that a session was stored for later requests.
        assertTrue(PreferenceHelper.userToken.isNotEmpty())
        // A stored delivery address means the app kept the demo account's address before it opened
        // home.
        assertTrue(MyApp.pref.getString(PREF_DELIVERY_ADDRESS, "")!!.isNotEmpty())
        val again = launch(Intent(app, LoginActivity::class.java)).get()
        assertEquals("5550000001", again.findViewById<EditText>(R.id.emailET).text.toString())
        assertEquals("", again.findViewById<EditText>(R.id.passwordET).text.toString())
        // No stored preference value equals the password, whatever key it might sit under.
        assertFalse(MyApp.pref.all.containsValue("demo1234"))
        again.tap(R.id.rememberCB) // unticked: the next sign-in clears what was kept
        signIn("5550000001", "demo1234", again)
        // A new sign-in screen now starts empty, and the login is no longer among the stored
        // values.
        assertEquals("", launch(Intent(app, LoginActivity::class.java)).get().findViewById<EditText>(R.id.emailET).text.toString())
        assertFalse(MyApp.pref.all.containsValue("5550000001"))
    }

    @Test
    fun signInChecksTheFieldsBeforeCallingAndShowsEachRefusal() {
        val s = launch(Intent(app, LoginActivity::class.java)).get()
        s.type(R.id.passwordET, "demo1234")
        // Only the password is filled, so the blank login is refused first, without a request.
        assertEquals(str(R.string.email_phone_can_not_blank), s.toastAfter(R.id.signInBTN, false))
        s.type(R.id.emailET, "abc")
        // Text that is not all digits is checked as an email, so a value without an at sign is
        // refused.
        assertEquals(str(R.string.email_should_valid), s.toastAfter(R.id.signInBTN, false))
        s.type(R.id.emailET, "12345")
        // An all-digit login is checked as a mobile number, and five digits is too short.
        assertEquals(str(R.string.please_enter_valid_mobile_number), s.toastAfter(R.id.signInBTN, false))
        s.type(R.id.emailET, "demo@example.com"); s.type(R.id.passwordET, " ")
        // A single space counts as a blank password.
        assertEquals(str(R.string.password_can_not_blank), s.toastAfter(R.id.signInBTN, false))
        s.type(R.id.passwordET, "wrong")
        // A well-formed login and password go to the server, which refuses the wrong password.
        assertEquals(str(R.string.invalid_email_or_password), s.toastAfter(R.id.signInBTN, true))
        s.type(R.id.emailET, "nobody@example.com")
        assertEquals(str(R.string.Please_enter_registered_email_address), s.toastAfter(R.id.signInBTN, true))
        // None of the refusals started another screen.
        assertEquals(null, nextStarted())
        // Marking the demo account inactive makes the next correct sign-in fail with a different
        // message.
        StandInServer.setActive("demo@example.com", false)
        s.type(R.id.emailET, "demo@example.com"); s.type(R.id.passwordET, "demo1234")
        assertEquals(str(R.string.your_account_is_inactive), s.toastAfter(R.id.signInBTN, true))
        // An inactive account is sent back to service selection without being signed in.
        assertEquals(ServiceSelectionActivity::class.java.name, awaitStarted().component!!.className)
        assertFalse(PreferenceHelper.isUserLogin())
    }

    @Test
    fun registerWithAGalleryPhotoSendsItAndOpensTheOtpScreen() {
        val s = registrationScreen()
        // The country code starts as +1 without any input.
        assertEquals("+1", s.findViewById<TextView>(R.id.countryCodeTV).text.toString())
        s.fill("Jane Doe", "jane@example.com", "9876543210", "secret123")
        val (title, page) = s.acceptPolicy()
        assertEquals("Privacy Policy", title)
        assertTrue(page.contains("delivery addresses"))
        val (pick, code) = s.choosePhoto(0)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The picked file is put into the media store, so it has a content URI, just as a gallery
        // choice would.
        val picked = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "picked.png"); put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        })!!
        app.contentResolver.openOutputStream(picked)!!.use { it.write(photo) }
        // The result delivers that URI as the data of the returned intent.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        // 1002 is the request code of the gallery choice, and 1001, in the camera test, belongs to
        // capture.
        assertEquals(1002, code)
        s.tap(R.id.signUpBTN)
        val otp = awaitStarted()
        assertEquals(OTPVerificationActivity::class.java.name, otp.component!!.className)
        // The screen receives the same code the server issued for this email, along with the
        // mobile number.
        assertEquals(StandInServer.otpOf("jane@example.com"), otp.getStringExtra("otp"))
        assertEquals("9876543210", otp.getStringExtra("mobile_number"))
        assertEquals("Jane Doe", PreferenceHelper.getUserName())
        // The bytes fetched from the stored image URL match the picked PNG, so the photo was
        // uploaded unchanged.
        assertArrayEquals(photo, uploaded())
    }

    @Test
    fun registerChecksEachFieldAndThePolicyAndShowsTakenEmailAndMobile() {
        val s = registrationScreen()
        val checks = listOf(
            arrayOf("", "jane@example.com", "9876543210", "secret123") to R.string.name_can_not_blank,
            arrayOf("Jane", "", "9876543210", "secret123") to R.string.email_can_not_blank,
            arrayOf("Jane", "jane@", "9876543210", "secret123") to R.string.email_should_valid,
            arrayOf("Jane", "jane@example.com", "", "secret123") to R.string.phone_can_not_blank,
            arrayOf("Jane", "jane@example.com", "12345", "secret123") to R.string.phone_should_valid,
            arrayOf("Jane", "jane@example.com", "9876543210", "") to R.string.password_can_not_blank,
            arrayOf("Jane", "jane@example.com", "9876543210", "secret123") to R.string.please_accept_policy_and_terms
        )
        // Every row sets all fields, so each row fails on one rule only. The last row is all valid
        // but the policy box is still unticked, so only the policy is refused.
        for ((f, message) in checks) {
            s.fill(f[0], f[1], f[2], f[3])
            assertEquals(str(message), s.toastAfter(R.id.signUpBTN, false))
        }
        s.acceptPolicy()
        // The email differs from the demo account's only in letter case, and it still counts as
        // taken.
        s.fill("Jane", "DEMO@example.com", "9876543210", "secret123")
        assertEquals(str(R.string.email_already_exists_with_another_account_please_try_with_another_one), s.toastAfter(R.id.signUpBTN, true))
        // The email is new, but the mobile number belongs to the demo account, so the server
        // refuses it.
        s.fill("Jane", "jane@example.com", "5550000001", "secret123")
        assertEquals(str(R.string.mobile_no_already_exists_with_another_account_please_try_with_another_one), s.toastAfter(R.id.signUpBTN, true))
        // Neither refusal led to the verification screen.
        assertEquals(null, nextStarted())
    }

    @Test
    fun verifyThePhoneAfterRegisteringWithACameraPhotoThenResendAndSignIn() {
        val s = registrationScreen()
        s.fill("Sam Roe", "sam@example.com", "9123456780", "secret123")
        s.acceptPolicy()
        val (capture, code) = s.choosePhoto(1)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The test writes the PNG to the URI the app asked the camera to fill, as a camera app
        // would.
        app.contentResolver.openOutputStream(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(photo) }
        // A capture returns no data intent, so the app must read the photo from the URI it
        // supplied.
        shadowOf(s).receiveResult(capture, Activity.RESULT_OK, null)
        assertEquals(1001, code)
        s.tap(R.id.signUpBTN)
        val v = launch(awaitStarted()).get()
        assertArrayEquals(photo, uploaded())
        // The screen joins the country code and the number with a space.
        assertEquals("+1 9123456780", v.findViewById<TextView>(R.id.mobileNumberTV).text.toString())
        val first = StandInServer.otpOf("sam@example.com") // the code the text message brings
        assertEquals("", v.findViewById<EditText>(R.id.otp_view).text.toString()) // the user types it
        assertEquals(str(R.string.please_enter_otp), v.toastAfter(R.id.verifyBTN, false))
        // The typed code is chosen to differ from the issued one. If the issued code is 1111, 2222
        // is typed. Otherwise 1111 is typed.
        v.type(R.id.otp_view, if (first == "1111") "2222" else "1111")
        assertEquals("Invalid OTP", v.toastAfter(R.id.verifyBTN, true))

        assertFalse(v.shown(R.id.resendCodeTV))
        // Moving the main looper's clock ahead five minutes lets the screen's countdown finish
        // without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        assertTrue(v.shown(R.id.resendCodeTV))
        // While resend is offered, the verify button is hidden.
        assertFalse(v.shown(R.id.verifyBTN))
        v.tap(R.id.resendCodeTV)
        // Resending brings the verify button back once the request has returned.
        idleUntil { v.shown(R.id.verifyBTN) }
        val second = StandInServer.otpOf("sam@example.com")
        // Resending issues a new code, and the old one is no longer the server's code for this
        // email.
        assertNotEquals(first, second)
        // The field is cleared after a resend, so the rejected code is gone.
        assertEquals("", v.findViewById<EditText>(R.id.otp_view).text.toString())
        v.type(R.id.otp_view, second)
        v.tap(R.id.verifyBTN)
        val next = awaitStarted()
        assertEquals(DeliveryAddressActivity::class.java.name, next.component!!.className)
        // The address screen is opened with ANY_TYPE under this extra key.
        assertEquals(AddressListEnum.ANY_TYPE, next.getSerializableExtra("addresslst_enum_container"))
        assertTrue(PreferenceHelper.isUserLogin())
        // the new account has no address yet: signing in opens the address form
        assertEquals(DeliveryAddressActivity::class.java.name, signIn("9123456780", "secret123").component!!.className)
    }

    @Test
    fun forgotPasswordForAKnownEmailGoesBackToSignIn() {
        loginScreen().tap(R.id.forgetPasswordTV)
        val f = launch(awaitStarted()).get()
        assertTrue(f is ForgotPasswordActivity)
        f.type(R.id.emailET, "demo@example.com")
        assertEquals(str(R.string.request_sent_successfully_please_check_your_registered_email), f.toastAfter(R.id.sendBTN, true))
        assertEquals(LoginActivity::class.java.name, awaitStarted().component!!.className)
    }

    @Test
    fun forgotPasswordRefusesEmptyInvalidAndUnknownEmails() {
        val f = launch(Intent(app, ForgotPasswordActivity::class.java)).get()
        assertEquals(str(R.string.email_can_not_blank), f.toastAfter(R.id.sendBTN, false))
        f.type(R.id.emailET, "demo@example")
        assertEquals(str(R.string.email_should_valid), f.toastAfter(R.id.sendBTN, false))
        f.type(R.id.emailET, "nobody@example.com")
        assertEquals("This email is not registered", f.toastAfter(R.id.sendBTN, true))
        assertEquals(null, nextStarted())
    }

    /** Signs the demo user in and opens Account → My profile → Change password. */
    private fun changePasswordScreen(): Activity {
        // The demo account signs in and its home screen is launched, with the stored session in
        // place.
        val main = launch(signIn("demo@example.com", "demo1234")).get()
        main.tap(R.id.accountLL)
        // The account tab fills in after the tap, so the test waits until the profile row is
        // shown.
        idleUntil { main.findViewById<View?>(R.id.myProfileTV)?.isShown == true }
        main.tap(R.id.myProfileTV)
        val profile = launch(awaitStarted()).get()
        assertTrue(profile is MyProfileActivity)
        profile.tap(R.id.changePasswordTV)
        return launch(awaitStarted()).get().also { assertTrue(it is ChangePasswordActivity) }
    }

    private fun Activity.passwords(old: String, new: String, confirm: String) {
        type(R.id.oldPasswordET, old); type(R.id.newPasswordET, new); type(R.id.confirmPasswordET, confirm)
    }

    @Test
    fun changePasswordThenOnlyTheNewOneSignsIn() {
        val c = changePasswordScreen()
        c.passwords("demo1234", "fresh5678", "fresh5678")
        assertEquals(str(R.string.password_change_successfully), c.toastAfter(R.id.saveBTN, true))
        // After a successful change the app opens the sign-in screen.
        val login = launch(awaitStarted()).get()
        assertTrue(login is LoginActivity)
        login.type(R.id.emailET, "demo@example.com"); login.type(R.id.passwordET, "demo1234")
        // The old password is now refused as an invalid email or password, like any wrong one.
        assertEquals(str(R.string.invalid_email_or_password), login.toastAfter(R.id.signInBTN, true))
        assertEquals(MainActivity::class.java.name, signIn("demo@example.com", "fresh5678", login).component!!.className)
    }

    @Test
    fun changePasswordChecksTheFieldsAndTheCurrentPasswordAndLogsOutAnExpiredSession() {
        val c = changePasswordScreen()
        val checks = listOf(
            arrayOf("", "a", "a") to R.string.current_pw_can_not_blank,
            arrayOf("demo1234", "", "a") to R.string.new_pw_can_not_blank,
            arrayOf("demo1234", "a", "") to R.string.confirm_pw_can_not_blank,
            arrayOf("demo1234", "a", "b") to R.string.confirm_pw_can_not_match
        )
        // Each row leaves exactly one field empty or mismatched. All four are refused on the
        // device, before any request.
        for ((f, message) in checks) {
            c.passwords(f[0], f[1], f[2])
            assertEquals(str(message), c.toastAfter(R.id.saveBTN, false))
        }
        c.passwords("nope", "fresh5678", "fresh5678")
        // A wrong current password reaches the server, and its message is shown as it is.
        assertEquals("Current password is incorrect", c.toastAfter(R.id.saveBTN, true))
        StandInServer.reset() // the server no longer knows the session: -2
        c.passwords("demo1234", "fresh5678", "fresh5678")
        c.tap(R.id.saveBTN)
        // An unknown session ends in service selection, not in a toast on this screen.
        assertEquals(ServiceSelectionActivity::class.java.name, awaitStarted().component!!.className)
        assertFalse(PreferenceHelper.isUserLogin())
        // Signing out here clears the stored token, not just the logged-in flag.
        assertEquals("", PreferenceHelper.userToken)
    }

    @Test
    fun signOutEndsTheSessionAndTheAccountTabShowsTheGuestRows() {
        // Sign-in goes straight to home, because the demo account has an address.
        val main = launch(signIn("demo@example.com", "demo1234")).get()
        main.tap(R.id.accountLL)
        idleUntil { main.findViewById<View?>(R.id.signOutBTN)?.isShown == true }
        main.tap(R.id.signOutBTN)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the dialog signs out and opens service selection.
        val entry = awaitStarted()
        assertEquals(ServiceSelectionActivity::class.java.name, entry.component!!.className)
        // The toast is read after the screen has changed, so it is the last toast shown.
        assertEquals(str(R.string.you_have_successfully_logout), ShadowToast.getTextOfLatestToast())
        assertFalse(PreferenceHelper.isUserLogin())
        assertEquals("", PreferenceHelper.getUserID())
        // Home can be opened without a session and shows the guest form of the account tab.
        val guest = launch(Intent(app, MainActivity::class.java)).get()
        guest.tap(R.id.accountLL)
        // Once sign-in is shown, sign-up is shown too, while sign-out and the profile row stay
        // hidden.
        idleUntil { guest.findViewById<View?>(R.id.signInTV)?.isShown == true }
        assertTrue(guest.shown(R.id.signUpTV))
        assertFalse(guest.shown(R.id.signOutBTN))
        assertFalse(guest.shown(R.id.myProfileTV))
    }
}
