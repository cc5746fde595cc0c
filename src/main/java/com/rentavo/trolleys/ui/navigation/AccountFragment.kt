/*
 * Shows an account screen whose rows depend on whether PreferenceHelper reports a logged-in user,
 * and sends taps on those rows to other activities. onViewCreated sets the order: it colours the
 * host window's status bar, then setUpView picks which views show, setLable fills texts from
 * LabelUtils, setData fills name and email and registers this fragment as the one click listener,
 * and handleAPI starts observing logout results. Sign-out goes through a confirmation dialog to
 * callLogoutApi, which passes the user id and token to LogoutViewModel. The result arrives on
 * logOutLiveData, and each code handled there ends in Util.logOut.
 */
package com.rentavo.trolleys.ui.navigation

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.AddressListActivity
import com.rentavo.trolleys.ui.activity.ContactActivity
import com.rentavo.trolleys.ui.activity.MyEarningActivity
import com.rentavo.trolleys.ui.activity.MyOrderActivity
import com.rentavo.trolleys.ui.activity.MyProfileActivity
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.authentication.RegistrationActivity
import com.rentavo.trolleys.ui.cms.AboutUsActivity
import com.rentavo.trolleys.ui.cms.PrivacyPolicyActivity
import com.rentavo.trolleys.ui.cms.ReturnAndRefundActivity
import com.rentavo.trolleys.ui.cms.TermConditionActivity
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.LogoutViewModel
import com.rentavo.trolleys.util.ACCOUNT_TYPE_ENUM_CONTAINER
import com.rentavo.trolleys.util.ADDRESS_ENUM_CONTAINER
import com.rentavo.trolleys.util.HIDESHOW_CURRENTLOCATION_TAB_CONTAINER
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.AccountTypeEnum
import com.rentavo.trolleys.util.enum_.DefaultAddressEnum
import com.rentavo.trolleys.util.enum_.HideShowCurrentLocationTabEnum
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.rentavo.trolleys.util.extension.toast
import com.rentavo.trolleys.util.extension.visible

/**
 * Implements View.OnClickListener itself, so every clickable row shares onClick, which branches on
 * the tapped view's id.
 */
class AccountFragment : Fragment(), View.OnClickListener {

