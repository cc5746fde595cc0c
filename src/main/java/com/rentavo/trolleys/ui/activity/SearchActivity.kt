/*
 * Runs a search screen in one of two modes chosen by an enum read from the launching intent: a
 * plain search that sends the query text and location, or a search of one restaurant's foods. main
 * reads the extras through setData, picks the mode, then wires the query listener, swipe refresh,
 * LiveData observers and scroll listeners. Typing, refreshing and retry build request maps for the
 * search view model, and handleApi turns each emitted result into a list, a no-data text or a
 * logout. Tapping add on a food row stores its index in position before the add-to-cart call, and
 * the answer toggles that row or asks to replace cart items.
 */
package com.rentavo.trolleys.ui.activity

import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.RestaurantFoodSearchListAdpter
import com.rentavo.trolleys.ui.adapter.SearchItemAdapter
import com.rentavo.trolleys.ui.datamodel.RestaurantSearchfFoodModel
import com.rentavo.trolleys.ui.datamodel.SearchItemModel
import com.rentavo.trolleys.ui.datamodel.SearchListModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CommonViewModel
import com.rentavo.trolleys.ui.viewmodel.SearchListViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.NO_DATA_FOUND
import com.rentavo.trolleys.util.REPLACE_ITEM
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.enum_.SearchTypeEnum
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.rentavo.trolleys.util.extension.visible
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity(), View.OnClickListener, View.OnTouchListener {

    // Assigned only in setData from the "search_type_enum" extra; main, the query listener and
    // retry all branch on it, so setData has to run before any of them reads it.
    lateinit var enumType: SearchTypeEnum
    // The end-of-scroll callbacks act only while this is true, and the food callback clears it
    // before loading so one scroll end sends at most one request.
    private var isPaginate = false
    private var isProgress = false

    // Created on first access, with this activity, mainCL and noInternetView passed to the
    // constructor; ViewModelProvider hands back the same instance for this activity, so the
    // observers in handleApi and the later API calls share it.
    private val searchListViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            SearchListViewModel(this, mainCL, noInternetView)
        })[SearchListViewModel::class.java]
    }
    // Parsed from String extras in setData and sent with every plain search; both stay 0.0 when
    // the extras are absent.
    var latitude = 0.0
    var longtitude = 0.0
    lateinit var scrollListenerHome: RecyclerViewScrollListener
    lateinit var scrollListener: RecyclerViewScrollListener

    private val commonViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            CommonViewModel(this, mainCL, noInternetView)
        })[CommonViewModel::class.java]
    }

    // Built in setRestaurantSerachFoodList; the add-to-cart success branch calls
    // notifyDataSetChanged on it, so a food list must have been shown before that branch runs.
    lateinit var restaurantFoodSearchListAdpter: RestaurantFoodSearchListAdpter
    var list: List<SearchItemModel> = ArrayList()
    // Backing list of the food adapter, and the same rows that position indexes in the add-to-cart
    // handlers and the replace dialog.
    var restaurantSearchfFoodList: MutableList<RestaurantSearchfFoodModel.Data> = ArrayList()
    var restaurantId = ""
    // Row index of the food whose add-to-cart request is pending, -1 when none; set by the add
    // callback, read by the REPLACE_ITEM and SUCCESS branches, and reset only after SUCCESS.
    var position = -1
    private var totalRecords = 0
    private var page = 1
    // Starts true and is passed with each food search; the swipe handler and typing set it to
    // false and nothing here sets it back, so only requests made before the first swipe or
    // keystroke send true.
    var isPullToRefresh = true
    // Forwarded as "is_type" in the plain search request; stays empty when the extra is missing.
    var is_type=""

    override fun getLayoutResourceId(): Int = R.layout.activity_search

    override fun main() {
        if (intent.hasExtra("is_type")) {
            is_type = intent.getStringExtra("is_type").toString()
        }
        // Must come before the when below, because it is the only place enumType is assigned.
        setData()
        // Plain search waits for typing; food mode loads the whole restaurant list at once with
        // empty text. Any other enum value sets nothing up here.
        when (enumType) {
            SearchTypeEnum.SEARCH_TYPE -> {
                rootCL.isFocusableInTouchMode = false
            }

            SearchTypeEnum.SEARCH_RESTAURANT_FOOD_TYPE -> {
                rootCL.isFocusableInTouchMode = true
                callRestaurantFoodSearchListApi("",isPullToRefresh)
            }
            else -> {
            }
        }
        searchRestaurant()

        // The swipe asks the plain search again for its query, or reloads the restaurant food
        // list with empty search text.
        swipetorefreshRL.setOnRefreshListener {
            // Once cleared here, every later food request also carries false.
            isPullToRefresh = false
            if (enumType == SearchTypeEnum.SEARCH_TYPE) callSearchListApi()
            else callRestaurantFoodSearchListApi("",isPullToRefresh)
        }
        // Observers are registered once here, with this activity as the lifecycle owner, and serve
        // every later request.
        handleApi()
        scrollListnerView()
        scrollListnerHome()
    }

    private fun setData() {
        setTitle()
        image_back_arrow.setOnClickListener(this)
        searchView.setOnClickListener(this)
        retryTV.setOnClickListener(this)
        if (intent.hasExtra("latitude")) {
            // The extra is cast to String and parsed, so a value such as "12.5" becomes 12.5; a
            // non-String extra or non-numeric text throws here.
            latitude = (intent.getSerializableExtra("latitude") as String).toDouble()
        }

        if (intent.hasExtra("longitude")) {
            longtitude = (intent.getSerializableExtra("longitude") as String).toDouble()
        }

        if (intent.hasExtra("restaurant_id")) {
            restaurantId = intent.getStringExtra("restaurant_id").toString()
        }

        if (intent.hasExtra("search_type_enum")) {
            enumType = intent.getSerializableExtra("search_type_enum") as SearchTypeEnum
        }
    }

    fun setTitle() {
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        titleTV.visibility = View.VISIBLE
        titleTV.text = LabelUtils.getLabel(this, "search", getString(R.string.search))
        noDataTV.text = LabelUtils.getLabel(this, "nodatafound", getString(R.string.noDataFound))
        searchView.queryHint = LabelUtils.getLabel(this, "search_here", getString(R.string.search_here))
    }

    fun searchRestaurant() {
        // Every text change sends a request; plain search reads the text back from searchView
        // itself while food search passes newText.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting adds nothing, since the last text change already sent the request;
                // returning false leaves the SearchView's default handling.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                when (enumType) {
                    SearchTypeEnum.SEARCH_TYPE -> {
                        callSearchListApi()
                    }
                    SearchTypeEnum.SEARCH_RESTAURANT_FOOD_TYPE -> {
                        isPullToRefresh = false
                        callRestaurantFoodSearchListApi(newText,isPullToRefresh)
                    }
                    else -> {
                    }
                }
                return false
            }

        })
    }

    override fun onClick(v: View?) {
        // The view is force-unwrapped, so a null view throws before the when.
        when (v!!.id) {
            R.id.image_back_arrow -> onBackPressed()
            R.id.retryTV -> {
                // Offline keeps the content hidden behind the no-internet view; online repeats
                // main's per-mode setup, which reloads only in food mode, then swaps the views
                // back.
                if (!Util.isNetworkConnected(this)) {
                    mainCL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                } else {
                    when (enumType) {
                        SearchTypeEnum.SEARCH_TYPE -> {
                            rootCL.isFocusableInTouchMode = false
                        }
                        SearchTypeEnum.SEARCH_RESTAURANT_FOOD_TYPE -> {
                            rootCL.isFocusableInTouchMode = true
                            callRestaurantFoodSearchListApi("",isPullToRefresh)
                        }
                        else -> {
                        }
                    }
                    mainCL.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                }
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when(v!!.id){

        }
        // Returning false leaves the touch event unconsumed.
        return false
    }

    fun handleApi() {
        searchListViewModel.searchListLiveData.observe(this, androidx.lifecycle.Observer {
            // Only the first element of the emitted list is read; its code picks the branch, and
            // codes not listed are ignored.
            when (it[0].code) {
                INVALID_TOKEN -> Util.logOut(this)
                FAILURE -> {
                    // Stops the refresh spinner, which a swipe may have started.
                    if (swipetorefreshRL.isRefreshing) {
                        swipetorefreshRL.isRefreshing = false
                    }
                }
                SUCCESS -> {
                    if (swipetorefreshRL.isRefreshing) {
                        swipetorefreshRL.isRefreshing = false
                    }
                    // The data is copied into a new ArrayList and a new adapter is built for each
                    // result instead of updating the old one.
                    val results = ArrayList<SearchListModel.Data>()
                    results.addAll(it[0].data)
                    if (results.isNotEmpty()) {
                        noDataTV.visibility = View.GONE
                        searchItemListRV.visibility = View.VISIBLE
                        searchItemListRV.adapter =
                            SearchItemAdapter(this, results) { pos, result ->
                                if (result.type == "1") {
                                    openActivity(RestaurantDetailsActivity::class.java) {
                                        putString("restaurant_id", result.restaurant_id)
                                        putString("category_id", result.category_id)
                                        putString("is_type","0")
                                    }
                                } else {
                                    openActivity(RestaurantDetailsActivity::class.java) {
                                        putString("restaurant_id", result.restaurant_id)
                                        putString("category_id", result.category_id)
                                        putString("is_type","1")
                                    }
                                }
                            }
                    } else {
                        // An empty result clears the spinner without the isRefreshing check used
                        // above.
                        swipetorefreshRL.isRefreshing = false
                        noDataTV.visibility = View.VISIBLE
                        searchItemListRV.visibility = View.GONE
                    }
                    searchView.isFocusable = true
                }
                USER_INACTIVE -> {
                    Toast.makeText(
                        this,
                        LabelUtils.getLabel(
                            this,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                    Util.logOut(this)

                }
            }
        })
        searchListViewModel.restaurantSearchFoodLiveData.observe(this, androidx.lifecycle.Observer {
                when (it[0].code) {
                    INVALID_TOKEN -> Util.logOut(this)
                    // Shows the no-data text and hides the list but leaves
                    // restaurantSearchfFoodList as it was.
                    NO_DATA_FOUND -> {
                        if (swipetorefreshRL.isRefreshing) {
                            swipetorefreshRL.isRefreshing = false
                        }
                        noDataTV.visible()
                        restaurantFoodsearchItemListRV.gone()
                    }
                    SUCCESS -> {
                        if (swipetorefreshRL.isRefreshing) {
                            swipetorefreshRL.isRefreshing = false
                        }
                        // Clearing first makes the list hold only the latest response; the field
                        // itself, not a copy, goes to the adapter.
                        restaurantSearchfFoodList.clear()
                        // A null or empty data list counts as no data, the same display as
                        // NO_DATA_FOUND.
                        if (it[0].data != null && !it[0].data.isEmpty()) {
                            restaurantSearchfFoodList.addAll(it[0].data)
                            setRestaurantSerachFoodList(restaurantSearchfFoodList)

                        } else {
                            noDataTV.visible()
                            restaurantFoodsearchItemListRV.gone()
                        }

                    }
                    USER_INACTIVE -> {
                        Toast.makeText(this,
                            LabelUtils.getLabel(this, "your_account_is_inactive",
                                R.string.your_account_is_inactive),
                            Toast.LENGTH_SHORT).show()
                        Util.logOut(this)

                    }
                }
            })

        commonViewModel.addToCartLiveData.observe(this, androidx.lifecycle.Observer {
            when (it[0].code) {
                INVALID_TOKEN -> Util.logOut(this)
                USER_INACTIVE -> {
                    Toast.makeText(this,
                        LabelUtils.getLabel(this,
                            "your_account_is_inactive",
                            R.string.your_account_is_inactive),
                        Toast.LENGTH_SHORT).show()
                    Util.logOut(this)
                }
                FAILURE -> {
                    Toast.makeText(this, it[0].message, Toast.LENGTH_SHORT).show()
                }
                REPLACE_ITEM -> {
                    // position is kept, so the replace request sent from the dialog and its
                    // SUCCESS answer still refer to the same row.
                    showReplaceItemDialog(position, restaurantSearchfFoodList)
                }
                SUCCESS -> {
                    // Toggles the tapped row: isAdded 1 becomes 0, anything else becomes 1, so row
                    // 2 with isAdded 0 shows 1 after success. position must still hold the row
                    // index here.
                    if (restaurantSearchfFoodList.get(position).isAdded == 1) {
                        restaurantSearchfFoodList.get(position).isAdded = 0
                    } else {
                        restaurantSearchfFoodList.get(position).isAdded = 1
                    }
                    restaurantFoodSearchListAdpter.notifyDataSetChanged()
                    position = -1
                }
            }
        })
    }

    // The parameter has the same name as the field, and handleApi passes the field itself.
    fun setRestaurantSerachFoodList(restaurantSearchfFoodList: List<RestaurantSearchfFoodModel.Data>) {
        if (restaurantSearchfFoodList.isNotEmpty()) {
            noDataTV.visibility = View.GONE
            restaurantFoodsearchItemListRV.visibility = View.VISIBLE
            restaurantFoodSearchListAdpter = RestaurantFoodSearchListAdpter(this, restaurantSearchfFoodList,
                { pos, food ->
                    position = pos
                    // First attempt: quantity "1", no cart id and replace flag 0; the server may
                    // answer REPLACE_ITEM.
                    callAddToCartApi(food.foodId, "1", "", 0)
                }, { _, _ ->
                    openActivity(MainActivity::class.java) {
                        putString("fragment", "3")
                    }
                })
            restaurantFoodsearchItemListRV.adapter = restaurantFoodSearchListAdpter
        } else {
            noDataTV.visibility = View.VISIBLE
            restaurantFoodsearchItemListRV.visibility = View.GONE
        }
    }

    fun callSearchListApi() {
        // Plain search request: is_type, the SearchView's current text, and the stored
        // coordinates.
        var hashMap = HashMap<String, Any>()
        hashMap["is_type"] = is_type
        hashMap["search_text"] = searchView.query.toString()
        hashMap["latitude"] = latitude
        hashMap["longitude"] = longtitude
        searchListViewModel.callSearchApi(hashMap)
    }

    fun callRestaurantFoodSearchListApi(searchText: String,pullToRefresh: Boolean) {
        // Food search request: the restaurant id from the intent and the given text, which is
        // empty for the initial load, swipe, retry and scroll.
        var hashMap = HashMap<String, Any>()
        hashMap["restaurant_id"] = restaurantId
        hashMap["search_text"] = searchText
        searchListViewModel.callRestaurantSearchFoodApi(hashMap,pullToRefresh)
    }

    fun callAddToCartApi(itemId: String, qty: String, cartId: String, is_replace: Int) {
        var requestObject: HashMap<String, Any> = HashMap()
        requestObject.put("item_id", itemId)
        requestObject.put("qty", qty)
        requestObject.put("cart_id", cartId)
        // is_replace is 0 on a first attempt and 1 after the user confirms the replace dialog.
        requestObject.put("is_cart_item_replace", is_replace)
        commonViewModel.callAddToCartApi(requestObject)
    }

    private fun showReplaceItemDialog(pos: Int, foodList: List<RestaurantSearchfFoodModel.Data>) {
        showAlertDialog {
            setTitle(R.string.app_name)
            setMessage(
                LabelUtils.getLabel(
                    this@SearchActivity,
                    "your_cart_contains_items_from_other_restaurant",
                    R.string.your_cart_contains_items_from_other_restaurant
                )
            )
            positiveButton(LabelUtils.getLabel(this@SearchActivity, "yes", R.string.yes)) {
                // Yes resends the same food with its cartId and replace flag 1, and the answer
                // returns to the add-to-cart observer; No only closes the dialog and leaves
                // position set.
                callAddToCartApi(foodList.get(pos).foodId, "1", foodList.get(pos).cartId, 1)
            }
            negativeButton(LabelUtils.getLabel(this@SearchActivity, "no", R.string.no)) {
            }
        }
    }

    private fun scrollListnerView() {
        scrollListener = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(view: RecyclerView) {
                    if (isPaginate) {
                        isPaginate = false
                        // The page counter is advanced before the next food request is sent.
                        page += 1
                        isProgress = false
                        callRestaurantFoodSearchListApi("",isPullToRefresh)
                    }
            }
        }
        restaurantFoodsearchItemListRV.addOnScrollListener(scrollListener)
    }

    private fun scrollListnerHome() {
        scrollListenerHome = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(view: RecyclerView) {
                if (isPaginate) {
                }
            }
        }
        // Attached to the plain search list; its callback checks isPaginate but does nothing in
        // either case.
        searchItemListRV.addOnScrollListener(scrollListenerHome)
    }
}
