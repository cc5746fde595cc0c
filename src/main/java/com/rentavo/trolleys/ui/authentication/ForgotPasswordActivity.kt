/*
 * Lets a user request a password reset by email. The screen first fills its texts from labels,
 * falling back to string resources. It then wires the back and send taps and starts observing the
 * view model's result. A send tap checks the email field and, if valid, passes the trimmed address
 * to the view model. The observed result decides the outcome: a toast and a move to login, a
 * logout, or the server's message.
 */
package com.rentavo.trolleys.ui.authentication

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.activity.BaseActivity
import com.rentavo.trolleys.ui.datamodel.ForgetPasswordModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.ForgetPasswordViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.toast
import java.util.ArrayList
import java.util.HashMap

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built lazily on first use, after the layout is set; the factory gives the view model this
     * activity, the root layout and the no-internet view, and ViewModelProvider returns the
     * existing instance for this activity if one exists.
     */
    private val forgetPasswordViewModel: ForgetPasswordViewModel by lazy {
        ViewModelProvider(
                this,
                BaseViewModelFactory { ForgetPasswordViewModel(this, findViewById<ConstraintLayout>(R.id.mainCL), findViewById(R.id.noInternetView)) }
        ).get(ForgetPasswordViewModel::class.java)
    }

    override fun getLayoutResourceId() = R.layout.activity_forgot_password

    /**
     * Observation starts in the same call that enables the send button, so a result posted after a
     * tap has an observer.
     */
    override fun main() {
        setLabel()
        setData()
        handleApi()
    }

    private fun setData() {
        findViewById<AppCompatImageView>(R.id.image_back_arrow).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.sendBTN).setOnClickListener(this)
    }

    private fun setLabel() {
        findViewById<AppCompatTextView>(R.id.forgetPasswordTV).text = LabelUtils.getLabel(this, "forgot_password", getString(R.string.forgot_password))
        findViewById<AppCompatTextView>(R.id.needHelpResetting).text = LabelUtils.getLabel(this, "need_help_resetting_password", getString(R.string.needHelpResetting))
        // Joins two labels, so the colon after the email caption comes from its own key.
        findViewById<AppCompatTextView>(R.id.emailTV).text = LabelUtils.getLabel(this, "email", getString(R.string.email)) + LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        findViewById<AppCompatButton>(R.id.sendBTN).text = LabelUtils.getLabel(this, "send", getString(R.string.send))
    }

    /**
     * Returns an empty string when the email is acceptable, otherwise the first message that
     * applies: an empty field is reported before a malformed one, so Validation only sees
     * non-empty text.
     */
    private fun isValidDetail(): String {
        var errorMsg = ""
        when {
            findViewById<AppCompatEditText>(R.id.emailET).text.toString().isEmpty() -> errorMsg = LabelUtils.getLabel(this, "please_enter_email", getString(R.string.email_can_not_blank))
            !Validation.isEmailValid(findViewById<AppCompatEditText>(R.id.emailET).text.toString()) -> errorMsg = LabelUtils.getLabel(this, "please_enter_valid_email", getString(R.string.email_should_valid))
        }
        return errorMsg
    }

    // EVENTS
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.image_back_arrow -> onBackPressed()
            R.id.sendBTN -> {
                val validDetail = isValidDetail()
                // An empty message means valid; any other text is shown as a toast and no request
                // is made.
                if (validDetail.isEmpty())
                    callForgetPasswordApi()
                else
                    toast(validDetail)
            }
        }
    }

    private fun callForgetPasswordApi() {
        val map = HashMap<String, Any>()
        // The address is trimmed before it is sent under the "email" key.
        map["email"] = findViewById<AppCompatEditText>(R.id.emailET).text.toString().trim()
        forgetPasswordViewModel.callForgetPasswordApi(map)
    }

    private fun handleApi() {
        forgetPasswordViewModel.forgetpasswordLiveData.observe(this, Observer<ArrayList<ForgetPasswordModel>> {
            // Only the first model in the list decides the outcome; codes not matched below get no
            // reaction.
            when (it[0].code) {
                SUCCESS -> {
                    toast(LabelUtils.getLabel(this, "request_sent_successfully_please_check_your_registered_email", R.string.request_sent_successfully_please_check_your_registered_email))
                    openActivity(LoginActivity::class.java)
                }
                USER_INACTIVE -> {
                    toast(LabelUtils.getLabel(this, "your_account_is_inactive", R.string.your_account_is_inactive))
                    // An inactive account shows its message before logging out, while an invalid
                    // token logs out without a message.
                    Util.logOut(this)
                }
                INVALID_TOKEN -> Util.logOut(this)
                -5 -> toast(it[0].message)
                FAILURE -> toast(it[0].message)
            }
        })
    }
}