    /**
     * The view model is read while a view exists, because its factory calls requireView(); the
     * first access is handleAPI in onViewCreated. It receives mainCL and noInternetView, the same
     * pair that retryTV swaps.
     */
    private val logOutViewModel: LogoutViewModel get() {
        val factory = BaseViewModelFactory {
            LogoutViewModel(
                requireContext(),
                requireView().findViewById<ConstraintLayout>(R.id.mainCL),
                requireView().findViewById<View>(R.id.noInternetView)
            )
        }
        // Scoped to this fragment, and the factory lambda runs only when the store holds none
        // yet; onDestroyView clears the store, so a view created again gets a view model of its own.
        return ViewModelProvider(this, factory)[LogoutViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The view model holds this view's layouts, so it goes with the view: a view created again
     * gets one of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModelStore.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These changes go to the host activity's window, not to this fragment's view, so they
        // outlast this fragment's view.
        requireActivity().window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Context.getColor(int) and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR both need API 23, so older
            // devices keep the window's existing bar colour and icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                statusBarColor = requireActivity().getColor(R.color.purple)
                // Light status bar icons on the purple bar
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        // All four calls look views up with requireView, which already returns the view passed in
        // here. handleAPI is the first access to logOutViewModel, so the observer is in place
        // before a sign-out tap can start the call.
        setUpView()
        setLable()
        setData()
        handleAPI()
    }

    private fun setUpView() {
        // Visibility is decided only here, once per created view. onResume refreshes the name and
        // email texts but does not redo this split. Logged in, the profile, order, earning,
        // address and sign-out views show and signInTV and signUpTV are gone; logged out, it is
        // the exact reverse.
        if (PreferenceHelper.isUserLogin()) {
            requireView().findViewById<AppCompatTextView>(R.id.userNameTV).visible()
            requireView().findViewById<AppCompatTextView>(R.id.userEmailTV).visible()
            requireView().findViewById<ConstraintLayout>(R.id.myORderCL).visible()
            requireView().findViewById<ConstraintLayout>(R.id.myEarningcL).visible()
            requireView().findViewById<AppCompatTextView>(R.id.myProfileTV).visible()
            requireView().findViewById<View>(R.id.myProfileView).visible()
            requireView().findViewById<AppCompatTextView>(R.id.deliveryAddressTV).visible()
            requireView().findViewById<View>(R.id.deliveryAddress_view).visible()
            requireView().findViewById<AppCompatButton>(R.id.signOutBTN).visible()
            requireView().findViewById<AppCompatTextView>(R.id.signInTV).gone()
            requireView().findViewById<AppCompatTextView>(R.id.signUpTV).gone()
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.userNameTV).gone()
            requireView().findViewById<AppCompatTextView>(R.id.userEmailTV).gone()
            requireView().findViewById<ConstraintLayout>(R.id.myORderCL).gone()
            requireView().findViewById<ConstraintLayout>(R.id.myEarningcL).gone()
            requireView().findViewById<AppCompatTextView>(R.id.myProfileTV).gone()
            requireView().findViewById<View>(R.id.myProfileView).gone()
            requireView().findViewById<AppCompatTextView>(R.id.deliveryAddressTV).gone()
            requireView().findViewById<View>(R.id.deliveryAddress_view).gone()
            requireView().findViewById<AppCompatButton>(R.id.signOutBTN).gone()
            requireView().findViewById<AppCompatTextView>(R.id.signInTV).visible()
            requireView().findViewById<AppCompatTextView>(R.id.signUpTV).visible()
        }
    }

