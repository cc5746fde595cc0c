/*
 * Runs the sign-up screen. It collects name, email, mobile number, password and an optional
 * profile picture, checks them locally, and sends them as a multipart request through
 * RegisterViewModel. On start it asks CmsViewModel for CMS content, and that title and body later
 * fill the policy-and-terms dialog that ticking the checkbox opens. Picture selection goes from a
 * permission check to a gallery-or-camera chooser and back through onActivityResult, which stores
 * the URI, file path and generated file name that sign-up reads. One observer handles the register
 * reply: success saves the returned user to preferences and opens OTP verification, while known
 * error codes show toasts, log out or offer to go to login.
 */
package com.rentavo.trolleys.ui.authentication

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.example.demomvvm.network.ApiClient
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PREF_IS_LOGIN
import com.rentavo.trolleys.preference.PREF_IS_VERIFIED
import com.rentavo.trolleys.preference.PREF_MOBILENUMBER
import com.rentavo.trolleys.preference.PREF_OTP
import com.rentavo.trolleys.preference.PREF_PROFILE_IMAGE
import com.rentavo.trolleys.preference.PREF_USER_EMAIL
import com.rentavo.trolleys.preference.PREF_USER_ID
import com.rentavo.trolleys.preference.PREF_USER_NAME
import com.rentavo.trolleys.preference.PREF_USER_TOKEN
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.BaseActivity
import com.rentavo.trolleys.ui.activity.SelectLocationActivity
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CmsViewModel
import com.rentavo.trolleys.ui.viewmodel.RegisterViewModel
import com.rentavo.trolleys.util.ACCOUNT_SUCCESSFULL_CREATED
import com.rentavo.trolleys.util.ACCOUNT_TYPE_ENUM_CONTAINER
import com.rentavo.trolleys.util.EMAIL_EXISTS
import com.rentavo.trolleys.util.GALLERY_PICKER_CODE
import com.rentavo.trolleys.util.IMAGE_CAPTURE_CODE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.KEY_COUNTRYCODE
import com.rentavo.trolleys.util.KEY_MOBILE_NUMBER
import com.rentavo.trolleys.util.MOBILE_NUMBER_EXISTS
import com.rentavo.trolleys.util.OTP
import com.rentavo.trolleys.util.PermissionUtils
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation
import com.rentavo.trolleys.util.enum_.AccountTypeEnum
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.openActivityAndFinish
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.zhihu.matisse.Matisse

import kotlinx.android.synthetic.main.activity_registration.*
import kotlinx.android.synthetic.main.dialog_policy_term.agreeButton
import kotlinx.android.synthetic.main.dialog_policy_term.image_back_arrow
import kotlinx.android.synthetic.main.dialog_policy_term.termsconditionWV
import kotlinx.android.synthetic.main.dialog_policy_term.titleTV

import okhttp3.RequestBody

/**
 * Serves as the touch listener for the password field and the click listener for each tappable
 * view wired in setData, dispatching on the view id.
 */
class RegistrationActivity : BaseActivity(), View.OnTouchListener, View.OnClickListener {

