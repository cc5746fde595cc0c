/*
 * Shows a contact form, sends it through ContactUsViewModel and acts on the reply. main runs
 * setLabel, setData and then handleApi. setLabel fills labels and hints from LabelUtils, with
 * string resources as fallbacks. setData wires the click handlers and prefills the form for a
 * logged-in user, and handleApi subscribes to the view model's LiveData. Tapping send runs
 * isValidDetail, and only an empty error string lets callContactUsApi build the request; the reply
 * returns through the observer set in handleApi, which acts on the first element's code.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.rentavo.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.ContactUsDataModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.ContactUsViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation

class ContactActivity : BaseActivity(), View.OnClickListener {

    /**
     * Built on first access, which is the observe call in handleApi. The factory hands the view
     * model this activity, the main layout and the no-internet view. ViewModelProvider reuses an
     * instance already stored for this activity, so the factory runs only when none exists.
     */
    private val conatctUsViewModel by lazy {
        ViewModelProvider(this,
            BaseViewModelFactory {
                ContactUsViewModel(
                    this,
                    findViewById<ConstraintLayout>(R.id.mainCL),
                    findViewById(R.id.noInternetView)
                )
            }).get(
            ContactUsViewModel::class.java
        )
    }

    override fun getLayoutResourceId(): Int {
        return com.rentavo.trolleys.R.layout.activity_contact
    }

    /**
     * The order matters: labels are set before setData prefills the fields, and handleApi must
     * register the observer before any send can produce a reply.
     */
    override fun main() {
        setLabel()
        setData()
        handleApi()
    }

    private fun setLabel() {
        findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.retryTV).text =
            LabelUtils.getLabel(this, "retry", com.rentavo.trolleys.R.string.retry)

        findViewById<AppCompatTextView>(R.id.titleTV).text =
            LabelUtils.getLabel(this, "contact_us", getString(com.rentavo.trolleys.R.string.contactUs))
        // Each field label is its translated name joined with the separate colon label, while the
        // matching hint below uses the name alone.
        findViewById<AppCompatTextView>(R.id.nameTV).text =
            LabelUtils.getLabel(this, "name", getString(com.rentavo.trolleys.R.string.name)) + LabelUtils.getLabel(
                this,
                "colon",
                getString(com.rentavo.trolleys.R.string.colon)
            )
        findViewById<AppCompatEditText>(R.id.nameET).hint =
            LabelUtils.getLabel(this, "name", getString(com.rentavo.trolleys.R.string.name))

        findViewById<AppCompatTextView>(R.id.emailTV).text =
            LabelUtils.getLabel(this, "email", getString(com.rentavo.trolleys.R.string.email)) + LabelUtils.getLabel(
                this,
                "colon",
                getString(com.rentavo.trolleys.R.string.colon)
            )
        findViewById<AppCompatEditText>(R.id.emailET).hint =
            LabelUtils.getLabel(this, "email", getString(com.rentavo.trolleys.R.string.email))

        findViewById<AppCompatTextView>(R.id.mobileNumberTV).text =
            LabelUtils.getLabel(this, "mobile_number", getString(com.rentavo.trolleys.R.string.mobileNumber)) + LabelUtils.getLabel(
                this,
                "colon",
                getString(com.rentavo.trolleys.R.string.colon)
            )
        findViewById<AppCompatEditText>(R.id.mobileNumberET).hint =
            LabelUtils.getLabel(this, "mobile_number", getString(com.rentavo.trolleys.R.string.mobileNumber))

        findViewById<AppCompatTextView>(R.id.descriptionTV).text =
            LabelUtils.getLabel(this, "description", getString(com.rentavo.trolleys.R.string.description)) + LabelUtils.getLabel(
                this,
                "colon",
                getString(com.rentavo.trolleys.R.string.colon)
            )
        findViewById<AppCompatEditText>(R.id.descriptionET).hint =
            LabelUtils.getLabel(this, "description", getString(com.rentavo.trolleys.R.string.description))
        findViewById<AppCompatButton>(R.id.sendBTN).text =
            LabelUtils.getLabel(this, "send", getString(com.rentavo.trolleys.R.string.send))
    }

    private fun setData() {
        findViewById<AppCompatImageView>(R.id.image_back_arrow).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.sendBTN).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener(this)

        // The stored code gets a plus sign in front, so a stored "44" shows as "+44". The code is
        // never added to the phone value sent by callContactUsApi.
        findViewById<AppCompatTextView>(R.id.countryCodeTV).text =
            "+" + PreferenceHelper.getCountryCode()

        // Only a logged-in user gets name, email and number prefilled from preferences. The
        // description stays empty, with its cursor made visible.
        if (PreferenceHelper.isUserLogin()) {
            findViewById<AppCompatEditText>(R.id.nameET).setText(PreferenceHelper.getUserName())
            findViewById<AppCompatEditText>(R.id.emailET).setText(PreferenceHelper.getUserEmail())
            findViewById<AppCompatEditText>(R.id.mobileNumberET).setText(PreferenceHelper.getMobileNumber())
            findViewById<AppCompatEditText>(R.id.descriptionET).isCursorVisible = true
        }

        // The country code is only shown while the number field has focus or holds a number
        findViewById<AppCompatEditText>(R.id.mobileNumberET).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<AppCompatTextView>(R.id.countryCodeTV).visibility = View.VISIBLE
            } else {
                // On losing focus with an empty field, the code is hidden and the hint switches to
                // the mobileNumber_hint label. This is a different resource from the hint set in
                // setLabel, so the first hint seen can differ from later ones.
                if (!findViewById<AppCompatEditText>(R.id.mobileNumberET).text?.isNotEmpty()!!) {
                    findViewById<AppCompatTextView>(R.id.countryCodeTV).visibility = View.GONE
                    findViewById<AppCompatEditText>(R.id.mobileNumberET).hint = LabelUtils.getLabel(
                        this,
                        "mobile_number", getString
                            (com.rentavo.trolleys.R.string.mobileNumber_hint)
                    )
                }
            }
        }
        // With the code view neither clickable nor focusable, taps on it do not take focus away
        // from the number field.
        findViewById<AppCompatTextView>(R.id.countryCodeTV).isClickable = false
        findViewById<AppCompatTextView>(R.id.countryCodeTV).isFocusable = false
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            com.rentavo.trolleys.R.id.image_back_arrow -> {
                onBackPressed()
            }

            com.rentavo.trolleys.R.id.sendBTN -> {
                // isValidDetail reports success as an empty string; any other value is the first
                // error found, shown as a toast with no request sent.
                val errorMsg = isValidDetail()
                if (errorMsg.isEmpty()) {
                    callContactUsApi()
                } else {
                    Toast.makeText(this@ContactActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }

            // Retry only re-checks connectivity and switches between the form and the no-internet
            // view. It sends nothing, so the user must tap send again.
            com.rentavo.trolleys.R.id.retryTV -> {
                if (!Util.isNetworkConnected(this)) {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
                    findViewById<View>(R.id.noInternetView).visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE
                    findViewById<View>(R.id.noInternetView).visibility = View.GONE
                }
            }
        }
    }

    fun handleApi() {
        // Only element 0 of the delivered list is read. A code other than the four handled leaves
        // the screen unchanged.
        conatctUsViewModel.conatctUsLiveData.observe(this, Observer<ArrayList<ContactUsDataModel>> { contactUsModel ->
            // Response codes: -2 log out, -1 inactive account, 0 error message, 1 sent
            when (contactUsModel.get(0).code) {
                INVALID_TOKEN -> {
                    // An invalid token logs the user out at once with no message, unlike the
                    // inactive case below, which shows a toast first.
                    Util.logOut(this)
                }

                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(
                            this,
                            "your_account_is_inactive",
                            com.rentavo.trolleys.R.string.your_account_is_inactive
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)
                }

                SUCCESS -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "sent_successfully", com.rentavo.trolleys.R.string.sent_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The fields are cleared before the screen closes, so nothing typed stays
                    // visible during the exit.
                    findViewById<AppCompatEditText>(R.id.nameET).text?.clear()
                    findViewById<AppCompatEditText>(R.id.emailET).text?.clear()
                    findViewById<AppCompatEditText>(R.id.mobileNumberET).text?.clear()
                    findViewById<AppCompatEditText>(R.id.descriptionET).text?.clear()
                    finish()
                    onBackPressed()
                }

                FAILURE -> {
                    // On failure the message comes from the server reply, not from LabelUtils, and
                    // the form keeps its contents for another try.
                    Toast.makeText(this, contactUsModel[0].message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun callContactUsApi() {
        // The name and email are trimmed here, as validation checked them. The other values are
        // sent exactly as typed, although validation checked their trimmed form.
        val param: HashMap<String, Any> = HashMap()
        // The map keys are the request field names the view model passes on; renaming one changes
        // what the server receives.
        param["full_name"] =
            findViewById<AppCompatEditText>(R.id.nameET).text.toString().trim()
        param["email"] = findViewById<AppCompatEditText>(R.id.emailET).text.toString().trim()
        param["phone"] = findViewById<AppCompatEditText>(R.id.mobileNumberET).text.toString()
        param["message"] = findViewById<AppCompatEditText>(R.id.descriptionET).text.toString()
        // The result is not returned here; it arrives later through conatctUsLiveData, observed in
        // handleApi.
        conatctUsViewModel.callContactUsApi(param)

    }

    /**
     * Checks run in a fixed order and stop at the first failure. Name "  " with an empty email
     * gives only the name error, because trimming leaves the name empty.
     */
    private fun isValidDetail(): String {
        var errorMessage = ""
        if (findViewById<AppCompatEditText>(R.id.nameET).text.toString().trim().isEmpty()) {
            errorMessage = LabelUtils.getLabel(this, "please_enter_name", getString(com.rentavo.trolleys.R.string.name_can_not_blank))
        } else if (findViewById<AppCompatEditText>(R.id.emailET).text.toString().trim().isEmpty()) {
            errorMessage = LabelUtils.getLabel(this, "please_enter_email", getString(com.rentavo.trolleys.R.string.email_can_not_blank))
        } else if (!Validation.isEmailValid(findViewById<AppCompatEditText>(R.id.emailET).text.toString().trim())) {
            errorMessage =
                LabelUtils.getLabel(this, "please_enter_valid_email", getString(com.rentavo.trolleys.R.string.email_should_valid))
        } else if (findViewById<AppCompatEditText>(R.id.mobileNumberET).text.toString()
                .trim().isEmpty()
        ) {
            errorMessage = LabelUtils.getLabel(
                this,
                "please_enter_mobile_number",
                getString(com.rentavo.trolleys.R.string.phone_can_not_blank)
            )
        } else if (findViewById<AppCompatEditText>(R.id.mobileNumberET).text.toString()
                .trim().length < 10
        ) {
            errorMessage =
                LabelUtils.getLabel(this, "please_enter_valid_mobile", getString(com.rentavo.trolleys.R.string.phone_should_valid))
        } else if (findViewById<AppCompatEditText>(R.id.descriptionET).text.toString()
                .trim().isEmpty()
        ) {
            // The description only has to hold some non-space text, with no length limit checked.
            errorMessage = LabelUtils.getLabel(this, "please_enter_des", getString(com.rentavo.trolleys.R.string.description_can_not_blank))
        }
        return errorMessage
    }
}