    private fun setData() {
        // The same two texts are set again in onResume, which runs after onViewCreated, so on
        // first display they are written twice.
        requireView().findViewById<AppCompatTextView>(R.id.userNameTV).text =
            PreferenceHelper.userName
        requireView().findViewById<AppCompatTextView>(R.id.userEmailTV).text =
            PreferenceHelper.userEmail

        // Listeners are set on the member-only views even when setUpView has hidden them. A gone
        // view takes no taps, so only the visible set can reach onClick.
        requireView().findViewById<AppCompatTextView>(R.id.myProfileTV).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.myORderCL).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.myEarningcL).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.deliveryAddressTV)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.aboutUsTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.privacyPolicyTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.termsAndConditionTV)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.signOutBTN).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.signInTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.signUpTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.contactUsTV).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.refundAndReturnTV)
            .setOnClickListener(this)
        // retryTV is the one registered view that sits in the no-internet layout rather than in
        // the account rows.
        requireView().findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener(this)
    }

    private fun setLable() {
        // retryTV passes the string resource id R.string.retry as its fallback, while every other
        // call here passes a string already resolved with getString.
        requireView().findViewById<AppCompatTextView>(R.id.retryTV).text =
            LabelUtils.getLabel(requireContext(), "retry", R.string.retry)
        requireView().findViewById<AppCompatTextView>(R.id.accountTV).text = LabelUtils.getLabel(
            requireContext(), "account", getString(R.string.account)
        )
        requireView().findViewById<AppCompatTextView>(R.id.signInTV).text = LabelUtils.getLabel(
            requireContext(), "sign_in", getString(R.string.signIn)
        )
        requireView().findViewById<AppCompatTextView>(R.id.signUpTV).text = LabelUtils.getLabel(
            requireContext(), "sign_up", getString(R.string.signup)
        )
        requireView().findViewById<AppCompatTextView>(R.id.aboutUsTV).text = LabelUtils.getLabel(
            requireContext(), "about_us", getString(R.string.aboutUs)
        )
        requireView().findViewById<AppCompatTextView>(R.id.privacyPolicyTV).text =
            LabelUtils.getLabel(
                requireContext(), "privacy_policy", getString(R.string.privacy_policy)
            )
        requireView().findViewById<AppCompatTextView>(R.id.termsAndConditionTV).text =
            LabelUtils.getLabel(
                requireContext(), "term_condition", getString(R.string.term_condition)
            )
        requireView().findViewById<AppCompatTextView>(R.id.refundAndReturnTV).text =
            LabelUtils.getLabel(
                requireContext(), "refund_return", getString(R.string.refund_return)
            )
        requireView().findViewById<AppCompatTextView>(R.id.contactUsTV).text = LabelUtils.getLabel(
            requireContext(), "contact_us", getString(R.string.contactUs)
        )

        requireView().findViewById<AppCompatTextView>(R.id.myOrdersTV).text = LabelUtils.getLabel(
            requireContext(), "my_orders", getString(R.string.myOrders)
        )
        requireView().findViewById<AppCompatTextView>(R.id.myEarningsTV).text = LabelUtils.getLabel(
            requireContext(), "my_earnings", getString(R.string.myEarnings)
        )
        requireView().findViewById<AppCompatTextView>(R.id.myProfileTV).text = LabelUtils.getLabel(
            requireContext(), "my_profile", getString(R.string.myProfile)
        )
        requireView().findViewById<AppCompatTextView>(R.id.deliveryAddressTV).text =
            LabelUtils.getLabel(
                requireContext(), "my_address", getString(R.string.myAddress)
            )
        requireView().findViewById<AppCompatButton>(R.id.signOutBTN).text = LabelUtils.getLabel(
            requireContext(), "sign_out", getString(R.string.signOut)
        )

    }

    override fun onClick(view: View?) {
        // The !! means a null view throws NullPointerException. Ids not listed below fall through
        // the when and do nothing.
        when (view!!.id) {
            R.id.signInTV -> {
                // The block given to openActivity adds serializable extras. Sign-in and sign-up
                // both pass AccountTypeEnum.ACCOUNT_TYPE under ACCOUNT_TYPE_ENUM_CONTAINER.
                requireContext().openActivity(LoginActivity::class.java) {
                    putSerializable(ACCOUNT_TYPE_ENUM_CONTAINER, AccountTypeEnum.ACCOUNT_TYPE)
                }
            }

            R.id.signUpTV -> {
                requireContext().openActivity(RegistrationActivity::class.java) {
                    putSerializable(ACCOUNT_TYPE_ENUM_CONTAINER, AccountTypeEnum.ACCOUNT_TYPE)
                }
            }

            // Nothing is sent from here. The logout request only starts from the dialog's positive
            // button.
            R.id.signOutBTN -> {
                showLogoutDialog()
            }

            R.id.retryTV -> {
                // This only swaps the two layouts by the current connection state and makes no
                // request. Offline, mainCL becomes GONE and noInternetView VISIBLE; once
                // connected, a tap restores mainCL and hides noInternetView.
                if (!Util.isNetworkConnected(requireContext())) {
                    requireView().findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
                    requireView().findViewById<View>(R.id.noInternetView).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.mainCL).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.noInternetView).visibility = View.GONE
                }
            }

            R.id.myORderCL -> {
                requireContext().openActivity(MyOrderActivity::class.java)
            }

            R.id.myEarningcL -> {
                requireContext().openActivity(MyEarningActivity::class.java)
            }

            R.id.termsAndConditionTV -> {
                requireContext().openActivity(TermConditionActivity::class.java)
            }

            R.id.myProfileTV -> {
                requireContext().openActivity(MyProfileActivity::class.java)
            }

            R.id.deliveryAddressTV -> {
                // Two extras go to AddressListActivity: DefaultAddressEnum.ANY_PAGE under
                // ADDRESS_ENUM_CONTAINER and HideShowCurrentLocationTabEnum.FROM_ACCOUNT_FRAGMENT
                // under HIDESHOW_CURRENTLOCATION_TAB_CONTAINER.
                requireContext().openActivity(AddressListActivity::class.java) {
                    putSerializable(ADDRESS_ENUM_CONTAINER, DefaultAddressEnum.ANY_PAGE)
                    putSerializable(
                        HIDESHOW_CURRENTLOCATION_TAB_CONTAINER,
                        HideShowCurrentLocationTabEnum.FROM_ACCOUNT_FRAGMENT
                    )
                }
            }

            R.id.aboutUsTV -> {
                requireContext().openActivity(AboutUsActivity::class.java)
            }

            R.id.privacyPolicyTV -> {
                requireContext().openActivity(PrivacyPolicyActivity::class.java)
            }

            R.id.contactUsTV -> {
                requireContext().openActivity(ContactActivity::class.java)
            }

            R.id.refundAndReturnTV -> {
                requireContext().openActivity(ReturnAndRefundActivity::class.java)
            }
        }
    }

    private fun handleAPI() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // view created again does not gather a second observer.
        logOutViewModel.logOutLiveData.observe(viewLifecycleOwner) {
            // Only the first element's code is read, so each emitted list must hold at least one
            // entry. Codes other than the three below are ignored, and the user stays logged in.
            when (it[0].code) {

                INVALID_TOKEN -> {
                    // An invalid token logs out without a toast, while the two cases below show a
                    // label first and then call Util.logOut.
                    Util.logOut(requireContext())
                }

                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            requireContext(),
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(requireContext())
                }

                // Success and inactive differ only in the toast text. Both then run the same
                // Util.logOut.
                SUCCESS -> {
                    toast(
                        LabelUtils.getLabel(
                            requireContext(),
                            "you_have_successfully_logout",
                            R.string.you_have_successfully_logout
                        )
                    )
                    Util.logOut(requireContext())
                }
            }
        }
    }

    /**
     * Public, and it reads logOutViewModel, whose factory needs requireView. Calling it before
     * onViewCreated or after onDestroyView throws IllegalStateException.
     */
    fun callLogoutApi() {
        // The logout body is built from user_id and token read straight from PreferenceHelper.
        val params = HashMap<String, Any>()
        // Values go in exactly as PreferenceHelper returns them. The map is typed String to Any,
        // so nothing here converts or checks them before LogoutViewModel receives them.
        params["user_id"] = PreferenceHelper.userID
        params["token"] = PreferenceHelper.userToken
        logOutViewModel.callLogoutApi(params)
    }

    override fun onResume() {
        super.onResume()
        // Rereads name and email each time the fragment resumes, so values PreferenceHelper holds
        // on returning from an activity opened here show without recreating the view.
        requireView().findViewById<AppCompatTextView>(R.id.userNameTV).text =
            PreferenceHelper.userName
        requireView().findViewById<AppCompatTextView>(R.id.userEmailTV).text =
            PreferenceHelper.userEmail
    }

    private fun showLogoutDialog() {
        // The dialog is built on the activity. Its title comes from R.string.app_name directly,
        // while the message and both button texts come from LabelUtils with string-resource
        // fallbacks.
        requireActivity().showAlertDialog {
            setTitle(R.string.app_name)
            setMessage(
                LabelUtils.getLabel(
                    requireActivity(),
                    "are_you_sure_to_signout",
                    R.string.are_you_sure_to_signout
                )
            )
            positiveButton(
                LabelUtils.getLabel(
                    requireActivity(), "yes", R.string.yes
                )
            ) {
                // Only this button sends the logout request. The response is handled by the
                // observer set up in handleAPI.
                callLogoutApi()
            }
            // The empty block adds no action of its own, so choosing no sends nothing and leaves
            // the login state as it was.
            negativeButton(
                LabelUtils.getLabel(
                    requireActivity(), "no", R.string.no
                )
            ) {
            }
        }
    }
}
