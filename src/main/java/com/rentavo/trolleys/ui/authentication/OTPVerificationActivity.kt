/*
 * Drives the screen where a user enters the SMS code sent to their phone. main() finds the code
 * field, sets localized labels, starts a five-minute countdown and attaches observers to the view
 * model's two LiveData streams. Taps on verify or resend build a parameter map from stored
 * preferences and hand it to the view model. Its answers arrive through the observers, which read
 * the first entry's code. A successful verify stores the token and login flag and opens the
 * address screen, and a successful resend clears the entry and restarts the countdown.
 */
package com.rentavo.trolleys.ui.authentication

import android.os.CountDownTimer
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_IS_LOGIN
import com.rentavo.trolleys.preference.PREF_USER_TOKEN
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.BaseActivity
import com.rentavo.trolleys.ui.activity.DeliveryAddressActivity
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.OtpVerifyViewModel
import com.rentavo.trolleys.util.ADDRESSLIST_ENUM_CONTAINER
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_OTP
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.KEY_MOBILE_NUMBER
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.toast

import `in`.aabhasjindal.otptextview.OtpTextView

import kotlinx.android.synthetic.main.activity_o_t_p_verification.*

import java.util.HashMap
import java.util.concurrent.TimeUnit

class OTPVerificationActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned first in main(). The timer callbacks and click handling read it, and because it is
     * lateinit, any earlier use throws.
     */
    lateinit var otp_view: OtpTextView
    /**
     * Holds the running countdown so onDestroy can cancel it. startTimer overwrites it on each
     * restart.
     */
    private var timer: CountDownTimer? = null

    /**
     * Built on first access, which is the observe calls in handleApi. The factory lambda runs only
     * when the provider has no stored instance for this activity, and it passes the activity plus
     * the main layout and the no-internet view.
     */
    private val otpVerifyViewModel: OtpVerifyViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            OtpVerifyViewModel(
                    this,
                    findViewById(R.id.mainCL),
                    findViewById(R.id.noInternetView)
            )
        }).get(OtpVerifyViewModel::class.java)
    }

    override fun main() {
        // Must come first, because setData registers a click listener on this field and starts the
        // timer that clears it.
        otp_view = findViewById(R.id.otp_view)

        setLable()
        setData()
        handleApi()
    }

    private fun setData() {
        startTimer()

        image_back_arrow.setOnClickListener(this)
        otp_view.setOnClickListener(this)
        verifyBTN.setOnClickListener(this)
        resendCodeTV.setOnClickListener(this)
        // The code is not filled in here: the user types the one the text message brings.

        if (intent.hasExtra(KEY_MOBILE_NUMBER)) {
            val mobileNumber = intent.getStringExtra(KEY_MOBILE_NUMBER)
            // Joins the stored country code and the number from the intent, so code 44 and
            // 7700900123 show as +44 7700900123. Without the extra, the text stays as laid out.
            mobileNumberTV.text = "+" + PreferenceHelper.getCountryCode() + " " + mobileNumber
        }
    }

    private fun setLable() {
        sentYouSMSTV.text = LabelUtils.getLabel(
                this,
                "we_have_sent_you_an_sms_with_a_code_to_the_number",
                R.string.sms_with_code
        )

        otpVerifyTV.text = LabelUtils.getLabel(
                this,
                "otp_verification",
                R.string.otp_verification
        )

        expiringInTimeTV.text = LabelUtils.getLabel(
                this,
                "expiring_in",
                R.string.expiring_in
        )

        verifyBTN.text = LabelUtils.getLabel(
                this,
                "verify",
                R.string.verify
        )

        resendCodeTV.text = LabelUtils.getLabel(
                this,
                "re_send_code",
                R.string.resend_code
        )
    }

    private fun startTimer() {
        // Five-minute OTP expiry countdown, updated every 100 milliseconds
        timer = object : CountDownTimer(300000, 100) {

            // Runs about every 100 ms and reapplies the verify state each time. After a resend
            // restarts the timer, the first tick hides the resend link again.
            override fun onTick(millisUntilFinished: Long) {
                verifyBTN.visibility = View.VISIBLE
                expiringInTimeTV.visibility = View.VISIBLE
                image_back_arrow.visibility = View.INVISIBLE

                resendCodeTV.visibility = View.GONE
                // Minutes come from whole milliseconds and seconds are the remainder. For example,
                // 125400 ms gives 2 minutes and 125 − 120 = 5 seconds, shown as 02 : 05.
                expiringInTimeTV.text = LabelUtils.getLabel(
                        this@OTPVerificationActivity,
                        "expiring_in",
                        R.string.expiring_in
                ) + " " + String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(
                                        millisUntilFinished
                                )
                        )
                )
            }

            override fun onFinish() {
                // OTP expired: offer resending the code
                resendCodeTV.visibility = View.VISIBLE
                image_back_arrow.visibility = View.INVISIBLE

                expiringInTimeTV.visibility = View.INVISIBLE
                verifyBTN.visibility = View.GONE
                // Wipes any partly typed code from the expired round, while the hidden verify
                // button keeps it from being submitted.
                otp_view.setOTP("")
            }
        }.start()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.verifyBTN -> {
                // Any non-empty entry is sent, and the digit count is not checked here. A wrong
                // code comes back as INVALID_OTP in handleApi.
                if (otp_view.otp.toString().length > 0) {
                    callOtpVerifyApi();
                } else {
                    toast(
                            LabelUtils.getLabel(
                                    this@OTPVerificationActivity,
                                    "please_enter_otp",
                                    R.string.please_enter_otp
                            )
                    )
                }
            }
            R.id.resendCodeTV -> {
                callReSendOtpApi()
            }
            R.id.image_back_arrow -> {
                // Routes to onBackPressed, which is overridden to do nothing. Both timer states
                // also keep this arrow invisible.
                onBackPressed()
            }
        }
    }

    private fun callOtpVerifyApi() {
        val params = HashMap<String, Any>()
        // Identifies the user by the stored user ID, not by the number shown from the intent.
        params.put("user_id", PreferenceHelper.getUserID())
        params.put("otp", otp_view.otp.toString())

        otpVerifyViewModel.callOtpVerify(params)
    }

    private fun callReSendOtpApi() {
        val params = HashMap<String, Any>()
        params.put("user_id", PreferenceHelper.getUserID())
        // Resend uses the mobile number stored in preferences rather than the intent extra.
        params.put("mobile_number", PreferenceHelper.getMobileNumber())

        otpVerifyViewModel.callResendOtp(params)
    }

    private fun handleApi() {
        // Only the first element of the response list is read. Codes other than the four listed
        // are ignored.
        otpVerifyViewModel.otpLiveData.observe(this, Observer { otpVerifyModel ->
            when (otpVerifyModel[0].code) {
                SUCCESS -> {
                    // The token and login flag are both written before the address screen is
                    // opened.
                    PreferenceHelper.set(MyApp.preflogin,
                            PREF_USER_TOKEN,
                            otpVerifyModel[0].data[0].token
                    )
                    PreferenceHelper.set(MyApp.preflogin,
                            PREF_IS_LOGIN,
                            true
                    )

                    // Tells the address screen, through the serializable extra, to list addresses
                    // of any type.
                    openActivity(DeliveryAddressActivity::class.java) {
                        putSerializable(
                                ADDRESSLIST_ENUM_CONTAINER,
                                AddressListEnum.ANY_TYPE
                        )
                    }
                }
                FAILURE -> {
                    toast(otpVerifyModel[0].message)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                INVALID_OTP -> {
                    toast(otpVerifyModel[0].message)
                }
            }
        })

        // Unlike the verify observer, this one does not handle INVALID_OTP, so such a reply shows
        // nothing.
        otpVerifyViewModel.resendOtpLiveData.observe(this, Observer { otpVerifyModel ->
            when (otpVerifyModel[0].code) {
                SUCCESS -> {
                    otp_view.setOTP("")
                    // Replaces the timer field with a fresh five-minute countdown. Its first tick
                    // brings back the verify button and hides the resend link.
                    startTimer()
                }
                FAILURE -> {
                    toast(otpVerifyModel[0].message)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
            }
        })
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_o_t_p_verification
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onDestroy() {
        // Cancelled before super so no further tick or finish callback runs against the destroyed
        // screen's views.
        timer?.cancel()
        super.onDestroy()
    }
}
