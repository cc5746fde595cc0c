/*
 * Shows a paged list of either offers or food items, chosen by the FoodTypeEnum in the launching
 * intent, and lets the user open a restaurant or add an item to the cart. main() reads the intent
 * extras and sends the first request, then registers the LiveData observers, then attaches the
 * end-of-scroll listener. Refresh, scroll and retry all go back through callOfferListApi or
 * callFoodListApi, using the shared page counter. Both list observers append into the one
 * offerList and use isPaginate to decide whether scrolling may load more. A REPLACE_ITEM result
 * from the add-to-cart call opens a dialog that can resend the same item with the replace flag
 * set.
 */
package com.rentavo.trolleys.ui.activity

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.OfferAdpter
import com.rentavo.trolleys.ui.datamodel.OfferModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CommonViewModel
import com.rentavo.trolleys.ui.viewmodel.FoodItemViewModel
import com.rentavo.trolleys.ui.viewmodel.OfferViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.REPLACE_ITEM
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.FoodTypeEnum
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.rentavo.trolleys.util.extension.toast
import com.rentavo.trolleys.util.extension.visible

/**
 * Implements View.OnClickListener so that the back arrow and the retry text share one handler,
 * onClick.
 */
class OfferListActivity : BaseActivity(), View.OnClickListener {
    /**
     * Chooses, in every when block below, whether the offer endpoint or the food endpoint is
     * called; only IS_OFFER_TYPE and IS_FOOD_TYPE send any request.
     */
    lateinit var enumType: FoodTypeEnum

    lateinit var offerAdpter: OfferAdpter
    /**
     * Index into offerList of the item whose add-to-cart button was tapped last;
     * showReplaceItemDialog reads it to resend that same item.
     */
    var itemPosition: Int = 0
    /**
     * Starts false, so scrolling loads nothing until a first SUCCESS response reports that more
     * records remain.
     */
    private var isPaginate: Boolean = false
    private var isProgress: Boolean = false
    /**
     * Must be assigned before any list response reaches the observers, because every SUCCESS
     * branch calls it.
     */
    lateinit var scrollListener: RecyclerViewScrollListener

