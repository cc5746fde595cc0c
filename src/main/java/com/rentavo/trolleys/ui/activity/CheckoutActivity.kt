/*
 * Runs the checkout screen for a cart order. It asks the server for a priced checkout summary and
 * shows the totals, address, coupon state, reward points and driver tips, then turns a Pay tap
 * into an order request. Every user change goes back through callCheckOutApi: coupon apply or
 * clear, the reward checkbox, a tip choice, an address returned from another screen, or a retry.
 * handleApi then redraws the whole summary from the reply and saves its figures in the activity's
 * string fields. calladdOrderApi sends those saved figures, so Pay uses the amounts of the last
 * successful summary rather than anything typed on screen.
 */
package com.rentavo.trolleys.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.flutterwave.raveandroid.rave_java_commons.Meta
import com.flutterwave.raveandroid.rave_java_commons.SubAccount
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.adapter.TipAdpter
import com.rentavo.trolleys.ui.datamodel.CheckOutDetailsModel
import com.rentavo.trolleys.ui.datamodel.TipDataModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CheckOutViewModel
import com.rentavo.trolleys.ui.viewmodel.SuccessOrderViewModel
import com.rentavo.trolleys.util.DRIVER_NOT_AVAILABEL
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_COUPON_CODE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.ITEM_IS_INVALID
import com.rentavo.trolleys.util.RESTAURANT_NOT_ACCEPT_THE_ORDER
import com.rentavo.trolleys.util.RESTUARANT_IS_CLOSED
import com.rentavo.trolleys.util.RESTURANT_NOT_DELIVER_ORDER_IN_THIS_AREA
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.enum_.DefaultAddressEnum
import com.rentavo.trolleys.util.enum_.HideShowCurrentLocationTabEnum
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.toast
import com.rentavo.trolleys.util.extension.visible
import kotlinx.android.synthetic.main.activity_checkout.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * One onClick routes the taps of every button and text link that setData registers;
 * getLayoutResourceId and main are the BaseActivity overrides through which the screen is set up.
 */
class CheckoutActivity : BaseActivity(), View.OnClickListener {
    var isCurrentAddress = false
    /**
     * Set when a successful summary carries no address, and cleared only when an address comes
     * back in onActivityResult; while it is set, Pay shows a toast instead of placing the order.
     */
    var isAddressListEmapty = false

    /**
     * Assigned only when the tip list reply carries data; the tap callback uses it to redraw the
     * list after changing selections.
     */
    lateinit var tipAdpter: TipAdpter

    /**
     * Both view models hold this activity and its views, so they are kept in a store of this
     * instance alone: a screen built again after a configuration change gets its own.
     */
    private val checkOutViewModel: CheckOutViewModel by lazy {
        // Built on first access, which main reaches through callTipListApi; the factory reads
        // checkoutLL and noInternetView at that moment, so the first access needs the inflated
        // layout.
        ViewModelProvider(ViewModelStore(),
            BaseViewModelFactory {
                CheckOutViewModel(this@CheckoutActivity, checkoutLL, noInternetView)
            }).get(CheckOutViewModel::class.java)
    }

    /**
     * Fed by callSuccessOrderApi; handleApi observes its reply and opens the success screen from
     * it.
     */
    private val successOrderViewModel: SuccessOrderViewModel by lazy {
        ViewModelProvider(ViewModelStore(),
            BaseViewModelFactory {
                SuccessOrderViewModel(
                    this@CheckoutActivity,
                    checkoutLL,
                    noInternetView
                )
            }).get(SuccessOrderViewModel::class.java)
    }


    /**
     * The same list object is handed to TipAdpter, so the callback's edits to isTipAdded are what
     * the adapter draws after notifyDataSetChanged.
     */
    var tiplist: ArrayList<TipDataModel.Data> = arrayListOf()
    /**
     * These fields copy the last successful checkout summary as the server's strings;
     * calladdOrderApi sends them back unchanged, so they reflect whichever coupon, reward and tip
     * request last succeeded.
     */
    var restaurant_id = ""
    var sub_total = ""
    var couponDiscount = ""
    var is_apply = ""
    var coupon_code = ""
    var used_reward_points = ""
    var used_reward_amnt = ""
    var tax = ""
    var shipping_charge = ""
    var total_amount = ""
    var cartitemcount = ""
    var total_reward_point = ""
    var earn_reward_points = ""
    /**
     * Holds the first address of the summary or the id returned by the address screens; Pay does
     * nothing while it is empty and the list is not flagged empty.
     */
    var addressId = ""
    var meta:ArrayList<Meta> = arrayListOf()
    var subAccounts: List<SubAccount> = ArrayList()
    /**
     * Starts empty and is overwritten by each successful summary, so recalculations from the
     * checkbox, the coupon buttons and the address result resend the tip the server last
     * confirmed.
     */
    var tipId=""
    var tipAmount=""
    var istipEnable=""
    var pos=""


