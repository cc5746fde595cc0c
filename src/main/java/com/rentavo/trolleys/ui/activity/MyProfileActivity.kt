/*
 * Shows and edits the signed-in user's profile: name, email and mobile number. Labels come from
 * LabelUtils with string resources as fallback, then observers are attached to the profile view
 * model's two LiveData streams before the view-profile request is sent. Save runs the field checks
 * and sends an edit request. A successful edit stores the returned values in the login preferences
 * and closes the screen. Inactive-account or invalid-token responses log the user out, and Retry
 * switches between the main layout and the no-internet view depending on connectivity.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_MOBILENUMBER
import com.rentavo.trolleys.preference.PREF_USER_EMAIL
import com.rentavo.trolleys.preference.PREF_USER_NAME
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.authentication.ChangePasswordActivity
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.ProfileViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation
import com.rentavo.trolleys.util.extension.openActivity
import kotlinx.android.synthetic.main.activity_my_profile.*

class MyProfileActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_my_profile
    }
    // Order matters: labels and listeners are set up and both observers are registered before the
    // first profile request goes out.
    override fun main() {
        setLable()
        setData()
        handleAPI()
        callViewProfileApi()
    }

    private fun setData() {
        setTitle()
        image_back_arrow.setOnClickListener(this)
        changePasswordTV.setOnClickListener(this)
        saveBTN.setOnClickListener(this)
        retryTV.setOnClickListener(this)
        // The dialling prefix shown beside the number field is the stored country code with a "+"
        // in front.
        countryCodeTV.text="+"+PreferenceHelper.countryCode
        // The country code is only shown while the number field is focused or filled
        mobileNumberET.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                countryCodeTV.visibility = View.VISIBLE
            } else {
                // This runs only when focus leaves the field. If the field is empty, the prefix is
                // hidden and the hint is reset to the mobile number label. If it holds text, the
                // prefix stays visible.
                if (!mobileNumberET.text?.isNotEmpty()!!) {
                    countryCodeTV.visibility = View.GONE
                    mobileNumberET.hint=LabelUtils.getLabel(
                        context = this,
                        key = "mobile_number",
                        defaultValue = getString(R.string.mobileNumber_hint)
                    )
                }
            }
        }
        // The prefix view is display-only, so taps fall through to nothing and focus cannot land
        // on it.
        countryCodeTV.isClickable=false
        countryCodeTV.isFocusable=false
    }
    // Each field caption is built from two labels joined together, the field name and the colon
    // label, so "Name" and ":" give "Name:".
    private fun setLable() {
        retryTV.text= LabelUtils.getLabel(this, "retry", R.string.retry)
        nameTV.text=LabelUtils.getLabel(
            context = this,
            key = "name",
            defaultValue = getString(R.string.name)
        )+LabelUtils.getLabel(
            context = this,
            key = "colon",
            defaultValue = getString(R.string.colon)
        )
        emailTV.text=LabelUtils.getLabel(
            context = this,
            key = "email",
            defaultValue = getString(R.string.email)
        )+LabelUtils.getLabel(
            context = this,
            key = "colon",
            defaultValue = getString(R.string.colon)
        )
        mobileNumberTV.text=LabelUtils.getLabel(
            context = this,
            key = "mobile_number",
            defaultValue = getString(R.string.mobileNumber)
        )+LabelUtils.getLabel(
            context = this,
            key = "colon",
            defaultValue = getString(R.string.colon)
        )

        changePasswordTV.text=LabelUtils.getLabel(
            context = this,
            key = "change_password",
            defaultValue = getString(R.string.change_password)
        )
        saveBTN.text=LabelUtils.getLabel(
            context = this,
            key = "save",
            defaultValue = getString(R.string.save)
        )
    }
    fun setTitle(){
        titleTV.visibility= View.VISIBLE
        titleTV.text= LabelUtils.getLabel(
            context = this,
            key = "my_profile",
            defaultValue = getString(R.string.myProfile)
        )
    }
    // Routes every click registered in setData by view id. Ids not listed are ignored.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.image_back_arrow ->{
                onBackPressed()
            }
            R.id.changePasswordTV ->{
                openActivity(ChangePasswordActivity::class.java)
            }
            R.id.saveBTN -> {

                // An empty string from isValidDetail means every check passed. Any other value is
                // the message for the first failing field.
                var errorMsg = isValidDetail()
                if (errorMsg == "") {
                    callEditProfileApi()
                } else {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
            R.id.retryTV ->{
                // When offline, the form is hidden behind the no-internet view. When online, the
                // profile is requested again and the form is shown.
                if (!Util.isNetworkConnected(this)) {
                    mainCL.visibility=View.GONE
                    noInternetView.visibility = View.VISIBLE
                } else {
                    callViewProfileApi()
                    mainCL.visibility= View.VISIBLE
                    noInternetView.visibility = View.GONE
                }
            }
        }
    }
    // Checks run in a fixed order and stop at the first failure: name, email present, email
    // format, mobile present, mobile length. A name of only spaces is trimmed to empty and fails
    // the first check, so later checks never run. The email-present check does not trim. The
    // length check counts the raw text, so "12345" (5 < 10) fails while any 10 or more characters
    // pass.
    private fun isValidDetail(): String {
        var errorMsg = ""
        if (nameET.text.toString().trim().isEmpty()) {
            errorMsg = LabelUtils.getLabel(
                context = this,
                key = "please_enter_name",
                defaultValue = getString(R.string.name_can_not_blank)
            )
        } else if (emailET.text.toString().isEmpty()) {
            errorMsg = LabelUtils.getLabel(
                context = this,
                key = "please_enter_email",
                defaultValue = getString(R.string.email_can_not_blank)
            )
        }
        else if (!(Validation.isEmailValid(emailET.text.toString()))) {
            errorMsg = LabelUtils.getLabel(
                context = this,
                key = "please_enter_valid_email",
                defaultValue = getString(R.string.email_should_valid)
            )
        }
        else if (mobileNumberET.text.toString().trim().isEmpty()) {
            errorMsg = LabelUtils.getLabel(
                context = this,
                key = "please_enter_mobile_number",
                defaultValue = getString(R.string.phone_can_not_blank)
            )
        }
        else if (mobileNumberET.text.toString().length<10) {
            errorMsg = LabelUtils.getLabel(
                context = this,
                key = "please_enter_valid_mobile",
                defaultValue = getString(R.string.phone_should_valid)
            )

        }
        return errorMsg
    }

    // Both observers read only the first element of the response list and branch on its code. A
    // code other than the four handled ones produces no reaction.
    private fun handleAPI() {
        viewProfileViewModel.viewProfileLiveData.observe(this, Observer {
            when (it[0].code) {
                FAILURE -> {
                    Toast.makeText(this, it[0].message, Toast.LENGTH_SHORT).show()
                }
                SUCCESS -> {
                    // The form is filled from the first data entry of the response, replacing
                    // anything already typed.
                    nameET.setText(it[0].data[0].name)
                    emailET.setText(it[0].data[0].email)
                    mobileNumberET.setText(it[0].data[0].mobileNumber)
                }
                USER_INACTIVE -> {
                    Toast.makeText(this, LabelUtils.getLabel(
                        this,
                        "your_account_is_inactive",
                        R.string.your_account_is_inactive
                    ), Toast.LENGTH_SHORT).show()
                    // The notice is shown first, then the session is ended through Util.logOut.
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
            }
        })
        viewProfileViewModel.editProfileLiveData.observe(this, Observer {
            when (it[0].code) {
                FAILURE -> {
                    Toast.makeText(this, it[0].message, Toast.LENGTH_SHORT).show()
                }
                SUCCESS -> {
                    Toast.makeText(this, LabelUtils.getLabel(
                        this,
                        "profile_update_successfully",
                        R.string.profile_update_successfully
                    ), Toast.LENGTH_SHORT).show()
                    // The values saved to the login preferences are taken from the server's
                    // response, not from the form fields.
                    PreferenceHelper[MyApp.preflogin, PREF_USER_NAME] =
                        it[0].data[0].name
                    PreferenceHelper[MyApp.preflogin, PREF_USER_EMAIL] =
                        it[0].data[0].email
                    PreferenceHelper[MyApp.preflogin, PREF_MOBILENUMBER] =
                        it[0].data[0].mobileNumber
                    // Closes the screen after the preferences are written, returning to the
                    // previous screen.
                    finish()

                }
                USER_INACTIVE -> {
                    Toast.makeText(this, LabelUtils.getLabel(
                        this,
                        "your_account_is_inactive",
                        R.string.your_account_is_inactive
                    ), Toast.LENGTH_SHORT).show()
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
            }
        })
    }
    private fun callViewProfileApi() {
        // The view request is sent with an empty parameter map.
        val hashMap: HashMap<String, Any> = HashMap()
        viewProfileViewModel.callProfileViewApi(hashMap)
    }
    private fun callEditProfileApi() {
        val hashMap: HashMap<String, Any> = HashMap()
        // The edit request sends the raw field text under the keys "email", "mobile_number" and
        // "name". Nothing is trimmed here, so surrounding spaces that passed validation are sent
        // as typed.
        hashMap["email"] = emailET.text.toString()
        hashMap["mobile_number"] = mobileNumberET.text.toString()
        hashMap["name"] = nameET.text.toString()
        viewProfileViewModel.callEditProfileViewApi(hashMap)
    }
    // Created on first access, which happens in handleAPI. The factory hands the new
    // ProfileViewModel this activity together with mainCL and noInternetView. ViewModelProvider
    // keeps the instance for this activity's lifetime, so later lookups reuse it.
    private val viewProfileViewModel: ProfileViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory {
                ProfileViewModel(this, mainCL, noInternetView)
            }
        ).get(ProfileViewModel::class.java)
    }
}
