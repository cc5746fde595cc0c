/*
 * Shows one restaurant's details and menu, and lets the user add menu items to the cart or send an
 * inquiry to the restaurant. main reads the restaurant, category and type ids from the intent,
 * attaches observers to three view models, requests the details and then wires the click
 * listeners. Every request goes out through a view model, and its result comes back to an observer
 * set up in handleAPI, which switches on the response code of the first element. The tapped item's
 * group and child positions are held in parentPos and childPos from the add-to-cart request until
 * its response. The open inquiry Dialog is held in dialog, so the send, validation and response
 * code can all reach its fields.
 */
package com.rentavo.trolleys.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.adapter.FoodType
import com.rentavo.trolleys.ui.adapter.FoodTypeGroupAdapter
import com.rentavo.trolleys.ui.datamodel.FoodItemList
import com.rentavo.trolleys.ui.datamodel.RestaurantDetailsModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CommonViewModel
import com.rentavo.trolleys.ui.viewmodel.InquiryViewModel
import com.rentavo.trolleys.ui.viewmodel.RestaurantDetailsViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.NO_DATA_FOUND
import com.rentavo.trolleys.util.REPLACE_ITEM
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.Validation
import com.rentavo.trolleys.util.enum_.SearchTypeEnum
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.setImage
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Acts as its own click listener for the header, search, review, inquiry and retry views. Content
 * comes from getLayoutResourceId, and main is the entry point called through BaseActivity.
 */
class RestaurantDetailsActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {


    lateinit var mainActivity: MainActivity