    /**
     * Created lazily, so the first access decides when it is built; the factory passes this
     * activity, registerCL and noInternetView to the constructor.
     */
    private val registerViewModel: RegisterViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            RegisterViewModel(
                this,
                registerCL,
                noInternetView
            )
        })[RegisterViewModel::class.java]
    }
    /**
     * Follows the same lazy pattern as registerViewModel and is first touched by callCmsApi.
     */
    private val cmsViewModel: CmsViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            CmsViewModel(
                this,
                registerCL,
                noInternetView
            )
        })[CmsViewModel::class.java]
    }

    /**
     * Passed to Util.openGalleryPicker as its count argument.
     */
    val imgCount = 2
    /**
     * Shared between the picker callbacks and onActivityResult. The camera path sets it before the
     * camera returns, and the result handler then shows it in profileIV.
     */
    var photoURI: Uri? = null
    /**
     * Starts as an empty string and is replaced only in onActivityResult, so signing up without
     * choosing a picture sends the empty path to Util.getFileToUpload.
     */
    var filePath: String? = ""
    var fileName: String = ""
    var ischeck: Boolean = false
    lateinit var privacyDialog: Dialog
    /**
     * Assigned in two places: setData may take it from the intent, but main overwrites it
     * afterwards with the stored preference value.
     */
    var countryCode: String = ""
    /**
     * Both stay empty until the CMS observer receives a SUCCESS reply.
     */
    var CMSContent: String = ""
    var cms_titel: String = ""
    /**
     * Set only by the camera's onFileCreated callback. onActivityResult reads it for an
     * IMAGE_CAPTURE result, which would throw if that callback never ran.
     */
    lateinit var currentPhotoPath: String
    /**
     * Stays ANY_TYPE when the intent has no ACCOUNT_TYPE_ENUM_CONTAINER extra.
     */
    var   enumType :AccountTypeEnum =AccountTypeEnum.ANY_TYPE

    override fun getLayoutResourceId(): Int = R.layout.activity_registration

    /**
     * The order of these steps matters. Labels and listeners are set before the layout is
     * adjusted, and the CMS request starts before its observer is attached; LiveData hands its
     * latest value to a new observer, so an early reply still arrives. countryCode is assigned
     * last, replacing any value setData read from the intent.
     */
    override fun main() {
        if (intent.hasExtra(ACCOUNT_TYPE_ENUM_CONTAINER)){
            enumType =  intent.getSerializableExtra(ACCOUNT_TYPE_ENUM_CONTAINER) as AccountTypeEnum
        }
         setLabel()
        setData()
        setUpUI()
        callCmsApi()
        handleApi()
        countryCode = PreferenceHelper.getCountryCode()
    }

    /**
     * Wires every view listener except the two LiveData observers, and sets up the country code
     * prefix beside the mobile number field.
     */
    private fun setData() {
        password_ET.setOnTouchListener(this)
        image_back_arrow.setOnClickListener(this)
        profileIV.setOnClickListener(this)
        signUpBTN.setOnClickListener(this)
        signInTV.setOnClickListener(this)
        skipTV.setOnClickListener(this)
        // Ticking the box checks it at once and opens the terms dialog; unticking just leaves it
        // unchecked. Agree in the dialog calls setChecked(true) on a box that is already checked,
        // and CompoundButton notifies only on a change, so this listener does not fire again.
        termsPolicyCB.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (termsPolicyCB.isChecked == true) {
                termConditionDialog()
            } else {
                termsPolicyCB.isChecked = false
            }
        }

        if (intent.hasExtra(KEY_COUNTRYCODE)) {
            countryCode = intent.getStringExtra(KEY_COUNTRYCODE).toString()
            Log.e("countryCode_Reg", countryCode)
        }
        // Shows the preference country code with a plus sign, e.g. a stored "91" appears as "+91",
        // whatever KEY_COUNTRYCODE extra was passed.
        countryCodeTV.text = "+" + PreferenceHelper.getCountryCode()

        // Shows the prefix while the number field has focus. After focus leaves, the prefix stays
        // if a number was typed.
        mobileNumberET.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    countryCodeTV.visibility = View.VISIBLE
                } else {
                    if (mobileNumberET.text?.length!! > 0) {
                    } else {
                        // hide the country code again while the number field is empty
                        countryCodeTV.visibility = View.GONE
                        mobileNumberET.setHint(
                            LabelUtils.getLabel(
                                this@RegistrationActivity,
                                "mobile_number_hint",
                                getString(R.string.mobileNumber_hint)
                            )
                        )
                    }
                }
            }
        }
        // Keeps the prefix display-only: it neither takes focus nor handles clicks.
        countryCodeTV.setClickable(false)
        countryCodeTV.setFocusable(false)


    }

    /**
     * Sets the visibility of bottomCL from the account type passed in the intent; with no extra,
     * the default ANY_TYPE keeps it visible.
     */
    fun  setUpUI(){
        when (enumType) {
            AccountTypeEnum.ANY_TYPE -> {
                bottomCL.visibility=View.VISIBLE
            }
            AccountTypeEnum.ACCOUNT_TYPE -> {
                bottomCL.visibility=View.GONE
            }
        }
    }
    /**
     * Every text comes from LabelUtils.getLabel, with a bundled string resource as the fallback.
     * Field captions append the separate colon label, e.g. "Name" plus ":" gives "Name:".
     */
    private fun setLabel() {
        signUpTV.text = LabelUtils.getLabel(this, "sign_up", getString(R.string.signup))
        saveTimeAndMoneyTV.text = LabelUtils.getLabel(
            this, "for_more_ways_to_save_time_and_money", getString(R.string.saveTimeAndMoney)
        )
        nameTV.text = LabelUtils.getLabel(this, "name", getString(R.string.name)) + LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        nameET.hint = LabelUtils.getLabel(this, "name", getString(R.string.name))
        emailTV.text =  LabelUtils.getLabel(this, "email", getString(R.string.email)) + LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        emailET.hint = LabelUtils.getLabel(this, "email", getString(R.string.email))
        mobileNumberTV.text =  LabelUtils.getLabel(this, "mobile_number", getString(R.string.mobileNumber)) + LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        mobileNumberET.hint = LabelUtils.getLabel(this, "mobile_number", getString(R.string.mobileNumber))
        passwordTV.text = LabelUtils.getLabel(this, "password", getString(R.string.password)) + LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        password_ET.hint = LabelUtils.getLabel(this, "password", getString(R.string.password))
        signUpBTN.text = LabelUtils.getLabel(this, "sign_up", getString(R.string.signup))
        alreadyRegisteredTV.text = LabelUtils.getLabel(this, "already_registered", getString(R.string.alreadyRegistered))
        signInTV.text = LabelUtils.getLabel(this, "sign_in", getString(R.string.signIn))
        orTV.text = LabelUtils.getLabel(this, "or", getString(R.string.or))
        skipTV.text = LabelUtils.getLabel(this, "skip", getString(R.string.skip))
        val policyTermsText: CharSequence =
            LabelUtils.getLabel(this, "i_accept_the_policy_and_terms", getString(R.string.accept_policy_terms))
        // underline the label from the 14th character on
        val spanText: Spannable = SpannableString(policyTermsText)
        val underlineSpan = UnderlineSpan()
        // The span runs to spanText.length, so the label must be at least 13 characters long for
        // setSpan to accept the range.
        spanText.setSpan(underlineSpan, 13, spanText.length, 0)
        termsPolicyCB.text = spanText
    }

    /**
     * Returns the message for the first failed check, or an empty string when every check passes;
     * callers treat empty as valid. Checks run top to bottom, so with a blank name and a blank
     * email only the name message comes back.
     */
    private fun isValidDetail(): String {
        return when {
            nameET.text.toString().trim().isEmpty() -> {
                LabelUtils.getLabel(
                    this,
                    "please_enter_name",
                    getString(R.string.name_can_not_blank)
                )
            }
            emailET.text.toString().trim().isEmpty() -> {
                LabelUtils.getLabel(
                    this,
                    "please_enter_email",
                    getString(R.string.email_can_not_blank)
                )
            }
            !Validation.isEmailValid(emailET.text.toString().trim()) -> {
                LabelUtils.getLabel(
                    this,
                    "please_enter_valid_email",
                    getString(R.string.email_should_valid)
                )
            }
            mobileNumberET.text.toString().trim().isEmpty() -> {
                LabelUtils.getLabel(
                    this,
                    "please_enter_mobile_number",
                    getString(R.string.phone_can_not_blank)
                )
            }

            // Counts characters after trimming, so "98765 43210" is 11 characters and passes,
            // while "987654321" has 9 and fails. No digit-only or upper-length rule is applied
            // here.
            mobileNumberET.text.toString().trim().length < 10 -> {
                LabelUtils.getLabel(
                    this,
                    "please_enter_valid_mobile",
                    getString(R.string.phone_should_valid)
                )
            }

            // The password is only checked for being non-blank; no length rule is applied.
            password_ET.text.toString().trim().isEmpty() -> {
                LabelUtils.getLabel(
                    this,
                    "please_enter_password",
                    getString(R.string.password_can_not_blank)
                )
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Shows a two-item chooser. The gallery branch receives a file through its callback. The
     * camera branch only records the file path and URI that onActivityResult uses later.
     */
    private fun showPictureDialog() {
        val pictureDialog =
            AlertDialog.Builder(this)
        pictureDialog.setTitle(LabelUtils.getLabel(this, "select_option", R.string.select_option))
        val options = arrayOf(LabelUtils.getLabel(this, "gallery", R.string.gallery), LabelUtils.getLabel(this, "camera", R.string.camera))
        pictureDialog.setItems(
            options
        ) { dialog, which ->
            when (which) {
                // The indexes follow the order of the options array: 0 is the gallery, 1 is the
                // camera.
                0 -> Util.openGalleryPicker(
                    this@RegistrationActivity,
                    imgCount
                ) { file ->
                    photoURI = Uri.fromFile(file)
                    profileIV.setImageURI(
                        photoURI
                    )
                }
                1 -> Util.openCameraIntent(
                    this@RegistrationActivity,
                    onFileCreated = {

                        currentPhotoPath = it!!.absolutePath
                    },
                    onUriCreated = {
                        photoURI = it
                    })
            }
        }
        pictureDialog.show()
    }

    /**
     * Acts only on RESULT_OK replies for the two picker request codes, so cancelled results change
     * nothing. Either branch leaves photoURI, filePath and a freshly generated fileName ready for
     * sign-up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == GALLERY_PICKER_CODE && resultCode == Activity.RESULT_OK) {
            // Only the first selected image is used, even when Matisse returns more.
            val mSelected: List<Uri> = Matisse.obtainResult(data)
            photoURI = mSelected[0]
            filePath = Util.getRealPathFromURI_API19(applicationContext, photoURI!!)
            fileName = Util.generateImageName()
            profileIV.setImageURI(mSelected.get(0))
            Log.e("filePath", filePath.toString())
        }
        if (requestCode == IMAGE_CAPTURE_CODE && resultCode == Activity.RESULT_OK) {
            profileIV.setImageURI(photoURI)
            // The camera wrote into the file created before launch, so its stored path is reused
            // rather than resolved from the URI.
            filePath = currentPhotoPath
            Log.e("filePath", currentPhotoPath)
            fileName = Util.generateImageName()
        }
    }

    /**
     * Returning false lets the EditText still handle the touch normally after
     * Validation.TansformPassword has seen it.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (view!!.id) {
            R.id.password_ET -> {
                Validation.TansformPassword(event, password_ET)
            }
        }
        return false
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.profileIV -> {
                // The picture chooser appears only when the callback reports that the storage and
                // camera permissions were accepted; a refusal does nothing.
                PermissionUtils.checkForPermission(
                    this@RegistrationActivity,
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                    )
                ) { isAccepted: Boolean ->
                    if (isAccepted) {
                        showPictureDialog()
                    }
                }
            }
            R.id.signUpBTN -> {
                val errorText: String = isValidDetail()
                // Sign-up runs field validation first, then the terms checkbox check, and only
                // then the network call. Each failure shows a short toast with the matching label.
                if (errorText.isEmpty()) {
                    if(termsPolicyCB.isChecked){
                        // filePath and fileName hold whatever the last picker result set, or their
                        // empty defaults.
                        callCreateUSer(
                            filePath!!,
                            fileName,
                            nameET.text.toString().trim(),
                            emailET.text.toString().trim(),
                            mobileNumberET.text.toString().trim(),
                            password_ET.text.toString().trim()
                        )
                    } else{  Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "please_accept_policy_and_terms", R.string.please_accept_policy_and_terms), Toast.LENGTH_SHORT
                    ).show()}

                } else {
                    Toast.makeText(
                        this,
                        errorText, Toast.LENGTH_SHORT
                    ).show()
                }
            }

            R.id.image_back_arrow -> {
                onBackPressed()
            }
            R.id.signInTV -> {
                openActivity(LoginActivity::class.java)
            }
            R.id.skipTV -> {
            openActivity(SelectLocationActivity::class.java)
            }
        }

    }

    /**
     * Both observers are tied to this activity's lifecycle. Each reads only the first element of
     * the reply list, and codes not listed in its when are ignored.
     */
    private fun handleApi() {
        registerViewModel.registerLiveData.observe(this) {
            when (it[0].code) {
                SUCCESS -> {
                    // SUCCESS stores the first returned user in the MyApp.preflogin preferences,
                    // except the verified flag, which goes to MyApp.pref. It marks the user as
                    // logged in before the OTP screen opens.
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_ID, it[0].data[0].userId)
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_NAME, it[0].data[0].name)
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_EMAIL, it[0].data[0].email)
                    PreferenceHelper.set(MyApp.preflogin, PREF_MOBILENUMBER, it[0].data[0].mobileNumber)
                    PreferenceHelper.set(MyApp.preflogin, "device_token", it[0].data[0].deviceToken)
                    PreferenceHelper.set(MyApp.preflogin, PREF_OTP, it[0].data[0].otp)
                    PreferenceHelper.set(MyApp.pref, PREF_IS_VERIFIED, it[0].data[0].verified)
                    PreferenceHelper.set(MyApp.preflogin, PREF_PROFILE_IMAGE, it[0].data[0].profile)
                    PreferenceHelper.set(MyApp.preflogin, PREF_USER_TOKEN, it[0].data[0].token)
                    PreferenceHelper.set(MyApp.preflogin, PREF_IS_LOGIN, true)
                    // This activity is not finished here, so it stays under the OTP screen, whose
                    // success opens the delivery address screen.
                    openActivity(OTPVerificationActivity::class.java){putString(OTP,it[0].data[0].otp);putString(KEY_MOBILE_NUMBER,it[0].data[0].mobileNumber)}
 }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                EMAIL_EXISTS -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "email_already_exists_with_another_account_please_try_with_another_one",R.string.email_already_exists_with_another_account_please_try_with_another_one), Toast.LENGTH_SHORT
                    ).show() 
                }
                MOBILE_NUMBER_EXISTS -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "mobile_no_already_exists_with_another_account_please_try_with_another_one",R.string.mobile_no_already_exists_with_another_account_please_try_with_another_one),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // This code asks the user whether to go to login instead of opening OTP
                // verification.
                ACCOUNT_SUCCESSFULL_CREATED -> {
                    showdialog()
                }
            }
        }
        // A successful reply caches the first result's content and title for termConditionDialog.
        // Nothing is shown until the checkbox is ticked.
        cmsViewModel.cmsLiveData.observe(this) {
            when (it[0].code) {
                SUCCESS -> {
                    CMSContent = it[0].result[0].content
                    cms_titel = it[0].result[0].title
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
            }
        }
    }

    /**
     * Wraps each text field in a RequestBody keyed by the server's field names and adds the stored
     * device token and MyApp.sDeviceId. The picture goes separately as the "profile" file part.
     */
    fun callCreateUSer(
        filePath: String,
        fileName: String,
        name: String,
        email: String,
        mobileNumber: String,
        password: String
    ) {
        val map = HashMap<String, RequestBody>()
        map["device_token"] = ApiClient.getRequestBody(PreferenceHelper.getDeviceToken())
        map["name"] = ApiClient.getRequestBody(name)
        map["email"] = ApiClient.getRequestBody(email)
        map["mobile_number"] = ApiClient.getRequestBody(mobileNumber)
        map["password"] = ApiClient.getRequestBody(password)
        map["device_id"] = ApiClient.getRequestBody(MyApp.sDeviceId)
        registerViewModel.callCreateUserApi(map, Util.getFileToUpload("profile", filePath, fileName))
    }

    /**
     * Requests one CMS page by its id; the reply arrives through the cmsLiveData observer set in
     * handleApi.
     */
    private fun callCmsApi() {
        val map = hashMapOf<String, Any>()
        map["cms_id"] = "2"
        cmsViewModel.callCmsApi(map, false)

    }

    /**
     * Builds a new full-width dialog without a title from dialog_policy_term on each call. If the
     * CMS reply has not arrived yet, CMSContent and cms_titel still hold their empty defaults.
     */
    fun termConditionDialog() {
        val dialog = Dialog(
            this
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        // setContentView must come before the synthetic view lookups below, which find their views
        // inside this dialog.
        dialog.setContentView(R.layout.dialog_policy_term)
        // Copies the current window attributes so that only the width and height change.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = lp
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(CMSContent, Html.FROM_HTML_MODE_LEGACY).toString()
            dialog.termsconditionWV.loadHtml(CMSContent)

        } else {
            Html.fromHtml(CMSContent).toString()
            dialog.termsconditionWV.loadHtml(CMSContent)

        }
        dialog.titleTV.text = cms_titel
        // The dialog's back arrow is hidden, so Agree is the only button shown for closing it.
        dialog.image_back_arrow.visibility = View.GONE
        dialog.agreeButton.text = LabelUtils.getLabel(this, "agree", R.string.agree)
        // Agree dismisses the dialog and keeps the box ticked.
        dialog.agreeButton.setOnClickListener {

            dialog.dismiss()
            termsPolicyCB.setChecked(true)

        }

        dialog.show()


    }

    /**
     * The positive button opens LoginActivity and finishes this screen. The negative button's
     * handler is empty, so the user stays here.
     */
    fun showdialog() {
        this.showAlertDialog {
            setTitle(R.string.app_name)
            setMessage(LabelUtils.getLabel(this@RegistrationActivity, "it_seems_like_your_account_has_been_created_successfully_please_login",R.string.it_seems_like_your_account_has_been_created_successfully_please_login))
            positiveButton(LabelUtils.getLabel(this@RegistrationActivity, "yes",R.string.yes)) {
                openActivityAndFinish(LoginActivity::class.java)
            }
            negativeButton(LabelUtils.getLabel(this@RegistrationActivity, "no",R.string.no)) { }
        }
    }
}