    override fun getLayoutResourceId(): Int = R.layout.activity_checkout

    /**
     * The first summary request sends reward flag 0 and no tip, whatever the checkbox shows. The
     * observers are registered after the requests, but a LiveData observer receives the latest
     * value once it becomes active, so an early reply is still drawn.
     */
    override fun main() {
        setLabel()
        callTipListApi()
        handleTipListApi()
        callCheckOutApi(0, enterCodetET.text.toString(),"")
        handleApi()
        setData()
    }


    /**
     * Both checkoutLL and tipCL start hidden; the success branch in handleApi shows checkoutLL and
     * shows tipCL only when isTipEnable is "1".
     */
    private fun setData() {
        changeAddressTV.setOnClickListener(this)
        payBTN.setOnClickListener(this)
        image_back_arrow.setOnClickListener(this)
        applyBTN.setOnClickListener(this)
        closeIV.setOnClickListener(this)
        addNewAddressTV.setOnClickListener(this)
        selectAddressTV.setOnClickListener(this)
        retryTV.setOnClickListener(this)
        checkoutLL.visibility = View.GONE
        tipCL.visibility = View.GONE
        // Each toggle requests a fresh summary with flag 1 when checked and 0 when not, the
        // current coupon text and the last confirmed tipId; changing the checkbox text elsewhere
        // does not fire it.
        rewardsPointCB.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                callCheckOutApi(1, enterCodetET.text.toString(),tipId)

            } else {
                callCheckOutApi(0, enterCodetET.text.toString(),tipId)

            }
        }

    }


    /**
     * Each text is looked up by key through LabelUtils with a string resource id passed alongside;
     * the note title joins two labels, note and colon.
     */
    private fun setLabel() {
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        titleTV.text = LabelUtils.getLabel(this, "checkout", R.string.checkout)
        addAddressTV.text = LabelUtils.getLabel(this, "address", R.string.address)
        changeAddressTV.text =
            LabelUtils.getLabel(this, "change_address", R.string.change_or_add_address)
        couponCodeTV.text = LabelUtils.getLabel(this, "coupon_code", R.string.coupon_code)
        applyBTN.text = LabelUtils.getLabel(this, "apply", R.string.apply)
        enterCodetET.hint = LabelUtils.getLabel(this, "enter_code", R.string.enter_code)
        subTotalLable.text = LabelUtils.getLabel(this, "subtotal", R.string.subtotal)
        discountLabel.text = LabelUtils.getLabel(this, "discount", R.string.discount)
        taxLabel.text = LabelUtils.getLabel(this, "tax", R.string.tax)
        totalLable.text = LabelUtils.getLabel(this, "total", R.string.total)
        couponabel.text = LabelUtils.getLabel(this, "coupon_discount", R.string.coupon_discount)
        noteTitleTV.text = LabelUtils.getLabel(this, "note", R.string.note) + LabelUtils.getLabel(
            this,
            "colon",
            R.string.colon
        )
        rewardsPointCB.text =
            LabelUtils.getLabel(this, "pay_by_reward_point", R.string.pay_rewards_points)
        payBTN.text = LabelUtils.getLabel(this, "pay", R.string.pay)
        addNewAddressTV.text =
            LabelUtils.getLabel(this, "add_new_address", R.string.add_new_address)
        selectAddressTV.text = LabelUtils.getLabel(this, "select_address", R.string.select_address)

        rideWithTipTV.text = LabelUtils.getLabel(this, "tip_checkout_title", R.string.tip_checkout_title)
        tipdDescTV.text = LabelUtils.getLabel(this, "tip_checkout_desc", R.string.tip_checkout_desc)
        driverTipLabel.text = LabelUtils.getLabel(this, "driver_tip", R.string.driver_tip)
        deliveryChargesLabel.text = LabelUtils.getLabel(this, "delivery_charges", R.string.delivery_charges)

    }

    /**
     * The v!! throws on a null view; every listener set in setData passes its own view.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Both links open the address list with request code 100, the same code the
            // new-address screen uses, so onActivityResult handles their results alike.
            R.id.changeAddressTV, R.id.selectAddressTV -> {
                val addresslist_Intent =
                    Intent(this@CheckoutActivity, AddressListActivity::class.java)
                addresslist_Intent.putExtra(
                    "Address_enum_container",
                    DefaultAddressEnum.CHECKOUT_PAGE
                )
                addresslist_Intent.putExtra(
                    " hideshow_currentlocation_tab_container",
                    HideShowCurrentLocationTabEnum.FROM_HOME_FRAGMENT
                )
                startActivityForResult(addresslist_Intent, 100)


            }
            R.id.applyBTN -> {

                // A coupon is sent only when the field has text; the reward flag mirrors the
                // checkbox and the tip is the last confirmed tipId.
                if (enterCodetET.text.toString().isNotEmpty()) {

                    if (rewardsPointCB.isChecked) {
                        callCheckOutApi(1, enterCodetET.text.toString(),tipId)
                    } else {
                        callCheckOutApi(0, enterCodetET.text.toString(),tipId)

                    }
                }
                else {
                    toast(
                        LabelUtils.getLabel(
                            this@CheckoutActivity,
                            "please_enter_coupon_code",
                            R.string.please_enter_coupon_code
                        )
                    )
                }
            }
            R.id.closeIV -> {
                // Clearing first means the recalculation is requested with an empty coupon code,
                // keeping the reward flag and tipId.
                enterCodetET.text?.clear()
                if (rewardsPointCB.isChecked) {
                    callCheckOutApi(1, enterCodetET.text.toString(),tipId)
                } else
                    callCheckOutApi(0, enterCodetET.text.toString(),tipId)
            }
            R.id.image_back_arrow -> {
                onBackPressed()
            }
            // Pay needs an address: with the list flagged empty it warns; with addressId still
            // empty and no flag, the tap has no effect.
            R.id.payBTN -> {

                if (isAddressListEmapty) {
                    toast(
                        LabelUtils.getLabel(
                            this@CheckoutActivity,
                            "please_add_delivery_address",
                            R.string.please_add_delivery_address
                        )
                    )
                } else if (addressId.isNotEmpty()) {
                    calladdOrderApi()
                }
            }
            R.id.addNewAddressTV -> {
                val addNewAddress_Intent =
                    Intent(this@CheckoutActivity, DeliveryAddressActivity::class.java)
                addNewAddress_Intent.putExtra(
                    "addresslst_enum_container",
                    AddressListEnum.IS_ADDRESSLIST_TYPE
                )
                startActivityForResult(addNewAddress_Intent, 100)

            }
            // Offline, the summary stays hidden behind noInternetView. Online, tips and summary
            // are requested again, with reward flag 0 and no tip as in main, and the summary is
            // shown before its reply arrives.
            R.id.retryTV -> {
                if (!Util.isNetworkConnected(this)) {
                    checkoutLL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                } else {
                    callTipListApi()
                    callCheckOutApi(0, enterCodetET.text.toString(),"")
                    checkoutLL.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                }
            }
        }

    }


    /**
     * Registers three observers, each reading only element 0 of its reply list, so an empty list
     * throws. All three call Util.logOut on an invalid token, toast and call it on an inactive
     * user, and toast the server message on failure.
     */
    fun handleApi() {

        // Response codes: -2 logs out, -1 means an inactive account, 0 carries an error message, 1 is success
        checkOutViewModel.checkOutLiveData.observe(this, { checkoutDetailsMainModel ->
            when (checkoutDetailsMainModel[0].code) {
                INVALID_TOKEN -> {
                    Util.logOut(this@CheckoutActivity)
                }

                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            this@CheckoutActivity,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(this@CheckoutActivity)
                }

                FAILURE -> {
                    toast(checkoutDetailsMainModel[0].message)
                }

                SUCCESS -> {


                    checkoutLL.visibility = View.VISIBLE
                    // The data list needs at least one entry; its first entry drives the whole
                    // redraw.
                    val checkoutDetailsData: CheckOutDetailsModel.Data =
                        checkoutDetailsMainModel[0].data[0]

                    // Kept as the raw flag; the visibility test right below compares it with "1",
                    // so any other value hides the tip section.
                    istipEnable=checkoutDetailsData.isTipEnable

                    if(checkoutDetailsData.isTipEnable.equals("1")) {
                        tipCL.visible()
                    } else {
                        tipCL.gone()
                    }
                    // These copies feed calladdOrderApi on the next Pay tap.
                    restaurant_id = checkoutDetailsData.restaurantId
                    sub_total = checkoutDetailsData.subTotal
                    couponDiscount = checkoutDetailsData.discount
                    is_apply = checkoutDetailsData.isApply
                    coupon_code = checkoutDetailsData.couponCode
                    used_reward_points = checkoutDetailsData.usedRewardPoints
                    used_reward_amnt = checkoutDetailsData.usedRewardAmnt
                    tax = checkoutDetailsData.tax
                    shipping_charge = checkoutDetailsData.shippingCharge
                    total_amount = checkoutDetailsData.totalAmount
                    cartitemcount = checkoutDetailsData.cartitemcount
                    total_reward_point = checkoutDetailsData.totalRewardPoint
                    earn_reward_points = checkoutDetailsData.earnRewardPoints
                    // Taken from the reply, so a tip the server does not confirm comes back empty
                    // and is left out of later recalculations.
                    tipId = checkoutDetailsData.tipId
                    tipAmount = checkoutDetailsData.tipAmount

                    // Only the first address is used. An empty or null list hides the address row
                    // and shows the add-address row, while addressId keeps its earlier value.
                    if (!checkoutDetailsData.addresslist.isNullOrEmpty()) {

                        addressId = checkoutDetailsData.addresslist[0].addressId

                        addressTv.text =
                            checkoutDetailsData.addresslist[0].house + ", " + checkoutDetailsData.addresslist[0].landmark + ", " + checkoutDetailsData.addresslist[0].city + ", " + checkoutDetailsData.addresslist[0].district

                        // Type "1" shows the home label; every other value shows work.
                        if (checkoutDetailsData.addresslist[0].addressType == "1") {
                            addressTypeTV.text =
                                LabelUtils.getLabel(this, "home", R.string.home)
                        } else {
                            addressTypeTV.text =
                                LabelUtils.getLabel(this, "work", R.string.work)
                        }
                    } else {
                        // The success branch never sets this back to false; only a returned
                        // address does.
                        isAddressListEmapty = true
                        addressLL.gone()
                        viewChnageAddress.gone()
                        changeAddressTV.gone()
                        addNewAddressLL.visible()
                    }

                    // The amounts are formatted with fixed symbols, so they parse back in any locale.
                    subTotalTV.text = PreferenceHelper.currency + " " + DecimalFormat(".##", DecimalFormatSymbols(Locale.US)).format(
                        checkoutDetailsData.subTotal.toDouble()
                    ).toDouble().toString()

                    // "1" locks the field and button and shows the clear icon; "2" only warns and
                    // leaves the field's state as it was; "3" empties the field and warns; any
                    // other value unlocks the field and hides the clear icon.
                    if (checkoutDetailsData.isApply == "1") {
                        closeIV.visibility = View.VISIBLE
                        applyBTN.text = LabelUtils.getLabel(this, "applied", R.string.applied)
                        enterCodetET.isClickable = false
                        enterCodetET.isEnabled = false
                        enterCodetET.isCursorVisible = false
                        applyBTN.isEnabled = false
                    } else if (checkoutDetailsData.isApply == "2") {
                        toast(
                            LabelUtils.getLabel(
                                this,
                                "coupon_code_is_invalid",
                                R.string.coupon_code_is_invalid
                            )
                        )
                    } else if (checkoutDetailsData.isApply == "3") {
                        enterCodetET.text?.clear()
                        toast(
                            LabelUtils.getLabel(
                                this,
                                "coupon_code_not_be_applied_on_already_discounted_products",
                                R.string.coupon_code_not_be_applied_on_already_discounted_products
                            )
                        )
                    } else {

                        closeIV.visibility = View.GONE
                        applyBTN.text = LabelUtils.getLabel(this, "apply", R.string.apply)
                        enterCodetET.isClickable = true
                        enterCodetET.isEnabled = true
                        enterCodetET.isCursorVisible = true
                        applyBTN.isEnabled = true
                    }

                    // Only a zero discount hides the coupon row, so 0.75 is shown.
                    if (checkoutDetailsData.discount.toDouble() == 0.0) {
                        couponAmntLL.visibility = View.GONE
                    } else {
                        couponAmntLL.visibility = View.VISIBLE
                        couponTV.text = PreferenceHelper.currency + " " + DecimalFormat(
                            ".##", DecimalFormatSymbols(Locale.US)
                        ).format(checkoutDetailsData.discount.toDouble()).toDouble().toString()
                    }

                    // Like the subtotal, the tax is rounded to two decimals and passed through
                    // Double, which restores a leading zero or adds ".0": 0.5 formats as ".5" and
                    // shows "0.5", 10 formats as "10" and shows "10.0", 7.456 shows "7.46". A
                    // non-numeric string throws NumberFormatException.
                    taxTV.text = PreferenceHelper.currency + " " + DecimalFormat(".##", DecimalFormatSymbols(Locale.US)).format(
                        checkoutDetailsData.tax.toDouble()
                    ).toDouble().toString()
                    // The total is shown as the server's string, without the rounding used for the
                    // other amounts.
                    totalTV.text = PreferenceHelper.currency + " " + checkoutDetailsData.totalAmount


                    // The same zero test applies here, so a reward deduction of 0.40 is shown.
                    if (checkoutDetailsData.usedRewardAmnt.toDouble() == 0.0) {
                        discountLL.visibility = View.GONE
                    } else {
                        discountLL.visibility = View.VISIBLE
                        discountTV.text = PreferenceHelper.currency + " " + DecimalFormat(
                            ".##", DecimalFormatSymbols(Locale.US)
                        ).format(checkoutDetailsData.usedRewardAmnt.toDouble()).toDouble().toString()

                    }

                    // The notes list must hold at least one entry.
                    noteTV.text = checkoutDetailsData.notes[0]

                    // Compared as text, so only the exact string "0" hides this line; INVISIBLE
                    // keeps its space in the layout.
                    if (checkoutDetailsData.earnRewardPoints == "0") {
                        youWillEarnTV.visibility = View.INVISIBLE
                    } else {
                        youWillEarnTV.visibility = View.VISIBLE
                        youWillEarnTV.text = LabelUtils.getLabel(
                            this,
                            "you_will_get",
                            R.string.you_will_earn
                        ) + " " + DecimalFormat(".##", DecimalFormatSymbols(Locale.US)).format(
                            checkoutDetailsData.earnRewardPoints.toDouble()
                        ).toDouble().toString() + " " + LabelUtils.getLabel(
                            this,
                            "reward_point_on_this_order",
                            R.string.reward_point_on_this_order
                        )
                    }

                    // The same text test for available points; hiding the checkbox does not
                    // uncheck it, so a checked box still sends flag 1.
                    if (checkoutDetailsData.totalRewardPoint == "0") {
                        rewardsPointCB.visibility = View.INVISIBLE
                    } else {
                        rewardsPointCB.visibility = View.VISIBLE
                        rewardsPointCB.text = LabelUtils.getLabel(
                            this,
                            "pay_by",
                            R.string.pay_by
                        ) + " " + DecimalFormat(".##", DecimalFormatSymbols(Locale.US)).format(
                            checkoutDetailsData.totalRewardPoint.toDouble()
                        ).toDouble().toString() + " " + LabelUtils.getLabel(
                            this,
                            "reward_points",
                            R.string.rewards_points
                        )
                    }

                    // The tip is compared as text and shown unformatted, with the currency symbol
                    // directly before the server's string.
                    if(checkoutDetailsData.tipAmount=="0"){

                        driverTipLL.visibility = View.GONE
                    }else{

                        driverTipLL.visibility = View.VISIBLE
                        driverTipTV.text= PreferenceHelper.currency + checkoutDetailsData.tipAmount
                    }

                    // Only a zero delivery charge hides the row.
                    if (checkoutDetailsData.shippingCharge.toDouble() == 0.0) {

                        deliveryChargesLL.visibility = View.GONE
                    } else {

                        deliveryChargesLL.visibility = View.VISIBLE
                        // Shown unformatted, with no space after the currency symbol.
                        deliveryChargesTV.text = PreferenceHelper.currency + checkoutDetailsData.shippingCharge
                    }

                }
            }
        })

        // Order replies go through the same token and inactive-user handling; on success the first
        // order record is passed to PaymentActivity under order_details.
        checkOutViewModel.addOrderLiveData.observe(this, { addOrderMainModel ->
            when (addOrderMainModel[0].code) {
                INVALID_TOKEN -> {
                    Util.logOut(this@CheckoutActivity)
                }

                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            this@CheckoutActivity,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(this@CheckoutActivity)
                }
                DRIVER_NOT_AVAILABEL -> {
                    toast(
                        LabelUtils.getLabel(
                            this@CheckoutActivity,
                            "driver_not_availabel",
                            R.string.currently_driver_not_availabel
                        )
                    )
                }
                // These rejection codes all show the server's message, while the
                // unavailable-driver case above shows a local label.
                FAILURE, RESTAURANT_NOT_ACCEPT_THE_ORDER, INVALID_COUPON_CODE, ITEM_IS_INVALID,
                RESTURANT_NOT_DELIVER_ORDER_IN_THIS_AREA, RESTUARANT_IS_CLOSED -> {
                    toast(addOrderMainModel[0].message)
                }
                SUCCESS -> {
                    this.openActivity(PaymentActivity::class.java) {

                        this.putSerializable(
                            "order_details",
                            addOrderMainModel[0].data[0]
                        )

                    }
                }
            }
        })

        // On success, the order id of the first data entry is passed to OrderSuccessfulActivity
        // under order_id.
        successOrderViewModel.successOrderLiveData.observe(this,{ successOrderMainModel ->
            when (successOrderMainModel[0].code) {
                INVALID_TOKEN -> {
                    Util.logOut(this@CheckoutActivity)
                }

                USER_INACTIVE -> {
                    toast(
                        LabelUtils.getLabel(
                            this@CheckoutActivity,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        )
                    )
                    Util.logOut(this@CheckoutActivity)
                }
                FAILURE -> {
                    toast(successOrderMainModel[0].message)

                }

                SUCCESS -> {


                    this.openActivity(OrderSuccessfulActivity::class.java) {
                        this.putString("order_id",successOrderMainModel[0].data[0].orderId)
                    }

                }
            }
        })

    }
   /**
    * Success always empties tiplist, and only when tips arrive does it refill the list and attach
    * a new TipAdpter.
    */
   fun handleTipListApi(){

       checkOutViewModel.tipListLiveData.observe(this, { tipListModels ->
           when (tipListModels[0].code) {
               INVALID_TOKEN -> {
                   Util.logOut(this@CheckoutActivity)
               }

               USER_INACTIVE -> {
                   toast(
                       LabelUtils.getLabel(
                           this@CheckoutActivity,
                           "your_account_is_inactive",
                           R.string.your_account_is_inactive
                       )
                   )
                   Util.logOut(this@CheckoutActivity)
               }
               FAILURE -> {
                   toast(tipListModels[0].message)

               }
               SUCCESS -> {


                   tiplist.clear()
                   if (!tipListModels[0].data.isNullOrEmpty()) {

                       tiplist.addAll(tipListModels[0].data)
                       // A tap flips the tapped tip and clears every other, so at most one stays
                       // selected. With A selected, tapping B leaves only B selected and asks for
                       // a summary with B's id; tapping B again leaves none and asks with an empty
                       // tip.
                       tipAdpter = TipAdpter(
                           this@CheckoutActivity,
                           tiplist,
                       ) { pos, model ->
                           // Toggle the tapped tip and deselect all others
                           for (i in 0 until tiplist.size) {

                               if (model.id == tiplist[i].id) {
                                   model.isTipAdded =  !model.isTipAdded

                               } else {
                                   tiplist[i].isTipAdded = false

                               }
                           }
                           tipAdpter.notifyDataSetChanged()

                           // The reward flag follows the checkbox; the tip sent is the tapped one
                           // rather than tipId, which the reply then updates.
                           if (!model.isTipAdded) {
                               if (rewardsPointCB.isChecked) {
                                   callCheckOutApi(1, enterCodetET.text.toString(),"")
                               } else {
                                   callCheckOutApi(0, enterCodetET.text.toString(),"")
                               }

                           }else{



                               if (rewardsPointCB.isChecked) {
                                   callCheckOutApi(1, enterCodetET.text.toString(),model.id)
                               } else {
                                   callCheckOutApi(0, enterCodetET.text.toString(),model.id)
                               }

                           }


                       }
                       tipRV.adapter = tipAdpter
                   }

               }
           }
       })

    }
    /**
     * The parameter coupon_code shadows the field of the same name, so this sends the caller's
     * text rather than the last confirmed code; an empty tip_id is sent as an empty string, not
     * left out.
     */
    fun callCheckOutApi(is_reward_points_apply: Int, coupon_code: String,tip_id: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["coupon_code"] = coupon_code
        hashMap["is_apply_rewards"] = is_reward_points_apply
        hashMap["tip_id"] = tip_id


        checkOutViewModel.callCheckOutDetailsApi(hashMap)
    }

    /**
     * Every value except cod_charge and payment_type, which are fixed strings, comes from the last
     * successful summary or the chosen address.
     */
    fun calladdOrderApi() {
        val hashMap = HashMap<String, Any>()
        hashMap["coupon_code"] = coupon_code
        hashMap["coupon_code_discount"] = couponDiscount
        hashMap["total_price"] = sub_total
        hashMap["payable_amount"] = total_amount
        hashMap["address_id"] = addressId
        hashMap["use_reward_point"] = used_reward_points
        hashMap["reward_point_discount"] = used_reward_amnt
        hashMap["tax"] = tax
        hashMap["earn_reward_points"] = earn_reward_points
        hashMap["restaurant_id"] = restaurant_id
        hashMap["shipping_charge"] = shipping_charge
        hashMap["cod_charge"] = "0"
        hashMap["payment_type"] = "2"
        hashMap["tip_id"] = tipId
        hashMap["tip_amount"] = tipAmount

        checkOutViewModel.callAddOrderApi(hashMap)
    }

    /**
     * Sends the order id with a fixed transaction_id; the reply reaches the success-order observer
     * in handleApi.
     */
    fun callSuccessOrderApi( orderId: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["order_id"] = orderId
        hashMap["transaction_id"] = "1"
        successOrderViewModel.callSuccessOrderApi(hashMap)
    }

    /**
     * Sends an empty parameter map; the reply reaches the observer set in handleTipListApi.
     */
    fun callTipListApi() {
        val hashMap = HashMap<String, Any>()
        checkOutViewModel.callTipListApi(hashMap)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only RESULT_OK with data on request code 100 is handled. Each extra is read on its own, so
     * text, id and type update separately, and the String casts throw if an extra holds another
     * type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)



        if (requestCode == 100 &&
            resultCode == Activity.RESULT_OK && data != null
        ) {
            if (data.hasExtra("address")) {
                addressTv.text =
                    data.getSerializableExtra("address") as String
                isAddressListEmapty = false
                addressLL.visible()
                viewChnageAddress.visible()
                changeAddressTV.visible()
                addNewAddressLL.gone()
            }

            if (data.hasExtra("address_id"))
                addressId =
                    data.getSerializableExtra("address_id") as String

            // Unlike the summary, only "1" and "2" change the label and any other type leaves it
            // unchanged; the !! throws if the extra is present but null.
            if (data.hasExtra("address_type")) {
                val addressType = data.getSerializableExtra("address_type")!!

                if (addressType == "1") {
                    addressTypeTV.text = LabelUtils.getLabel(this, "home", R.string.home)
                } else if (addressType == "2") {
                    addressTypeTV.text = LabelUtils.getLabel(this, "work", R.string.work)
                }
            }

            // After an address change, the recalculation keeps the reward checkbox and the
            // confirmed tip, as the other recalculations do.
            if (rewardsPointCB.isChecked) {
                callCheckOutApi(1, enterCodetET.text.toString(),tipId)
            } else {
                callCheckOutApi(0, enterCodetET.text.toString(),tipId)
            }
        }

    }



}