    /**
     * Created on first use, which is the observer setup in handleAPI. The factory gives the view
     * model this activity plus the mainCL and noInternetView views, so it can switch between them
     * itself. The two view models below are built the same way.
     */
    private val restaurantDetailsViewModel: RestaurantDetailsViewModel by lazy {
        ViewModelProvider(
            this, BaseViewModelFactory {
                RestaurantDetailsViewModel(this, findViewById(R.id.mainCL), findViewById(R.id
                    .noInternetView))
            })[RestaurantDetailsViewModel::class.java]
    }

    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(
            this, BaseViewModelFactory {
                CommonViewModel(this, findViewById(R.id.mainCL), findViewById(R.id
                    .noInternetView))
            })[CommonViewModel::class.java]
    }

    private val inquiryViewModel: InquiryViewModel by lazy {
        ViewModelProvider(
            this, BaseViewModelFactory { InquiryViewModel(this, findViewById(R.id.mainCL)
                , findViewById(R.id.noInternetView)) })[InquiryViewModel::class.java]
    }

    var dialog: Dialog? = null
    var TAG = "RestaurantDetailsActivity"

    val foodItemList: ArrayList<FoodItemList> = ArrayList()
    /**
     * A flat list of every menu item across all categories, emptied and refilled on each
     * successful details response. showReplaceItemDialog takes a parameter with the same name,
     * which hides this field inside that method.
     */
    var itemList: ArrayList<RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist> =
        ArrayList()

    /**
     * Holds one FoodType per category, in response order. parentPos indexes into this list, so its
     * order must match the groups the adapter shows.
     */
    val foodTypeList: ArrayList<FoodType> = ArrayList()
    /**
     * After the build loop this holds the last category's name, because each pass overwrites it.
     */
    var title: String = ""
    var adapter: FoodTypeGroupAdapter? = null

    /**
     * These stay empty strings when the intent lacks the matching extra. An extra that is present
     * but null becomes the text "null" through toString().
     */
    var restaurant_id = ""
    var category_id = ""
    var is_type = ""
    /**
     * Both are -1 when no add-to-cart request is pending. The item click callback sets them, and a
     * SUCCESS response resets them.
     */
    var parentPos = -1
    var childPos = -1
    /**
     * Holds "1" for an open restaurant. Any other value is shown as closed today.
     */
    var is_resturant_open = ""
    var currentlyAddedCartItemId = ""


    /**
     * The order matters. Observers are attached before the first request is sent, and setData then
     * hides the main content until a SUCCESS response shows it.
     */
    override fun main() {
        if (intent.hasExtra("restaurant_id"))
            restaurant_id = intent.getStringExtra("restaurant_id").toString()
        if (intent.hasExtra("category_id"))
            category_id = intent.getStringExtra("category_id").toString()
        if (intent.hasExtra("is_type"))
            is_type = intent.getStringExtra("is_type").toString()

        setLable()
        handleAPI()
        callRestaurantApi()
        setData()

    }

    /**
     * The search view is given this listener, but onClick has no branch for its id, so taps on it
     * do nothing here.
     */
    private fun setData() {
        findViewById<ConstraintLayout>(R.id.reviewCL).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.backArrow).setOnClickListener(this)
        findViewById<SearchView>(R.id.searchView).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.inquiryTV).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.searchIV).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener(this)

        // The main content stays hidden until the details observer gets SUCCESS and makes it
        // visible again.
        findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
    }


    /**
     * LabelUtils.getLabel looks up a label by key, with a string resource as the fallback. Retry
     * uses the resource id overload and inquiry uses the resolved string.
     */
    private fun setLable() {
        findViewById<AppCompatTextView>(R.id.retryTV).text = LabelUtils.getLabel(
            this,
            "retry",
            R.string.retry
        )
        findViewById<AppCompatTextView>(R.id.inquiryTV).text = LabelUtils.getLabel(
            this,
            "inquiry",
            getString(R.string.inquiry)
        )
    }


    /**
     * Any view id not matched below is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backArrow -> {
                finish()
            }
            R.id.inquiryTV -> {
                showInquiryDialog()
            }
            R.id.retryTV -> {
                // With no connection, only the no-internet view is shown. Otherwise the details
                // are requested again and the main content is shown at once, before the response
                // arrives.
                if (!Util.isNetworkConnected(this)) {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
                    findViewById<View>(R.id.noInternetView).visibility = View.VISIBLE
                } else {
                    callRestaurantApi()

                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE
                    findViewById<View>(R.id.noInternetView).visibility = View.GONE
                }
            }
            R.id.reviewCL -> {
                // The reviews screen gets the same restaurant_id this screen was opened with.
                openActivity(ReviewsActivity::class.java) {
                    putString("restaurant_id", restaurant_id)
                }
            }
            R.id.searchIV -> {
                // Opens search scoped to this restaurant's food types by passing the search type
                // enum and restaurant_id.
                openActivity(SearchActivity::class.java) {
                    putSerializable(
                        "search_type_enum",
                        SearchTypeEnum.SEARCH_RESTAURANT_FOOD_TYPE
                    )
                    putString("restaurant_id", restaurant_id)
                }
            }
        }
    }

    /**
     * Registers three observers, one per view model. Each checks only the first element's code,
     * and any code without a branch is ignored because these when blocks have no else.
     */
    private fun handleAPI() {
        restaurantDetailsViewModel.restaurantDetailsLiveData.observe(this) { it ->
            when (it[0].code) {
                SUCCESS -> {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE
                    // Only the first restaurantdetails entry of the first data element is used.
                    // Inside apply, plain names such as image or name refer to that entry, so
                    // activity fields need the this@ qualifier.
                    it[0].data[0].restaurantdetails[0].apply {
                        findViewById<RoundedImageView>(R.id.topImageView).setImage(
                            this@RestaurantDetailsActivity,
                            image
                        )
                        findViewById<AppCompatTextView>(R.id.restaurantNameTV).text = name

                        // The parts are joined with commas and no spaces, and empty parts are
                        // kept. For example "12", "", "Main St", "North", "Pune", "411001" gives
                        // "12,,Main St,North,Pune,411001".
                        findViewById<TextView>(R.id.addressTV).text =
                            houseApartment + "," + landmark + "," + address + "," + district + "," + city + "," + zipcode

                        this@RestaurantDetailsActivity.is_resturant_open = is_resturant_open

                        // Also stored on MyApp, so the value is shared beyond this activity.
                        MyApp.is_resturant_open = this@RestaurantDetailsActivity.is_resturant_open

                        // An open restaurant shows the open label, the open and close times, and
                        // the today label in brackets. For example: "Open - 10:00 - 22:00
                        // (Today)".
                        if (this@RestaurantDetailsActivity.is_resturant_open == "1") {
                            findViewById<AppCompatTextView>(R.id.restaurantTimesTV).text =
                                LabelUtils.getLabel(
                                    this@RestaurantDetailsActivity,
                                    "open", R.string.open
                                ) + " - " + openTime + " - " + closeTime + " (" + LabelUtils.getLabel(
                                    this@RestaurantDetailsActivity,
                                    "today", R.string.today
                                ) + ")"

                        } else {

                            findViewById<AppCompatTextView>(R.id.restaurantTimesTV).text =
                                LabelUtils.getLabel(
                                    this@RestaurantDetailsActivity,
                                    "today_closed", R.string.today_closed
                                )

                            // Only the closed branch sets a text color, a fixed value parsed from
                            // a hex string.
                            findViewById<AppCompatTextView>(R.id.restaurantTimesTV).setTextColor(
                                Color.parseColor(
                                    "#ED0E0E"
                                )
                            )


                        }

                        // An empty rating shows "0.0", and the rating text and its icon are made
                        // visible.
                        if (rating.isNotEmpty()) {
                            findViewById<AppCompatTextView>(R.id.ratingTV).text = rating
                        } else {
                            findViewById<AppCompatTextView>(R.id.ratingTV).text = "0.0"
                            findViewById<AppCompatTextView>(R.id.ratingTV).visibility = View.VISIBLE
                            findViewById<AppCompatImageView>(R.id.ratingImageview).visibility =
                                View.VISIBLE
                        }

                        // The count is wrapped in brackets: "12" becomes "(12)", and an empty
                        // value becomes "(0)".
                        if (totalReview.isNotEmpty()) {
                            findViewById<AppCompatTextView>(R.id.totalReviewTV).text =
                                "(" + totalReview + ")"
                        } else {
                            findViewById<AppCompatTextView>(R.id.totalReviewTV).text = "(0)"
                            findViewById<AppCompatTextView>(R.id.totalReviewTV).visibility =
                                View.VISIBLE
                        }


                        val restaurantItems =
                            ArrayList<RestaurantDetailsModel.Data.Restaurantitemlist>()
                        restaurantItems.addAll(it[0].data[0].restaurantitemlist)
                        // Both lists are cleared first, so a repeat SUCCESS, for example after
                        // retry, rebuilds them instead of appending duplicates.
                        foodTypeList.clear()
                        itemList.clear()

                        // Each category adds its items to the flat itemList and becomes one
                        // FoodType carrying its own index. With two categories of 3 and 2 items,
                        // itemList ends with 5 entries and foodTypeList with 2, indexed 0 and 1.
                        for ((index, _) in restaurantItems.withIndex()) {
                            title = restaurantItems[index].categoryName
                            itemList.addAll(restaurantItems[index].itemlist)
                            foodTypeList.add(FoodType(title, restaurantItems[index].itemlist, index))
                        }

                        // A new adapter replaces the old one on every SUCCESS. The first callback
                        // handles item taps and the second opens MainActivity, ignoring its three
                        // arguments.
                        adapter = FoodTypeGroupAdapter(
                            this@RestaurantDetailsActivity,
                            foodTypeList,
                            { parentIndex, childIndex, item ->
                                // remember the clicked item so the add-to-cart response can update it
                                parentPos = parentIndex
                                childPos = childIndex

                                // This first attempt sends the item's current qty, an empty
                                // cart_id and a replace flag of 0.
                                callAddToCartApi(
                                    item.foodId,
                                    item.qty,
                                    "",
                                    0 // is_cart_item_replace (0--NO,1--Yes)
                                )

                            }, { _, _, _ ->

                                this@RestaurantDetailsActivity.openActivity(MainActivity::class.java) {
                                    // MainActivity receives the key "fragment" with the value "3".
                                    putString("fragment", "3")
                                }
                            })
                        findViewById<RecyclerView>(R.id.expandedList).adapter = adapter
                        // toggleGroup(0) is called only when there is a first group, so an empty
                        // menu never reaches it.
                        if (foodTypeList.isNotEmpty()) {
                            adapter!!.toggleGroup(0)
                        }
                    }
                }
                // An empty result hides the main content and shows the no-data text instead.
                NO_DATA_FOUND -> {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.noDataFound).visibility = View.VISIBLE
                }
                // An inactive account shows a toast and then logs out. INVALID_TOKEN logs out with
                // no message.
                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(
                            this,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        ), Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }

            }
        }


        // Works on the item picked by the parentPos and childPos saved at tap time. The same
        // observer handles both the first request and the replace retry.
        commonViewModel.addToCartLiveData.observe(this) {
            when (it[0].code) {
                SUCCESS -> {
                    // Only the tapped item's isAdded flag changes locally. A value of 1 becomes 0,
                    // and any other value becomes 1, so 0 becomes 1 and 2 also becomes 1.
                    val item = foodTypeList[parentPos]
                    if (item.items[childPos].isAdded == 1) {
                        item.items[childPos].isAdded = 0
                    } else {
                        item.items[childPos].isAdded = 1
                    }
                    adapter?.notifyDataSetChanged()

                    // Clears the pending positions once the response has been applied.
                    parentPos = -1
                    childPos = -1

                }
                // Shows the server's message as it was sent.
                FAILURE -> {
                    Toast.makeText(this, it[0].message, Toast.LENGTH_SHORT).show()
                }
                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(
                            this,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        ), Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)

                }
                REPLACE_ITEM -> {
                    // The positions are not reset here, because the dialog's yes button needs
                    // childPos to pick the item. The list passed in is a new ArrayList holding the
                    // same item objects.
                    showReplaceItemDialog(ArrayList(foodTypeList[parentPos].items))
                }
            }
        }

        // The inquiry response controls whether the dialog closes: only SUCCESS dismisses it, so
        // after FAILURE the user's input stays in place.
        inquiryViewModel.conatctInquiryLiveData.observe(this) {
            when (it[0].code) {
                SUCCESS -> {
                    Toast.makeText(
                        this, LabelUtils.getLabel(
                            this, "sent_successfully",
                            R.string.sent_successfully
                        ), Toast.LENGTH_SHORT
                    ).show()
                    dialog!!.dismiss()
                }
                FAILURE -> {
                    Toast.makeText(this, it[0].message, Toast.LENGTH_SHORT).show()
                }
                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(
                            this,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        ), Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)

                }
            }
        }
    }


    /**
     * Sends the three ids read in main, each an empty string if its extra was absent.
     */
    private fun callRestaurantApi() {
        val map = HashMap<String, Any>()
        map["category_id"] = category_id
        map["is_type"] = is_type
        map["restaurant_id"] = restaurant_id
        restaurantDetailsViewModel.callRestaurantDetailsApi(map)
    }

    /**
     * Builds the add-to-cart request. It is called with a replace flag of 0 from the item tap and
     * with 1 from the replace dialog.
     */
    fun callAddToCartApi(
        itemId: String,
        qty: String,
        cartId: String,
        is_replace: Int,
    ) {
        val map = HashMap<String, Any>()
        map["item_id"] = itemId
        map["qty"] = qty
        map["cart_id"] = cartId
        map["is_cart_item_replace"] = is_replace // 0--No ,1-- Yes
        commonViewModel.callAddToCartApi(map)
    }

    /**
     * Within this class it is called only from the send button after isValidDetail returns empty,
     * so dialog has been created by then.
     */
    fun callInquiryApi() {
        val map = HashMap<String, Any>()
        // A logged-in user is identified by the stored user id; otherwise the device id from MyApp
        // is used.
        if (PreferenceHelper.isUserLogin()) {
            map["user_id"] = PreferenceHelper.userID
        } else {
            map["user_id"] = MyApp.sDeviceId
        }
        map["restaurant_id"] = restaurant_id
        // order_id is always sent empty from this screen.
        map["order_id"] = ""
        map["full_name"] = dialog?.findViewById<AppCompatEditText>(R.id.nameET)?.text.toString()
        map["email"] = dialog?.findViewById<AppCompatEditText>(R.id.emailET)?.text.toString()
        // The mobile number is sent but is not checked by isValidDetail.
        map["phone"] = dialog?.findViewById<AppCompatEditText>(R.id.mobileET)?.text.toString()
        map["message"] = dialog?.findViewById<AppCompatEditText>(R.id.descriptionET)?.text.toString()
        inquiryViewModel.callContactInquiryApi(map)
    }


    /**
     * Each call builds a new Dialog and replaces the dialog field, so later reads of the inquiry
     * fields go to the dialog shown most recently.
     */
    fun showInquiryDialog() {
        dialog = Dialog(this)
        dialog!!.setCancelable(true)
        // The transparent background plus full-size layout let the custom layout define the
        // visible shape.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog!!.setContentView(R.layout.custom_inquiry_dialog)

        dialog!!.findViewById<AppCompatTextView>(R.id.titleTV).text = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "restaurant_inquiry",
            getString(R.string.restaurant_inquiry)
        )

        // Field captions are the localized name followed by the localized colon label.
        dialog!!.findViewById<AppCompatTextView>(R.id.nameTV).text = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "name", getString(R.string.name)
        ) + LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "colon", getString(R.string.colon)
        )

        dialog!!.findViewById<AppCompatEditText>(R.id.nameET).hint = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "name", getString(R.string.name)
        )

        dialog!!.findViewById<AppCompatTextView>(R.id.emailTV).text = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "email", getString(R.string.email)
        ) + LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "colon", getString(R.string.colon)
        )

        dialog!!.findViewById<AppCompatEditText>(R.id.emailET).hint = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "email", getString(R.string.email)
        )

        dialog!!.findViewById<AppCompatTextView>(R.id.descriptionTV).text = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "description", getString(R.string.description)
        ) + LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "colon", getString(R.string.colon)
        )

        dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET).hint = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "description", getString(R.string.description)
        )
        dialog!!.findViewById<AppCompatButton>(R.id.sendBTN).text = LabelUtils.getLabel(
            this@RestaurantDetailsActivity,
            "send", getString(R.string.send)
        )


        // For a logged-in user, name, email and mobile are prefilled from PreferenceHelper and
        // focus moves to the description. A guest starts with empty fields.
        if (PreferenceHelper.isUserLogin()) {
            dialog!!.findViewById<AppCompatEditText>(R.id.nameET)
                .setText(PreferenceHelper.userName)
            dialog!!.findViewById<AppCompatEditText>(R.id.emailET)
                .setText(PreferenceHelper.userEmail)
            dialog!!.findViewById<AppCompatEditText>(R.id.mobileET)
                .setText(PreferenceHelper.mobileNumber)
            dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET).requestFocus()
            dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET).isCursorVisible = true
        }

        dialog!!.findViewById<AppCompatImageView>(R.id.closeIV).setOnClickListener {
            dialog!!.dismiss()
        }

        // isValidDetail returns an empty string when every check passes. Otherwise its message is
        // shown and no request is sent.
        dialog!!.findViewById<AppCompatButton>(R.id.sendBTN).setOnClickListener {
            val msg: String = isValidDetail()
            if (msg.isEmpty()) {
                callInquiryApi()
            } else {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
        dialog!!.show()
    }

    /**
     * itemList here is the tapped item's category, so childPos picks the tapped item.
     */
    private fun showReplaceItemDialog(itemList: java.util.ArrayList<RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist>) {
        // Asks whether to replace the cart's items from another restaurant with this item.
        showAlertDialog {
            setTitle(R.string.app_name)
            setMessage(
                LabelUtils.getLabel(
                    this@RestaurantDetailsActivity,
                    "your_cart_contains_items_from_other_restaurant",
                    R.string.your_cart_contains_items_from_other_restaurant
                )
            )
            positiveButton(
                LabelUtils.getLabel(
                    this@RestaurantDetailsActivity,
                    "yes", R.string.yes
                )
            ) {

                // The retry always sends qty "1", the chosen item's cart_id and a replace flag of
                // 1. Its response comes back through the add-to-cart observer.
                callAddToCartApi(
                    itemList[childPos].foodId,
                    "1", itemList[childPos].cart_id, 1
                )
            }

            // Choosing no sends nothing, and parentPos and childPos keep their current values.
            negativeButton(
                LabelUtils.getLabel(
                    this@RestaurantDetailsActivity,
                    "no", R.string.no
                )
            ) {

            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (v.id) {

        }
        return false
    }

    /**
     * The checks run in a fixed order (name, email present, email format, description), and the
     * first failing one returns its message. Input is trimmed first, so a name of "   " counts as
     * empty. When both name and email are empty, only the name message is returned.
     */
    private fun isValidDetail(): String {
        return when {
            dialog!!.findViewById<AppCompatEditText>(R.id.nameET).text.toString().trim().isEmpty() -> {
                LabelUtils.getLabel(
                    this@RestaurantDetailsActivity,
                    "please_enter_name",
                    getString(R.string.name_can_not_blank)
                )
            }
            dialog!!.findViewById<AppCompatEditText>(R.id.emailET).text.toString().trim().isEmpty() -> {
                LabelUtils.getLabel(
                    this@RestaurantDetailsActivity,
                    "please_enter_email",
                    getString(R.string.email_can_not_blank)
                )
            }
            !Validation.isEmailValid(dialog!!.findViewById<AppCompatEditText>(R.id.emailET).text.toString().trim()) -> {
                LabelUtils.getLabel(
                    this@RestaurantDetailsActivity,
                    "please_enter_valid_email",
                    getString(R.string.email_should_valid)
                )
            }
            dialog!!.findViewById<AppCompatEditText>(R.id.descriptionET).text.toString().trim().isEmpty() -> {
                LabelUtils.getLabel(
                    this@RestaurantDetailsActivity,
                    "please_enter_des",
                    getString(R.string.description_can_not_blank)
                )
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Names the layout whose views every findViewById call here expects to find.
     */
    override fun getLayoutResourceId(): Int = R.layout.activity_restaurant_details

}
