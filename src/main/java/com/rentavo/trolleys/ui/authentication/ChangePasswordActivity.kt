/*
 * Shows a change-password form, checks it on the device, and sends the current and new password
 * through ChangePasswordViewModel. Startup sets the labels and hints, attaches the click and touch
 * listeners, then subscribes to the view model's LiveData. Pressing save runs isValidDetail, and
 * only an empty result lets callChangePassword build the request. The reply comes back through the
 * observer in handleApi, which shows a toast, logs out or opens the login screen depending on the
 * returned code.
 */
package com.rentavo.trolleys.ui.authentication

import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.activity.BaseActivity
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.ChangePasswordViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.toast
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {

    // Built lazily, on first access, from this activity and the mainCL and noInternetView views.
    // Going through ViewModelProvider means the same instance is returned to this activity's store
    // rather than being rebuilt on each access.
    private val changePasswordViewModel: ChangePasswordViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            ChangePasswordViewModel(this@ChangePasswordActivity, mainCL, noInternetView)
        }).get(ChangePasswordViewModel::class.java)
    }

    // Labels come first, then the listeners, then the subscription, so replies from
    // callChangePassword have an observer to reach.
    override fun main() {
        setLabel()
        setData()
        handleApi()
    }

    private fun setData() {
        saveBTN.setOnClickListener(this)
        retryTV.setOnClickListener(this)
        image_back_arrow.setOnClickListener(this)
        // The three password fields share one touch handler, and onTouch tells them apart by view
        // id.
        oldPasswordET.setOnTouchListener(this)
        newPasswordET.setOnTouchListener(this)
        confirmPasswordET.setOnTouchListener(this)
    }

    private fun setLabel() {
        setTitleBar()
        retryTV.text = LabelUtils.getLabel(
            this,
            "retry",
            R.string.retry
        )
        // The colon is added to the field captions but not to the hints, so a caption reads
        // "<label><colon>" while the hint is the label alone.
        val colonStr =
            LabelUtils.getLabel(this, "colon", R.string.colon)
        oldPasswordTV.text =
            LabelUtils.getLabel(
                this,
                "current_password",
                R.string.currentPassword
            ) + colonStr

        oldPasswordET.hint =
            LabelUtils.getLabel(
                this,
                "current_password",
                R.string.currentPassword
            )

        newPasswordTV.text =
            LabelUtils.getLabel(
                this,
                "new_password",
                R.string.new_password
            ) + colonStr

        newPasswordET.hint =
            LabelUtils.getLabel(
                this,
                "new_password",
                R.string.new_password
            )

        confirmPasswordTV.text =
            LabelUtils.getLabel(
                this,
                "confirm_password",
                R.string.confirm_password
            ) + colonStr

        confirmPasswordET.hint =
            LabelUtils.getLabel(
                this,
                "confirm_password",
                R.string.confirm_password
            )

        saveBTN.text =
            LabelUtils.getLabel(this, "save", R.string.save)
    }

    private fun setTitleBar() {
        titleTV.visibility = View.VISIBLE
        titleTV.text = LabelUtils.getLabel(
            this,
            "change_password",
            getString(R.string.change_password)
        )
    }

    // Returns the first failing check's message in field order, or an empty string when everything
    // passes. For example, with the current field filled, new "abc" and confirm "abd", the
    // mismatch message comes back. Only new and confirm are compared with each other; the new
    // password is never compared with the current one.
    private fun isValidDetail(): String {
        return if (oldPasswordET.text.toString().isEmpty()) {
            LabelUtils.getLabel(
                this,
                "please_enter_current_password",
                getString(R.string.current_pw_can_not_blank)
            )
        } else if (newPasswordET.text.toString().isEmpty()) {
            LabelUtils.getLabel(
                this,
                "please_enter_new_password",
                getString(R.string.new_pw_can_not_blank)
            )
        } else if (confirmPasswordET.text.toString().isEmpty()) {
            LabelUtils.getLabel(
                this,
                "please_enter_confirm_password",
                getString(R.string.confirm_pw_can_not_blank)
            )
        } else if (newPasswordET.text.toString() != confirmPasswordET.text.toString()) {
            LabelUtils.getLabel(
                this,
                "confirm_password_not_match",
                getString(R.string.confirm_pw_can_not_match)
            )
        } else ""
    }

    // A null view gives a null id, which matches no branch, so nothing happens.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.saveBTN -> {
                val errorMsg = isValidDetail()
                // An empty message is the signal that the form is valid.
                if (errorMsg.isEmpty()) {
                    callChangePassword()
                } else {
                    toast(errorMsg)
                }
            }

            R.id.image_back_arrow -> {
                finish()
            }
        }
    }

    // Returning false leaves the event unconsumed, so each field still gets its normal touch
    // handling after the password transform runs. A null view throws here.
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (v!!.id) {
            R.id.confirmPasswordET -> {
                Validation.TansformPassword(event, confirmPasswordET)
            }

            R.id.newPasswordET -> {
                Validation.TansformPassword(event, newPasswordET)
            }

            R.id.oldPasswordET -> {
                Validation.TansformPassword(event, oldPasswordET)
            }
        }
        return false
    }

    fun handleApi() {
        // The observer is bound to this activity's lifecycle. Only the first element of the list
        // is read, so each emitted list must hold at least one entry.
        changePasswordViewModel.changePasswordLiveData.observe(this, Observer { list ->
            // Response codes: 0 error, -2 session ended, 1 success, -1 account inactive
            when (list[0].code) {
                FAILURE -> {
                    toast(list[0].message)
                }

                INVALID_TOKEN -> {
                    // An ended session and an inactive account both end in Util.logOut; only the
                    // inactive case shows a toast first.
                    Util.logOut(this@ChangePasswordActivity)
                }

                SUCCESS -> {
                    toast(
                        LabelUtils.getLabel(
                            this@ChangePasswordActivity,
                            "password_change_successfully",
                            R.string.password_change_successfully
                        )
                    )
                    openActivity(LoginActivity::class.java)
                }

                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            this@ChangePasswordActivity,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(this@ChangePasswordActivity)
                }
            }
        })
    }

    fun callChangePassword() {
        // The confirm field is not sent, because its match with the new password was already
        // checked locally. The map keys are the parameter names handed to the view model.
        val hashMap = HashMap<String, String>()
        hashMap["old_password"] = oldPasswordET.text.toString()
        hashMap["new_password"] = newPasswordET.text.toString()
        changePasswordViewModel.callChangePassword(hashMap)
    }

    // Supplies the layout whose views the synthetic import binds, such as saveBTN and the three
    // password fields.
    override fun getLayoutResourceId() = R.layout.activity_change_password


}
