/*
 * Shows the details of one order, looked up by its id. main reads the id from the launching intent
 * and asks the order view model for the details. The observer in handleApi then fills the labels,
 * amounts, item list and action buttons from the first entry of the reply, and the scroll view
 * stays hidden until a reply succeeds. The activity can also open an inquiry dialog or a rating
 * dialog, both stored in the one dialog field. Each dialog's button validates the input, builds a
 * parameter map and calls the inquiry view model, whose observers close the dialog on success.
 */
package com.rentavo.trolleys.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.adapter.ItemOrderSummaryAdpter
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.InquiryViewModel
import com.rentavo.trolleys.ui.viewmodel.MyOrderDertailsViewModel
import com.rentavo.trolleys.util.CANCEL_BY_CUSTOMER
import com.rentavo.trolleys.util.CANCEL_BY_DRIVER
import com.rentavo.trolleys.util.CANCEL_BY_VENDOR
import com.rentavo.trolleys.util.DRIVER_ON_THE_WAY_FOR_DELIVERY
import com.rentavo.trolleys.util.DRIVER_REACHED_RESTAURANT
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.ORDER_ACCEPTED_BY_DRIVER
import com.rentavo.trolleys.util.ORDER_ACCEPTED_BY_VENDER
import com.rentavo.trolleys.util.ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER
import com.rentavo.trolleys.util.ORDER_COMPLETED
import com.rentavo.trolleys.util.ORDER_PENDING
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation
import com.rentavo.trolleys.util.extension.formatToDisplayDate
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.visible
import java.text.SimpleDateFormat
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 * Acts as its own click listener for the five views wired in setData. The driver, address, status
 * and restaurant fields below are set by a successful details reply and read later by the
 * directions launch and by both dialog requests.
 */
class OrderDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Both view models hold this activity and its views, so they are kept in a store of this
     * instance alone: a screen built again after a configuration change gets its own. The factory
     * runs on first access, so the two findViewById lookups happen at that moment; it must
     * therefore come after the layout containing mainCL and noInternetView has been set.
     */
    private val myOrderDetailsViewModel: MyOrderDertailsViewModel by lazy {
        ViewModelProvider(
            ViewModelStore(),
            BaseViewModelFactory {
                MyOrderDertailsViewModel(
                    this,
                    findViewById(R.id.mainCL),
                    findViewById(R.id.noInternetView)
                )
            })[MyOrderDertailsViewModel::class.java]
    }
    /**
     * Follows the same per-instance store and first-access rule as the order view model above. It
     * is first touched when handleApi observes its two LiveData, and later by the inquiry and
     * review requests.
     */
    private val inquiryViewModel: InquiryViewModel by lazy {
        ViewModelProvider(
            ViewModelStore(),
            BaseViewModelFactory {
                InquiryViewModel(
                    this,
                    findViewById(R.id.mainCL),
                    findViewById(R.id.noInternetView)
                )
            })[InquiryViewModel::class.java]
    }

    /**
     * All start as "". orderId is set from the intent in main, and the rest are copied from a
     * successful details reply. The inquiry view is clickable as soon as setData runs, so a
     * request sent before any reply carries "" for restaurantId.
     */
    var orderId = ""
    var driver_Id = ""
    var driver_Name = ""
    var driver_PhoneNo = ""
    var deliveryAddress = ""
    var pickUpAddress = ""
    var deliverStatus = ""
    var restaurantId = ""
    /**
     * Dispatches on the clicked view's id. Ids other than the five below are ignored.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.addRatingOrRviewBTN -> {
                showRatingDialog()
            }
            R.id.image_back_arrow -> {
                onBackPressed()
            }
            R.id.inquiryTV -> {
                showInquiryDialog()
            }
            // Checks connectivity first. When offline, the content stays hidden behind the
            // no-internet view. When online, the details are requested again and the two views
            // swap back, with the new result arriving through the existing observer.
            R.id.retryTV -> {
                if (!Util.isNetworkConnected(this)) {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
                    findViewById<View>(R.id.noInternetView).visibility = View.VISIBLE
                } else {
                    callMyOrderDetailsApi()
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE
                    findViewById<View>(R.id.noInternetView).visibility = View.GONE
                }
            }
            // Passes the values from the latest successful reply to the directions screen. The
            // button is only made visible inside the success branch, so these fields have been set
            // by the time it can be tapped.
            R.id.useCurrentLocationBTN -> {
                openActivity(showDerectionActivity::class.java) {
                    putString("order_id", orderId)
                    putString("driver_id", driver_Id)
                    putString("driver_name", driver_Name)
                    putString("driver_no", driver_PhoneNo)
                    putString("pickup_address", pickUpAddress)
                    putString("delivery_address", deliveryAddress)
                    putString("delivery_status", deliverStatus)
                }
            }
        }
    }

    /**
     * Order matters here. Labels are set first, and the scroll view is hidden until a successful
     * reply shows it. orderId must be read before callMyOrderDetailsApi puts it into the request.
     * handleApi subscribes after the request is made; LiveData hands a new active observer its
     * latest value, so a reply stored before the subscription is still delivered.
     */
    override fun main() {
        setLabel()
        findViewById<NestedScrollView>(R.id.mainSV).visibility = View.GONE
        // Without this extra, orderId stays "" and the request is sent with an empty order_id.
        if (intent.hasExtra("order_id")) {
            orderId = intent.getStringExtra("order_id").toString()
        }
        callMyOrderDetailsApi()
        handleApi()
        setData()

    }

    /**
     * Until this runs, none of the five views respond to taps; each one routes to onClick, which
     * dispatches on the view id.
     */
    private fun setData() {
        findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.addRatingOrRviewBTN).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.image_back_arrow).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.inquiryTV).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).setOnClickListener(this)
    }

    /**
     * Each text comes from LabelUtils under a string key, with a string resource passed alongside
     * it. The title and the order summary heading share the "order_summary" key. The last three
     * calls pass an already resolved string instead of a resource id.
     */
    private fun setLabel() {
        findViewById<AppCompatTextView>(R.id.retryTV).text =
            LabelUtils.getLabel(this, "retry", R.string.retry)
        findViewById<AppCompatTextView>(R.id.titleTV).text =
            LabelUtils.getLabel(this, "order_summary", R.string.orderSummary)
        findViewById<AppCompatTextView>(R.id.orderNoLabel).text =
            LabelUtils.getLabel(this, "order_number", R.string.orderNo)
        findViewById<AppCompatTextView>(R.id.transactionIDLabel).text =
            LabelUtils.getLabel(this, "transaction_id", R.string.transaction_id)
        findViewById<AppCompatTextView>(R.id.dateTimeLabel).text =
            LabelUtils.getLabel(this, "date_and_time", R.string.dateTime)
        findViewById<AppCompatTextView>(R.id.deliveryAddressLabel).text =
            LabelUtils.getLabel(this, "delivery_address", R.string.deliveryAddress)
        findViewById<AppCompatTextView>(R.id.orderStatusLabel).text =
            LabelUtils.getLabel(this, "order_status", R.string.orderStatus)
        findViewById<AppCompatTextView>(R.id.restaurantDetailsLabel).text =
            LabelUtils.getLabel(this, "restaurant_details", R.string.restaurant_details)
        findViewById<AppCompatTextView>(R.id.orderSummaryLabel).text =
            LabelUtils.getLabel(this, "order_summary", R.string.orderSummary)
        findViewById<AppCompatTextView>(R.id.paymentSummaryLabel).text =
            LabelUtils.getLabel(this, "paymentSummary", R.string.paymentSummary)
        findViewById<AppCompatTextView>(R.id.subTotalLable).text =
            LabelUtils.getLabel(this, "subtotal", R.string.subtotal)
        findViewById<AppCompatTextView>(R.id.taxLabel).text =
            LabelUtils.getLabel(this, "tax", R.string.tax)
        findViewById<AppCompatTextView>(R.id.couponabel).text =
            LabelUtils.getLabel(this, "coupon_discount", R.string.coupon_discount)
        findViewById<AppCompatTextView>(R.id.rewardPointDisLabel).text =
            LabelUtils.getLabel(this, "reward_point_discount", R.string.reward_point_discount)
        findViewById<AppCompatTextView>(R.id.totalLabel).text =
            LabelUtils.getLabel(this, "total", R.string.total)
        findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).text =
            LabelUtils.getLabel(this, "show_direction", R.string.show_direction)
        findViewById<AppCompatButton>(R.id.addRatingOrRviewBTN).text =
            LabelUtils.getLabel(this, "add_rating_or_review", R.string.add_rating_or_review)
        findViewById<AppCompatTextView>(R.id.inquiryTV).text =
            LabelUtils.getLabel(this, "inquiry", getString(R.string.inquiry))

        findViewById<AppCompatTextView>(R.id.driverTipLabel).text =
            LabelUtils.getLabel(this, "driver_tip", getString(R.string.driver_tip))

        findViewById<AppCompatTextView>(R.id.deliveryChargeLabel).text =
            LabelUtils.getLabel(this, "delivery_charges", getString(R.string.delivery_charges))
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_order_details
    }

    /**
     * Subscribes to three LiveData. Each delivers a list whose first element's code picks the
     * branch: FAILURE toasts the server message, INVALID_TOKEN logs out, USER_INACTIVE toasts a
     * notice and then logs out, and any other code does nothing. Only SUCCESS differs between the
     * three streams: the details observer renders the order, while the inquiry and review
     * observers confirm and close the current dialog.
     */
    @SuppressLint("SimpleDateFormat")
    fun handleApi() {
        myOrderDetailsViewModel.myOrderDetailsLiveData.observe(this) {
            when (it[0].code) {
                FAILURE -> {
                    Toast.makeText(
                        this,
                        it[0].message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Reads only the first entry of the first element's data. The driver values feed
                // the directions screen, and orderId and driverId are also stored on MyApp.
                SUCCESS ->
                {
                    driver_Id = it[0].data[0].driverId
                    driver_Name = it[0].data[0].driverName
                    driver_PhoneNo = it[0].data[0].driverPhone
                    MyApp.orderId = it[0].data[0].orderId
                    MyApp.driverId = it[0].data[0].driverId
                    findViewById<AppCompatTextView>(R.id.orderNoTV).text =
                        it[0].data[0].orderId
                    findViewById<AppCompatTextView>(R.id.transactionIDTV).text =
                        it[0].data[0].paymentId

                    // orderDate is parsed with this pattern in the device's default locale and
                    // time zone. formatToDisplayDate then turns the parsed date into the shown
                    // text.
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val date = inputFormat.parse(it[0].data[0].orderDate)
                    findViewById<AppCompatTextView>(R.id.dateTimeTV).text =
                        date.formatToDisplayDate()

                    // These are kept for later use: deliverStatus goes into the directions extras,
                    // and restaurantId is sent by both the review and the inquiry requests.
                    deliverStatus = it[0].data[0].deliverStatus
                    restaurantId = it[0].data[0].restaurantId

                    // The displayed address runs house, landmark, district, city. The
                    // deliveryAddress built two lines below, which is passed on for directions,
                    // puts the city before the district instead.
                    findViewById<AppCompatTextView>(R.id.deliveryaddressTV).text =
                        it[0].data[0].house + ", " + it[0].data[0].landmark + ", " + it[0].data[0].district + ", " + it[0].data[0].city
                    // The pick-up address joins house or apartment, landmark, city, district and
                    // zip code in that order, separated by ", ". An empty part still keeps its
                    // separator, so parts A, "", C, D, E give "A, , C, D, E".
                    pickUpAddress = it[0].data[0].restaurantHouseApartment + ", " + it[0].data[0].restaurantLandmark + ", " + it[0].data[0].restaurantCity + ", " + it[0].data[0].restaurantDistrict + ", " + it[0].data[0].restaurantZipcode
                    deliveryAddress = it[0].data[0].house + ", " + it[0].data[0].landmark + ", " + it[0].data[0].city + ", " + it[0].data[0].district
                    // The status line shows the server's deliver_status_text exactly as sent. The
                    // code constant deliverStatus is what drives the branches below.
                    findViewById<AppCompatTextView>(R.id.orderStatusTV).text =
                        it[0].data[0].deliver_status_text
                    // The name and address lines each get a looked-up prefix followed by ": ",
                    // e.g. "<name label>: <restaurantName>".
                    findViewById<AppCompatTextView>(R.id.restNameTV).text =
                        LabelUtils.getLabel(this, "name", R.string.name) + ": " + it[0].data[0].restaurantName
                    findViewById<AppCompatTextView>(R.id.restAddressTV).text =
                        LabelUtils.getLabel(this, "address", R.string.address) + ": " + it[0].data[0].restaurantAddress

                    // The rating is shown as "<label>: <rating>/5.0", so a rating of "4" gives
                    // "<label>: 4/5.0". An empty rating string hides the line.
                    if (it[0].data[0].rating.isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.yourRatingTV).visibility = View.GONE
                    } else {
                        findViewById<AppCompatTextView>(R.id.yourRatingTV).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.yourRatingTV).text =
                            LabelUtils.getLabel(this, "total_rating", R.string.total_rating) + ": " + it[0].data[0].rating + "/5.0"
                    }
                    // Zero points make the line INVISIBLE, so it still takes up space, while the
                    // cancelled statuses below make it GONE. For non-zero points, the five
                    // in-progress statuses use the "you will get" wording and ORDER_COMPLETED uses
                    // "you got"; for example, 20 points give "<you_got> 20
                    // <reward_point_on_this_order>". A status outside the ten listed leaves the
                    // view visible with whatever text it already had.
                    if (it[0].data[0].earnRewardPoints.toDouble() == 0.0) {
                        findViewById<AppCompatTextView>(R.id.youWillEarnTV).visibility =
                            View.INVISIBLE
                    } else {
                        findViewById<AppCompatTextView>(R.id.youWillEarnTV).visibility =
                            View.VISIBLE
                        when (it[0].data[0].deliverStatus) {
                            ORDER_PENDING -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).text =
                                    LabelUtils.getLabel(this, "you_will_get", R.string.you_will_earn) + " " + it[0].data[0].earnRewardPoints + " " + LabelUtils.getLabel(
                                        this,
                                        "reward_point_on_this_order",
                                        R.string.reward_point_on_this_order
                                    )
                            }
                            ORDER_ACCEPTED_BY_VENDER -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).text =
                                    LabelUtils.getLabel(this, "you_will_get", R.string.you_will_earn) + " " + it[0].data[0].earnRewardPoints + " " + LabelUtils.getLabel(
                                        this,
                                        "reward_point_on_this_order",
                                        R.string.reward_point_on_this_order
                                    )
                            }
                            ORDER_ACCEPTED_BY_DRIVER -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).text =
                                    LabelUtils.getLabel(this, "you_will_get", R.string.you_will_earn) + " " + it[0].data[0].earnRewardPoints + " " + LabelUtils.getLabel(
                                        this,
                                        "reward_point_on_this_order",
                                        R.string.reward_point_on_this_order
                                    )
                            }
                            DRIVER_REACHED_RESTAURANT -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).text =
                                    LabelUtils.getLabel(this, "you_will_get", R.string.you_will_earn) + " " + it[0].data[0].earnRewardPoints + " " + LabelUtils.getLabel(
                                        this,
                                        "reward_point_on_this_order",
                                        R.string.reward_point_on_this_order
                                    )
                            }
                            DRIVER_ON_THE_WAY_FOR_DELIVERY -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).text =
                                    LabelUtils.getLabel(this, "you_will_get", R.string.you_will_earn) + " " + it[0].data[0].earnRewardPoints + " " + LabelUtils.getLabel(
                                        this,
                                        "reward_point_on_this_order",
                                        R.string.reward_point_on_this_order
                                    )
                            }
                            ORDER_COMPLETED -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).text =
                                    LabelUtils.getLabel(this, "you_got", R.string.you_got) + " " + it[0].data[0].earnRewardPoints + " " + LabelUtils.getLabel(
                                        this,
                                        "reward_point_on_this_order",
                                        R.string.reward_point_on_this_order
                                    )
                            }
                            CANCEL_BY_DRIVER -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).gone()
                            }
                            CANCEL_BY_CUSTOMER -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).gone()
                            }
                            ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).gone()
                            }
                            CANCEL_BY_VENDOR -> {
                                findViewById<AppCompatTextView>(R.id.youWillEarnTV).gone()
                            }
                        }
                    }

                    // The rating button appears only for a completed order whose isRate is exactly
                    // "0". Any other isRate value, or any other status, hides it.
                    if (it[0].data[0].deliverStatus == ORDER_COMPLETED) {
                        if (it[0].data[0].isRate == "0") {
                            findViewById<AppCompatButton>(R.id.addRatingOrRviewBTN).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<AppCompatButton>(R.id.addRatingOrRviewBTN).visibility =
                                View.GONE
                        }
                    } else {
                        findViewById<AppCompatButton>(R.id.addRatingOrRviewBTN).visibility =
                            View.GONE
                    }
                    // The subtotal puts the currency directly before the amount, while each amount
                    // below inserts a space. So "10" shows as "<currency>10" here but as
                    // "<currency> 10" for tax.
                    findViewById<AppCompatTextView>(R.id.subTotalTV).text =
                        PreferenceHelper.currency + it[0].data[0].subtotal

                    // The same zero test applies to vat, discount, userRewardAmount, tip_amount
                    // and shippingCharge. A row is shown for any non-zero amount, such as "0.50".
                    if (it[0].data[0].vat.toDouble() == 0.0) {
                        findViewById<AppCompatTextView>(R.id.taxTV).gone()
                    } else {
                        findViewById<AppCompatTextView>(R.id.taxTV).visible()
                        findViewById<AppCompatTextView>(R.id.taxTV).text =
                            PreferenceHelper.currency + " " + it[0].data[0].vat
                    }

                    if (it[0].data[0].discount.toDouble() == 0.0) {
                        findViewById<LinearLayout>(R.id.couponDiscountLL).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.couponDiscountLL).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.couponTV).text =
                            PreferenceHelper.currency + " " + it[0].data[0].discount
                    }

                    if (it[0].data[0].userRewardAmount.toDouble() == 0.0) {
                        findViewById<LinearLayout>(R.id.rewardPointLL).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.rewardPointLL).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.rewardPointDiscontTV).text =
                            PreferenceHelper.currency + " " + it[0].data[0].userRewardAmount
                    }

                    if (it[0].data[0].tip_amount.toDouble() == 0.0) {
                        findViewById<LinearLayout>(R.id.driverTipLL).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.driverTipLL).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tipAmountTV).text =
                            PreferenceHelper.currency + " " + it[0].data[0].tip_amount
                    }

                    if (it[0].data[0].shippingCharge.toDouble() == 0.0) {
                        findViewById<LinearLayout>(R.id.deliveryChargeLL).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.deliveryChargeLL).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.deliveryChargeTV).text =
                            PreferenceHelper.currency + " " + it[0].data[0].shippingCharge
                    }


                    // The total is always shown, even when it is zero, unlike the optional rows
                    // above.
                    findViewById<AppCompatTextView>(R.id.total).text =
                        PreferenceHelper.currency + " " + it[0].data[0].totalAmount

                    // Copies suborder into a new ArrayList and binds a fresh adapter on every
                    // successful reply, so a retry replaces the item list instead of adding to it.
                    val productItem = ArrayList(it[0].data[0].suborder)
                    val adapter = ItemOrderSummaryAdpter(
                        this,
                        productItem
                    )
                    findViewById<RecyclerView>(R.id.itemNameListRV)
                        .adapter = adapter
                    // The content becomes visible only here, at the end of the success branch.
                    // Failures and logouts leave it hidden.
                    findViewById<NestedScrollView>(R.id.mainSV).visibility =
                        View.VISIBLE
                    // The directions button is shown for ORDER_ACCEPTED_BY_DRIVER,
                    // DRIVER_REACHED_RESTAURANT and DRIVER_ON_THE_WAY_FOR_DELIVERY, and hidden for
                    // the seven other listed statuses. Any other status leaves its visibility
                    // unchanged.
                    when (it[0].data[0].deliverStatus) {
                        ORDER_PENDING -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.GONE
                        }
                        ORDER_ACCEPTED_BY_VENDER -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.GONE
                        }
                        ORDER_ACCEPTED_BY_DRIVER -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.VISIBLE
                        }
                        DRIVER_REACHED_RESTAURANT -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.VISIBLE
                        }
                        DRIVER_ON_THE_WAY_FOR_DELIVERY -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.VISIBLE
                        }
                        ORDER_COMPLETED -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.GONE
                        }
                        CANCEL_BY_DRIVER -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.GONE
                        }
                        CANCEL_BY_CUSTOMER -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.GONE
                        }
                        ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.GONE
                        }
                        CANCEL_BY_VENDOR -> {
                            findViewById<AppCompatButton>(R.id.useCurrentLocationBTN).visibility =
                                View.GONE
                        }
                    }
                }
                INVALID_TOKEN -> {
                    // An invalid token ends the session through Util.logOut without a message.
                    // USER_INACTIVE, by contrast, shows a toast first.
                    Util.logOut(this)
                }
                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "your_account_is_inactive", R.string.your_account_is_inactive),
                        Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)
                }
            }
        }
        // Handles inquiry replies. On success it closes the dialog field; since both dialogs share
        // that field, this closes whichever dialog was opened last.
        inquiryViewModel.conatctInquiryLiveData.observe(this) {
            when (it[0].code) {
                FAILURE -> {
                    Toast.makeText(
                        this,
                        it[0].message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                SUCCESS -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "sent_successfully", R.string.sent_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    dialog!!.dismiss()
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "your_account_is_inactive", R.string.your_account_is_inactive),
                        Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)
                }
            }
        }

        // Handles review replies. On success it also hides the rating button, so this screen
        // offers no second review. A later details reply decides the button's visibility again
        // from isRate.
        inquiryViewModel.addReviewLiveData.observe(this) {
            when (it[0].code) {
                FAILURE -> {
                    Toast.makeText(
                        this,
                        it[0].message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                SUCCESS -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "add_review_successfully", R.string.add_review_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    findViewById<AppCompatButton>(R.id.addRatingOrRviewBTN).visibility = View.GONE
                    dialog!!.dismiss()
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(this, "your_account_is_inactive", R.string.your_account_is_inactive),
                        Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)
                }
            }
        }
    }


    /**
     * Sends page as the string "0" together with the current orderId. Each call, including one
     * from retry, makes a new request whose result arrives through myOrderDetailsLiveData.
     */
    fun callMyOrderDetailsApi() {
        val param = HashMap<String, Any>()
        param["page"] = "0"
        param["order_id"] = orderId
        myOrderDetailsViewModel.callMyOrderDetailsApi(param)
    }

    /**
     * Reads the review text and the star value from the current dialog, which is the rating dialog
     * when this is called from its submit button. The rating is sent as the float's string, so
     * four stars send "4.0". restaurant_id and order_id come from the fields set by the details
     * reply.
     */
    fun callAddReviewApi() {
        val param = HashMap<String, Any>()
        param["restaurant_id"] = restaurantId
        param["review"] = dialog?.findViewById<AppCompatEditText>(R.id.reviewET)?.text.toString()
        param["rating"] = dialog?.findViewById<MaterialRatingBar>(R.id.ratingbar)?.rating.toString()
        param["order_id"] = orderId
        inquiryViewModel.callAddReviewApi(param)
    }

    /**
     * A signed-in user is identified by the stored user id, and anyone else by MyApp's device id.
     * Name, email, phone and message are read from the inquiry dialog's fields. The phone is sent
     * as typed, even when empty, because isValidDetail does not check it.
     */
    fun callInquiryApi() {
        val param = HashMap<String, Any>()
        if (PreferenceHelper.isUserLogin) {
            param["user_id"] = PreferenceHelper.userID
        } else {
            param["user_id"] = MyApp.sDeviceId
        }
        param["restaurant_id"] = restaurantId
        param["order_id"] = orderId
        param["full_name"] = dialog?.findViewById<AppCompatEditText>(R.id.nameET)?.text.toString()
        param["email"] = dialog?.findViewById<AppCompatEditText>(R.id.emailET)?.text.toString()
        param["phone"] = dialog?.findViewById<AppCompatEditText>(R.id.mobileET)?.text.toString()
        param["message"] = dialog?.findViewById<AppCompatEditText>(R.id.descriptionET)?.text.toString()
        inquiryViewModel.callContactInquiryApi(param)
    }

    /**
     * Holds whichever dialog was opened last. Both show methods replace it, and the validators,
     * request builders and success observers all read it.
     */
    var dialog: Dialog? = null
    @SuppressLint("SetTextI18n")
    fun showInquiryDialog() {
        dialog = Dialog(this)
        dialog!!.setCancelable(true)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The content view must be set before the lookups below, which search this layout for
        // their views.
        dialog!!.setContentView(R.layout.custom_inquiry_dialog)

        dialog!!.findViewById<AppCompatTextView>(R.id.titleTV).text = LabelUtils.getLabel(this, "order_inquiry", getString(R.string.order_inquiry))

        dialog!!.findViewById<AppCompatTextView>(R.id.nameTV).text = LabelUtils.getLabel(this, "name", getString(R.string.name)) +
                LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        dialog!!.findViewById<AppCompatEditText>(R.id.nameET).hint = LabelUtils.getLabel(this, "name", getString(R.string.name))
        dialog!!.findViewById<AppCompatTextView>(R.id.emailTV).text = LabelUtils.getLabel(this, "email", getString(R.string.email)) +
                LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        dialog!!.findViewById<AppCompatEditText>(R.id.emailET).hint = LabelUtils.getLabel(this, "email", getString(R.string.email))
        dialog!!.findViewById<AppCompatTextView>(R.id.mobileTV).text = LabelUtils.getLabel(this, "mobile_number", getString(R.string.mobileNumber)) +
                LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        dialog!!.findViewById<AppCompatEditText>(R.id.mobileET).hint = LabelUtils.getLabel(this, "mobile_number", getString(R.string.mobileNumber))
        dialog!!.findViewById<AppCompatTextView>(R.id.descriptionTV).text = LabelUtils.getLabel(this, "description", getString(R.string.description)) +
                LabelUtils.getLabel(this, "colon", getString(R.string.colon))
        dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET).hint = LabelUtils.getLabel(this, "description", getString(R.string.description))
        dialog!!.findViewById<AppCompatButton>(R.id.sendBTN).text = LabelUtils.getLabel(this, "send", getString(R.string.send))
        // For a signed-in user, name, email and mobile are prefilled from PreferenceHelper and
        // focus moves to the description, which is then usually the only field left to fill in.
        if (PreferenceHelper.isUserLogin) {
            dialog!!.findViewById<AppCompatEditText>(R.id.nameET).setText(PreferenceHelper.userName)
            dialog!!.findViewById<AppCompatEditText>(R.id.emailET).setText(PreferenceHelper.userEmail)
            dialog!!.findViewById<AppCompatEditText>(R.id.mobileET)
                .setText(PreferenceHelper.mobileNumber)
            dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET).requestFocus()
            dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET).isCursorVisible = true
        }
        // Close only dismisses the dialog. Typed text is lost, since the next showInquiryDialog
        // builds a new dialog.
        dialog!!.findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener {
            dialog!!.dismiss()
        }
        dialog!!.findViewById<AppCompatButton>(R.id.sendBTN).setOnClickListener {
            val errorMessage = isValidDetail()
            if (errorMessage.isEmpty()) {
                callInquiryApi()
            } else {
                Toast.makeText(
                    this,
                    errorMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        dialog!!.show()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun showRatingDialog() {
        dialog = Dialog(this@OrderDetailsActivity)
        dialog?.setCancelable(true)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The layout is set before the cancel and submit lookups. Their safe calls skip wiring any
        // id the layout does not contain.
        dialog?.setContentView(R.layout.dialog_custome_rating)
        dialog?.findViewById<AppCompatTextView>(R.id.cancelBTN)?.setOnClickListener {
            dialog?.dismiss()
        }
        dialog?.findViewById<AppCompatTextView>(R.id.submitBTN)?.setOnClickListener {
            val errorMessage = isValidReviewDetail()
            if (errorMessage.isEmpty()) {
                callAddReviewApi()
            } else {
                Toast.makeText(
                    this,
                    errorMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        dialog?.show()
    }

    /**
     * Runs the checks in order and returns the first failure's message: empty name, empty email,
     * an email that Validation.isEmailValid rejects, then empty description. An empty string means
     * every check passed. Text is not trimmed, so a single space counts as filled.
     */
    private fun isValidDetail(): String {
        val nameET = dialog!!.findViewById<AppCompatEditText>(R.id.nameET)
        val emailET = dialog!!.findViewById<AppCompatEditText>(R.id.emailET)
        val descriptionET = dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET)
        return when {
            nameET.text.toString().isEmpty() -> {
                LabelUtils.getLabel(this, "please_enter_name", getString(R.string.name_can_not_blank))
            }
            emailET.text.toString().isEmpty() -> {
                LabelUtils.getLabel(this, "please_enter_email", getString(R.string.email_can_not_blank))
            }
            !Validation.isEmailValid(emailET.text.toString()) -> {
                LabelUtils.getLabel(this, "please_enter_valid_email", getString(R.string.email_should_valid))
            }
            descriptionET.text.toString().isEmpty() -> {
                LabelUtils.getLabel(this, "please_enter_des", getString(R.string.description_can_not_blank))
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Checks only the review text, untrimmed. The star rating is accepted as it is, including
     * zero.
     */
    private fun isValidReviewDetail(): String {
        val reviewET = dialog!!.findViewById<AppCompatEditText>(R.id.reviewET)
        return when {
            reviewET.text.toString().isEmpty() -> {
                LabelUtils.getLabel(this, "please_enter_review", getString(R.string.please_enter_review))
            }
            else -> {
                ""
            }
        }
    }
}
