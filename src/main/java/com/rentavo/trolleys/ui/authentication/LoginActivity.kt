/*
 * Runs a sign-in screen. It fills labels and any remembered login, checks the login field and
 * password when the sign-in button is pressed, and sends a parameter map through a LoginViewModel.
 * It then reacts to the response observed on that view model's live data. main() runs setup in a
 * fixed order: it reads the account-type extra, sets labels, wires listeners, calls
 * FBAuth.generateFBHashKey and subscribes to the response. On a success code the first data entry
 * is written to two preference stores. The user is then sent to DeliveryAddressActivity or
 * MainActivity, depending on whether the returned address list is empty.
 */
package com.rentavo.trolleys.ui.authentication

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_ADDRESSTYPE
import com.rentavo.trolleys.preference.PREF_ADDRESS
import com.rentavo.trolleys.preference.PREF_ADDRESS_LATITUDE
import com.rentavo.trolleys.preference.PREF_ADDRESS_LONGITUDE
import com.rentavo.trolleys.preference.PREF_DELIVERY_ADDRESS
import com.rentavo.trolleys.preference.PREF_HOME_LATITUDE
import com.rentavo.trolleys.preference.PREF_HOME_LONGITUDE
import com.rentavo.trolleys.preference.PREF_IS_LOGIN
import com.rentavo.trolleys.preference.PREF_IS_VERIFIED
import com.rentavo.trolleys.preference.PREF_MOBILENUMBER
import com.rentavo.trolleys.preference.PREF_PROFILE_IMAGE
import com.rentavo.trolleys.preference.PREF_USER_EMAIL
import com.rentavo.trolleys.preference.PREF_USER_ID
import com.rentavo.trolleys.preference.PREF_USER_NAME
import com.rentavo.trolleys.preference.PREF_USER_TOKEN
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.social.FBAuth
import com.rentavo.trolleys.ui.activity.BaseActivity
import com.rentavo.trolleys.ui.activity.DeliveryAddressActivity
import com.rentavo.trolleys.ui.activity.MainActivity
import com.rentavo.trolleys.ui.activity.SelectLocationActivity
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.LoginViewModel
import com.rentavo.trolleys.util.ACCOUNT_TYPE_ENUM_CONTAINER
import com.rentavo.trolleys.util.ADDRESSLIST_ENUM_CONTAINER
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_EMAIL_OR_PASSWORD
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.KEY_COUNTRYCODE
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation
import com.rentavo.trolleys.util.enum_.AccountTypeEnum
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.extension.openActivity
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnTouchListener, View.OnClickListener {

    // Created on first access, which is in handleAPI() during main(). The factory lambda, and with
    // it the two findViewById lookups, runs only when the provider holds no LoginViewModel for
    // this activity yet.
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            LoginViewModel(this, findViewById(R.id.loginMainLL), findViewById(R.id.noInternetView))
        })[LoginViewModel::class.java]
    }
    var TAG = "LoginActivity"
    // Stays ANY_TYPE unless the intent carries ACCOUNT_TYPE_ENUM_CONTAINER. setUpUI() reads it to
    // show or hide bottomCL, so it must be set before setData() runs.
    var enumType = AccountTypeEnum.ANY_TYPE
    // Empty until main() reads KEY_COUNTRYCODE. It is only passed on to RegistrationActivity.
    var countryCode: String = ""

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_login
    }

    override fun main() {
        // The cast assumes the extra is an AccountTypeEnum; any other serializable stored under
        // this key throws ClassCastException here.
        if (intent.hasExtra(ACCOUNT_TYPE_ENUM_CONTAINER)) {
            enumType =
                intent.getSerializableExtra(ACCOUNT_TYPE_ENUM_CONTAINER) as AccountTypeEnum
        }

        // Order matters: enumType is already final here, so setData() builds the right layout, and
        // the response observer is attached before any sign-in click can trigger a call.
        setLabel()
        setData()
        FBAuth.generateFBHashKey(this)
        handleAPI()

        if (intent.hasExtra(KEY_COUNTRYCODE)) {
            // If getStringExtra yields null, Kotlin's toString() on the nullable value gives the
            // text "null", not an empty string.
            countryCode = intent.getStringExtra(KEY_COUNTRYCODE).toString()
        }

    }

    private fun setData() {

        setUpUI()
        passwordET.setOnTouchListener(this)
        image_back_arrow.setOnClickListener(this)
        signInBTN.setOnClickListener(this)
        forgetPasswordTV.setOnClickListener(this)
        createNewAccountTV.setOnClickListener(this)
        skipTV.setOnClickListener(this)
    }

    // Restores the remembered login first. Then bottomCL is shown only for ANY_TYPE and hidden for
    // ACCOUNT_TYPE.
    fun setUpUI() {
        Log.e("isRemember", PreferenceHelper.getIsRemember().toString())
        Log.e("emailORMobile", PreferenceHelper.getEmailOrMobile())

        setEmailOrPassword()
        when (enumType) {
            AccountTypeEnum.ANY_TYPE -> {
                bottomCL.visibility = View.VISIBLE
            }
            AccountTypeEnum.ACCOUNT_TYPE -> {
                bottomCL.visibility = View.GONE
            }
        }
    }

    // The password field is cleared in both branches. Only the email-or-mobile text comes back,
    // and only when the remember flag is true, matching onClick, which drops any stored password.
    fun setEmailOrPassword() {
        if (PreferenceHelper.getIsRemember()) {
            rememberCB.isChecked = true
            emailET.setText(PreferenceHelper.getEmailOrMobile())
            passwordET.setText("")
        } else {
            rememberCB.isChecked = false
            emailET.setText("")
            passwordET.setText("")
        }
    }

    private fun handleAPI() {
        // The observer is tied to this activity's lifecycle and looks only at the first element of
        // the response list. A code matching none of the five branches does nothing.
        loginViewModel.loginResponseLiveData.observe(this) {
            when (it[0].code) {
                INVALID_EMAIL_OR_PASSWORD -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(
                            this@LoginActivity,
                            "invalid_email_or_password",
                            R.string.invalid_email_or_password
                        ), Toast.LENGTH_SHORT
                    ).show()
                }
                // An invalid token logs the user out with no message.
                INVALID_TOKEN -> {
                    Util.logOut(this@LoginActivity)
                }
                USER_INACTIVE -> {
                    Toast.makeText(
                        this, LabelUtils.getLabel(
                            this@LoginActivity,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        ), Toast.LENGTH_SHORT
                    ).show()
                    // The inactive-account message is shown before the logout.
                    Util.logOut(this)
                }
                FAILURE -> {
                    Toast.makeText(
                        this, LabelUtils.getLabel(
                            this@LoginActivity,
                            "Please_enter_registered_email_address",
                            R.string.Please_enter_registered_email_address
                        ), Toast.LENGTH_SHORT
                    ).show()
                }
                SUCCESS -> {
                    it[0].data
                    // Session fields go to MyApp.preflogin, while the verified flag and all
                    // address-list values go to MyApp.pref. Readers must use the same store for
                    // each key.
                    PreferenceHelper.set(MyApp.preflogin, PREF_IS_LOGIN, true)
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_ID, it[0].data[0].userId)
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_TOKEN, it[0].data[0].token)
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_NAME, it[0].data[0].name)
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_EMAIL, it[0].data[0].email)
                    PreferenceHelper.set(
                        MyApp.preflogin, PREF_MOBILENUMBER,
                        it[0].data[0].mobileNumber
                    )
                    PreferenceHelper.set(MyApp.preflogin, PREF_ADDRESS, it[0].data[0].address)
                    PreferenceHelper.set(MyApp.pref, PREF_IS_VERIFIED, it[0].data[0].verified)
                    PreferenceHelper.set(MyApp.preflogin, PREF_PROFILE_IMAGE, it[0].data[0].profile)
                    PreferenceHelper.set(
                        MyApp.preflogin,
                        PREF_ADDRESS_LATITUDE,
                        it[0].data[0].addressLatitude
                    )
                    PreferenceHelper.set(
                        MyApp.preflogin,
                        PREF_ADDRESS_LONGITUDE,
                        it[0].data[0].addressLongitude
                    )

                    // Only the first data entry and the first address in its list are used. An
                    // empty list sends the user to add a delivery address instead of the main
                    // screen, and the address-type and home keys are left unwritten.
                    if (it[0].data[0].addresslist.isEmpty()) {
                        openActivity(DeliveryAddressActivity::class.java) {
                            putSerializable(
                                ADDRESSLIST_ENUM_CONTAINER, AddressListEnum.ANY_TYPE
                            )
                        }
                    } else {
                        PreferenceHelper.set(
                            MyApp.pref, PREF_ADDRESSTYPE,
                            it[0].data[0].addresslist[0].addressType
                        )

                        // The five parts are joined with bare commas. For example, house "12",
                        // landmark "Gate", city "A", district "B" and zipcode "400001" give
                        // "12,Gate,A,B,400001". A null part appears as "null".
                        PreferenceHelper.set(
                            MyApp.pref, PREF_DELIVERY_ADDRESS,
                            "${it[0].data[0].addresslist[0].house}," +
                                    "${it[0].data[0].addresslist[0].landmark}," +
                                    "${it[0].data[0].addresslist[0].city}," +
                                    "${it[0].data[0].addresslist[0].district}," +
                                    "${it[0].data[0].addresslist[0].zipcode}"
                        )

                        PreferenceHelper.set(
                            MyApp.pref,
                            PREF_HOME_LATITUDE,
                            it[0].data[0].addresslist[0].latitude
                        )
                        PreferenceHelper.set(
                            MyApp.pref,
                            PREF_HOME_LONGITUDE,
                            it[0].data[0].addresslist[0].longitude
                        )
                        openActivity(MainActivity::class.java)
                    }
                }
            }
        }
    }

    // Each text comes from LabelUtils.getLabel with a key and a string resource. The emailTV and
    // passwordTV captions also append the "colon" label. emailTV and emailET share the key
    // "email_mobile_number" but pass different resources.
    private fun setLabel() {

        signInTV.text = LabelUtils.getLabel(this, "sign_in", getString(R.string.signIn))
        saveTimeAndMoneyTV.text = LabelUtils.getLabel(
            this, "for_more_ways_to_save_time_and_money",
            getString(R.string.saveTimeAndMoney)
        )
        emailTV.text = LabelUtils.getLabel(
            this,
            "email_mobile_number",
            getString(R.string.email_address_or_phone)
        ) + LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        emailET.hint = LabelUtils.getLabel(
            this,
            "email_mobile_number",
            getString(R.string.email_address_or_phone_hint)
        )
        passwordTV.text = LabelUtils.getLabel(
            this,
            "password",
            getString(R.string.password)
        ) + LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        passwordET.hint =
            LabelUtils.getLabel(this, "password", getString(R.string.password))
        rememberCB.text =
            LabelUtils.getLabel(this, "remember_me", getString(R.string.rememberMe))
        forgetPasswordTV.text =
            LabelUtils.getLabel(this, "forgot_password", getString(R.string.forgot_password))
        signInBTN.text = LabelUtils.getLabel(this, "sign_in", getString(R.string.signIn))
        newInstantTrolleysTV.text =
            LabelUtils.getLabel(this, "new_to_instanttrolleys", getString(R.string.newInstant))
        createNewAccountTV.text =
            LabelUtils.getLabel(this, "create_an_account", getString(R.string.createNewAccount))
        orTV.text = LabelUtils.getLabel(this, "or", getString(R.string.or))
        skipTV.text = LabelUtils.getLabel(this, "skip", getString(R.string.skip))

    }


    // Digits-only input is validated as a mobile number, anything else as an email
    private fun isValidDetail(): String {
        // Example: "9876543210" matches and goes to isValidMobile(), while "+919876543210"
        // contains '+' and goes to isValidEmail(). An empty field doesn't match [0-9]+, so it
        // reaches isValidEmail(), which reports the empty-field message.
        return if (emailET.text.toString().trim().matches("[0-9]+".toRegex()))
            isValidMobile()
        else
            isValidEmail()
    }

    // Checks run in order and return the first failing message; an empty result means valid. The
    // length test is only a minimum: nine digits fail, while ten or more pass.
    private fun isValidMobile(): String {
        return if (emailET.text.toString().trim().isEmpty()) {
            LabelUtils.getLabel(
                this,
                "email_or_mobile_number_can't_be_empty",
                getString(R.string.email_phone_can_not_blank)
            )
        } else if (emailET.text.toString().trim().length < 10) {
            LabelUtils.getLabel(
                this,
                "please_enter_valid_mobile",
                getString(R.string.please_enter_valid_mobile_number)
            )
        } else if (passwordET.text.toString().trim().isEmpty()) {
            LabelUtils.getLabel(
                this,
                "please_enter_password",
                getString(R.string.password_can_not_blank)
            )
        } else
            ""
    }

    // Same contract as isValidMobile(): first failing message, or an empty string when the email
    // format (as judged by Validation.isEmailValid) and a non-blank password both pass.
    private fun isValidEmail(): String {
        return if (emailET.text.toString().trim().isEmpty()) {
            LabelUtils.getLabel(
                this,
                "email_or_mobile_number_can't_be_empty",
                getString(R.string.email_phone_can_not_blank)
            )
        } else if (!Validation.isEmailValid(emailET.text.toString().trim())) {
            LabelUtils.getLabel(
                this,
                "please_enter_valid_email",
                getString(R.string.email_should_valid)
            )
        } else if (passwordET.text.toString().trim().isEmpty()) {
            LabelUtils.getLabel(
                this,
                "please_enter_password",
                getString(R.string.password_can_not_blank)
            )
        } else
            ""
    }

    // Returning false leaves the event unconsumed, so the EditText still handles it after
    // Validation.TansformPassword sees it. v!! throws if the view is null.
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {

        if (v!!.id == R.id.passwordET) {
            Validation.TansformPassword(event, passwordET)
            return false
        }
        return false
    }

    private fun callLoginApi() {

        Log.e(
            "device Token",
            MyApp.preflogin.getString("device_token", "").toString()
        )

        // device_type is always "2". The "email" key carries whatever was typed, email or mobile
        // digits, trimmed like the password. The reply arrives through loginResponseLiveData,
        // observed in handleAPI().
        var param = HashMap<String, Any>()
        param["device_token"] = PreferenceHelper.getDeviceToken()
        param["device_type"] = "2"
        param["device_id"] = MyApp.sDeviceId
        param["email"] = emailET.text.toString().trim()

        param["password"] = passwordET.text.toString().trim()

        loginViewModel.callLoginApi(param)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.image_back_arrow -> {
                onBackPressed()
            }

            R.id.signInBTN -> {
                // An empty string from isValidDetail() is the only case that proceeds to the API.
                // Any other value is shown as a toast and no request is sent.
                val errorMsg = isValidDetail()
                if (errorMsg.isEmpty()) {
                    if (rememberCB.isChecked) {
                        // The untrimmed field text is stored, while callLoginApi() sends the
                        // trimmed text. setEmailOrPassword() restores this stored value on the
                        // next visit.
                        PreferenceHelper.set(MyApp.pref, "is_remmember", true)
                        PreferenceHelper.set(
                            MyApp.pref,
                            "email_or_mobile",
                            emailET.text.toString()
                        )
                        // Only the login is kept, never the password (one kept earlier goes).
                        MyApp.pref.edit().remove("password").apply()
                        callLoginApi()
                    } else {
                        // Clearing the flag and both keys makes setEmailOrPassword() show empty
                        // fields next time.
                        PreferenceHelper.set(MyApp.pref, "is_remmember", false)
                        MyApp.pref.edit().remove("email_or_mobile").remove("password").apply()
                        callLoginApi()
                    }
                } else {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }

            R.id.forgetPasswordTV -> {
                openActivity(ForgotPasswordActivity::class.java)
            }

            R.id.createNewAccountTV -> {
                // Forwards the country code from the intent, or "" if none was given.
                openActivity(RegistrationActivity::class.java) {
                    Log.e("countryCode_Login", countryCode)
                    putString(KEY_COUNTRYCODE, countryCode)

                }
            }

            R.id.skipTV -> {
                // Skipping opens location selection without any sign-in or stored session values.
                openActivity(SelectLocationActivity::class.java)
            }
        }
    }
}