    /**
     * The totalCount from the latest SUCCESS response; offerList.size is compared with it to
     * decide when paging stops.
     */
    private var totalRecords: Int = 0
    /**
     * Built on first access. ViewModelProvider runs the factory lambda only when this activity has
     * no stored OfferViewModel, and the lambda hands it the main container and the no-internet
     * view.
     */
    private val offerListViewModel: OfferViewModel by lazy {
        ViewModelProvider(this,
            BaseViewModelFactory {
                OfferViewModel(this,
                    findViewById<ConstraintLayout>(R.id.mainCL),
                    findViewById<View>(R.id.noInternetView))
            })[OfferViewModel::class.java]
    }
    private val foodItemViewModel: FoodItemViewModel by lazy {
        ViewModelProvider(this,
            BaseViewModelFactory {
                FoodItemViewModel(this,
                    findViewById<ConstraintLayout>(R.id.mainCL),
                    findViewById<View>(R.id.noInternetView))
            })[FoodItemViewModel::class.java]
    }
    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(this,
            BaseViewModelFactory {
                CommonViewModel(this,
                    findViewById<ConstraintLayout>(R.id.mainCL),
                    findViewById<View>(R.id.noInternetView))
            })[CommonViewModel::class.java]
    }
    /**
     * The one list behind the adapter for both offer and food mode; it is cleared on refresh and
     * added to by each SUCCESS.
     */
    var offerList: ArrayList<OfferModel.Data> = ArrayList()
    var category_id: String = ""
    var title: String = ""
    var selected_list: String = ""
    var is_type: String = ""
    var latitude: String = ""
    var longtitude: String = ""
    /**
     * Passed through to every list request. onRefresh sets it to false, and nothing shown sets it
     * back, so every request after the first pull sends false.
     */
    var isPullToRefresh: Boolean = true

    /**
     * One-based page number sent as "page". It is raised before a scroll load and lowered again if
     * that load fails.
     */
    private var page = 1

    override fun getLayoutResourceId(): Int = R.layout.activity_offer_list

    /**
     * The order matters: setData starts the first request, handleApi adds the observers, and
     * scrollListnerView assigns scrollListener, which those observers use.
     */
    override fun main() {
        setData()
        handleApi()
        scrollListnerView()
    }

    /**
     * Copies each optional extra into its field only when it is present, so a missing extra leaves
     * the field at its empty default.
     */
    private fun setData() {
        if (intent.hasExtra("category_id")) {
            category_id = intent.getStringExtra("category_id").toString()
        }
        if (intent.hasExtra("Food_Enum_container")) {
            enumType = intent.getSerializableExtra("Food_Enum_container") as FoodTypeEnum
        }
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title").toString()
        }

        if (intent.hasExtra("is_type")) {
            is_type = intent.getStringExtra("is_type").toString()
        }
        if (intent.hasExtra("selected_list")) {
            selected_list = intent.getStringExtra("selected_list").toString()
        }

        if (intent.hasExtra("latitude")) {
            latitude = intent.getStringExtra("latitude").toString()
        }
        if (intent.hasExtra("longitude")) {
            longtitude = intent.getStringExtra("longitude").toString()
        }
        // enumType has no fallback and is read here, so the launching intent must carry
        // Food_Enum_container or this line throws.
        Log.e("enumType", enumType.toString())
        Log.e("category_id", category_id)

        // The first request goes out with page at 1, so its SUCCESS builds a fresh adapter through
        // setOfferData.
        when (enumType) {
            FoodTypeEnum.IS_OFFER_TYPE -> {
                findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.titleTV).text = LabelUtils.getLabel(this,
                    "offer",
                    getString(R.string.offer))
                callOfferListApi(isPullToRefresh)
            }
            FoodTypeEnum.IS_FOOD_TYPE -> {
                findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.titleTV).text = title
                callFoodListApi(isPullToRefresh)

            }
            else -> {}

        }
        findViewById<AppCompatImageView>(R.id.image_back_arrow).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener(this)
        // The content stays hidden until a SUCCESS response from either list observer makes it
        // visible again.
        findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                isPullToRefresh = false
                // A refresh reloads the list from the first page
                page = 1
                when (enumType) {
                    FoodTypeEnum.IS_OFFER_TYPE -> {
                        findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.titleTV).text =
                            LabelUtils.getLabel(this@OfferListActivity,
                                "offer",
                                getString(R.string.offer))
                        // The list is emptied before the page-1 request, so the response replaces
                        // the old items instead of being appended after them.
                        offerList.clear()
                        callOfferListApi(isPullToRefresh)
                    }
                    FoodTypeEnum.IS_FOOD_TYPE -> {
                        findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.titleTV).text = title
                        offerList.clear()
                        callFoodListApi(isPullToRefresh)

                    }
                    else -> {}

                }
            }
        })


    }

    /**
     * Sets the retry label and shows the offer title; unlike setData, it always uses the offer
     * label whatever enumType is.
     */
    fun setTitle() {
        findViewById<AppCompatTextView>(R.id.retryTV).text =
            LabelUtils.getLabel(this, "retry", R.string.retry)
        findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.titleTV).text =
            LabelUtils.getLabel(this, "offer", getString(R.string.offer))
    }

    /**
     * Attaches a listener that loads the next page when the list is scrolled to its end, for
     * whichever endpoint enumType selects.
     */
    private fun scrollListnerView() {
        scrollListener = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(recyclerView: RecyclerView) {
                // isPaginate is the only guard against asking for the same page twice: it is
                // cleared before the request and set again only by a successful response that
                // leaves more records, or by a refused later page, so scroll events during a load
                // do nothing.
                if (isPaginate) {
                    isPaginate = false
                    // For example, after page 2 has loaded, this asks for page 3. If that request
                    // fails, the FAILURE branch lowers page back to 2 and sets isPaginate again.
                    page++

                    isProgress = false
                    when (enumType) {
                        FoodTypeEnum.IS_OFFER_TYPE -> {
                            findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.titleTV).text =
                                LabelUtils.getLabel(this@OfferListActivity,
                                    "offer",
                                    getString(R.string.offer))
                            callOfferListApi(isPullToRefresh)
                        }
                        FoodTypeEnum.IS_FOOD_TYPE -> {
                            findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.titleTV).text = title
                            callFoodListApi(isPullToRefresh)
                        }
                        else -> {}

                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.offerListRV).addOnScrollListener(scrollListener)

    }

    override fun onClick(v: View?) {
        // v is force-unwrapped, so this handler expects a non-null view; only the back arrow and
        // the retry text are registered to it.
        when (v!!.id) {
            R.id.image_back_arrow -> {
                onBackPressed()
            }
            R.id.retryTV -> {
                // When offline, the no-internet view is shown and no request is sent, so page and
                // offerList stay as they were.
                if (!Util.isNetworkConnected(this)) {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.GONE
                    findViewById<View>(R.id.noInternetView).visibility = View.VISIBLE

                    return
                }
                when (enumType) {
                    FoodTypeEnum.IS_OFFER_TYPE -> {
                        findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.titleTV).text =
                            LabelUtils.getLabel(this@OfferListActivity,
                                "offer",
                                getString(R.string.offer))
                        // Retry sends the current page number again and does not clear offerList.
                        callOfferListApi(isPullToRefresh)
                    }
                    FoodTypeEnum.IS_FOOD_TYPE -> {
                        findViewById<AppCompatTextView>(R.id.titleTV).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.titleTV).text = title
                        callFoodListApi(isPullToRefresh)

                    }
                    else -> {}
                }


                // The content is shown straight after the request is sent, without waiting for its
                // response.
                findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE
                findViewById<View>(R.id.noInternetView).visibility = View.GONE

            }
        }
    }

    /**
     * Each observer reads only the first element of the emitted list and switches on its code;
     * codes not listed here are ignored.
     */
    fun handleApi() {
        offerListViewModel.offerLiveData.observe(this, {
            when (it[0].code) {
                SUCCESS -> {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE

                    if (findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing = false
                    }
                    totalRecords = it[0].totalCount
                    // Page 1 goes through setOfferData, which builds the adapter or shows the
                    // empty state. Later pages append to the same list and hand it to the existing
                    // adapter.
                    if (page > 1) {
                        offerList.addAll(it[0].data)
                        offerAdpter.updateArrayList(offerList)

                    } else {
                        offerList.addAll(it[0].data)
                        setOfferData(offerList)
                    }
                    if (offerList != null) {
                        // Stop paging once everything is loaded or a short first batch arrives
                        if (offerList.size == totalRecords) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else if (offerList.size < 10) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else {
                            isPaginate = true
                            scrollListener.enableScrollListener()
                        }
                    }
                }
                // An inactive account shows a message and then logs out, while an invalid token
                // logs out with no message.
                USER_INACTIVE -> {
                    toast(LabelUtils.getLabel(this,
                        "your_account_is_inactive",
                        R.string.your_account_is_inactive))
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                FAILURE -> {
                    if (findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing = false
                    }
                    // A later page that failed is asked for again at the next end of the list.
                    if (page > 1) {
                        page--
                        isPaginate = true
                    }
                    // The server's message is shown for every failure, whichever page was asked
                    // for.
                    toast(it[0].message)
                }

            }
        })
        // Works the same way as the offer observer, for responses from the food endpoint; both
        // write into the same offerList, page and isPaginate.
        foodItemViewModel.foodListLiveData.observe(this, {
            when (it[0].code) {
                SUCCESS -> {
                    findViewById<ConstraintLayout>(R.id.mainCL).visibility = View.VISIBLE

                    if (findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing = false
                    }
                    totalRecords = it[0].totalCount
                    if (page > 1) {
                        offerList.addAll(it[0].data)
                        offerAdpter.updateArrayList(offerList)

                    } else {
                        offerList.addAll(it[0].data)
                        setOfferData(offerList)
                    }
                    if (offerList != null) {
                        if (offerList.size == totalRecords) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else if (offerList.size < 10) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else {
                            isPaginate = true
                            scrollListener.enableScrollListener()
                        }
                    }

                }
                USER_INACTIVE -> {
                    toast(LabelUtils.getLabel(this,
                        "your_account_is_inactive",
                        R.string.your_account_is_inactive))
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                FAILURE -> {
                    if (findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing) {
                        findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing = false
                    }
                    if (page > 1) {
                        page--
                        isPaginate = true
                    }
                    toast(it[0].message)
                }

            }
        })
        // Handles the add-to-cart results started from the adapter's cart callback or from the
        // replace dialog.
        commonViewModel.addToCartLiveData.observe(this, {
            when (it[0].code) {
                SUCCESS -> {
                    toast(LabelUtils.getLabel(this,
                        "added_to_cart_successfully",
                        R.string.added_to_cart_successfully))
                }
                USER_INACTIVE -> {
                    toast(LabelUtils.getLabel(this,
                        "your_account_is_inactive",
                        R.string.your_account_is_inactive))
                    Util.logOut(this)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                FAILURE -> {
                    toast(it[0].message)
                }
                // Cart holds items from another restaurant; ask before replacing
                REPLACE_ITEM -> {
                    // offerList is the list that itemPosition indexes, so the dialog resends the
                    // item that was tapped last.
                    showReplaceItemDialog(offerList)

                }
            }
        })
    }


    /**
     * Builds the request map for the offer endpoint. Unlike the food request, it sends no
     * category_id and no selected_list.
     */
    fun callOfferListApi(pullToRefresh: Boolean) {
        val hashMap = HashMap<String, Any>()
        hashMap["page"] = page
        hashMap["is_type"] = is_type
        hashMap["latitude"] = latitude
        hashMap["longitude"] = longtitude
        offerListViewModel.callOfferListApi(hashMap, pullToRefresh)
    }

    /**
     * Builds the request map for the food endpoint from page and the intent extras kept by
     * setData.
     */
    fun callFoodListApi(pullToRefresh: Boolean) {
        val hashMap = HashMap<String, Any>()
        hashMap["page"] = page
        hashMap["is_type"] = is_type
        hashMap["category_id"] = category_id
        hashMap["latitude"] = latitude
        hashMap["longitude"] = longtitude
        hashMap["selected_list"] = selected_list
        foodItemViewModel.callFoodItemApi(hashMap, pullToRefresh)
    }

    /**
     * isCartItemReplace is sent as is_cart_item_replace. It is 0 on a normal add and 1 only after
     * the user agrees to replace the cart. cartId is always empty in the calls shown.
     */
    fun callAddToCartApi(itemId: String, qty: String, cartId: String, isCartItemReplace: Int) {
        val hashMap = HashMap<String, Any>()
        hashMap["item_id"] = itemId
        hashMap["qty"] = qty
        hashMap["cart_id"] = cartId
        hashMap["is_cart_item_replace"] = isCartItemReplace
        commonViewModel.callAddToCartApi(hashMap)
    }

    /**
     * An empty list hides the list container and shows the no-data text; in that case no adapter
     * is built.
     */
    fun setOfferData(offerList: ArrayList<OfferModel.Data>) {
        if (offerList.isEmpty()) {
            findViewById<AppCompatTextView>(R.id.noDataFound).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.rvContainerCL).gone()
        } else {
            findViewById<AppCompatTextView>(R.id.noDataFound).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.rvContainerCL).visible()
            // A new adapter is built for each page-1 SUCCESS, including after a refresh, and it
            // holds this same list instance, so later appends reach it through updateArrayList.
            offerAdpter =
                OfferAdpter(
                    this,
                    offerList,
                    { _, offerData ->
                        openActivity(RestaurantDetailsActivity::class.java) {
                            putString("restaurant_id", offerData.restaurantId)
                            putString("category_id", offerData.categoryId)
                            putString("is_type", is_type)
                        }
                    },
                    { position ->
                        itemPosition = position
                        callAddToCartApi(offerList[position].foodId, "1", "", 0)
                    }
                )
            findViewById<RecyclerView>(R.id.offerListRV).adapter = offerAdpter
        }

    }

    /**
     * Asks whether the cart should be replaced. Only the positive button sends a request.
     */
    private fun showReplaceItemDialog(list: ArrayList<OfferModel.Data>) {
        showAlertDialog {
            setTitle(R.string.app_name)
            setMessage(LabelUtils.getLabel(this@OfferListActivity,
                "your_cart_contains_items_from_other_restaurant",
                R.string.your_cart_contains_items_from_other_restaurant))
            positiveButton(LabelUtils.getLabel(this@OfferListActivity,
                "yes",
                R.string.yes)) {
                // Resends quantity "1" for the item at itemPosition, with the replace flag set to
                // 1.
                callAddToCartApi(list[itemPosition].foodId, "1", "", 1)
            }
            // Declining only closes the dialog, so the cart is left as it was.
            negativeButton(LabelUtils.getLabel(this@OfferListActivity, "no", R.string.no)) { }
        }
    }

}
