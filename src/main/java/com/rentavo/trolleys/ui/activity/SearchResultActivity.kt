/*
 * Shows a paged list of search results, loaded through SearchResultListViewModel with the
 * coordinates, type and title passed in the launching intent. main() reads the extras, starts
 * observing the view model's list LiveData, requests page 1 and then attaches a scroll listener
 * that requests later pages. The observer switches on the response code. A success replaces or
 * extends restaurantSubList and decides whether paging stays on, a failure rolls the page counter
 * back, and an invalid-token or inactive-account code logs the user out. The fields page,
 * isPaginate and restaurantSubList are shared between the request side and the observer.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.FoodListAdapter
import com.rentavo.trolleys.ui.datamodel.RestaurantListModel
import com.rentavo.trolleys.ui.datamodel.SearchResultModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.SearchResultListViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.openActivity
import kotlinx.android.synthetic.main.activity_search_result.*

class SearchResultActivity : BaseActivity(), View.OnClickListener {

    // Assigned in scrollListnerView. The success branch of the observer enables or disables it
    // depending on how many records are loaded.
    lateinit var scrollListener: RecyclerViewScrollListener
    // Gates onEndOfScrollReached. It is true only after a success that leaves at least 10 loaded
    // items and fewer than totalRecords, or after a failed later page.
    private var isPaginate = false
    // One-based page number sent as the "page" parameter. It goes up at the end of the scroll, is
    // reset to 1 on pull-to-refresh, and goes down again when a later page fails.
    private var page = 1
    private var isProgress = false
    // Created only when a page-1 response succeeds. The page > 1 branch of the observer reuses it.
    lateinit var restaurantListAdpter: FoodListAdapter

    // Holds every loaded page in order. The same list object is passed to the adapter.
    private var restaurantSubList: MutableList<RestaurantListModel.Data> = ArrayList<RestaurantListModel.Data>()

    // Only ever set to true in this class, so every request passes true to the view model.
    var isPullToRefresh = true
    // Taken from total_count of the most recent successful response and compared with the loaded
    // count.
    private var totalRecords = 0

    var is_type  = ""

    // Built on first access, which is in handleAPI. The factory hands the view model this
    // activity's mainCL and noInternetView views.
    private val searchResultListViewModel: SearchResultListViewModel by lazy {
        ViewModelProvider(this@SearchResultActivity, BaseViewModelFactory {
            SearchResultListViewModel(
                this@SearchResultActivity, mainCL, noInternetView
            )
        }).get(SearchResultListViewModel::class.java)
    }
    // Stays 0.0 when the intent has no matching extra.
    var latitude:Double = 0.0
    var longtitude:Double = 0.0
    override fun getLayoutResourceId(): Int = R.layout.activity_search_result
    val list: List<SearchResultModel> = ArrayList<SearchResultModel>()
    override fun main() {
        setData()
        handleAPI()
        callRestaurantApi(isPullToRefresh)
        scrollListnerView()
    }
    private fun setData() {
        setTitle()
        image_back_arrow.setOnClickListener(this@SearchResultActivity)
        retryTV.setOnClickListener(this@SearchResultActivity)

        if(intent.hasExtra("latitude")){
            latitude = (intent.getSerializableExtra("latitude") as String).toDouble()
        }
        if(intent.hasExtra("longitude")){
            longtitude = (intent.getSerializableExtra("longitude") as String).toDouble()
        }

        if(intent.hasExtra("is_type")){
            is_type = intent.getSerializableExtra("is_type") as String
        }
        swipetorefreshRL.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                isPullToRefresh = true
                // The list is cleared before the response arrives, so the old items are gone even
                // if the refresh returns code 0. It starts again from the first page.
                restaurantSubList.clear()
                page = 1
                callRestaurantApi(isPullToRefresh)
            }
        })
    }
    fun setTitle()
    {

        retryTV.text = LabelUtils.getLabel(this@SearchResultActivity, "retry", R.string.retry)

        titleTV.visibility = View.VISIBLE
        if(intent.hasExtra("title")){
            titleTV.text = intent.getStringExtra("title")
        }
    }


    // The !! throws if the click arrives with a null view.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.image_back_arrow -> {
                onBackPressed()
            }
            R.id.retryTV -> {
                // Without a network connection, the retry button only swaps in the no-internet
                // view and sends no request.
                if (!Util.isNetworkConnected(this@SearchResultActivity)) {
                    mainCL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                } else {
                    callRestaurantApi(isPullToRefresh)
                    mainCL.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                }
            }

        }
    }
    private fun handleAPI()
    {

        searchResultListViewModel.restaurantListLiveData.observe(
            this@SearchResultActivity,
            object : Observer<ArrayList<RestaurantListModel>> {
                override fun onChanged(it: ArrayList<RestaurantListModel>) {
                    // Only the first element of the emitted list is read, so an empty list would
                    // throw IndexOutOfBoundsException.
                    when (it[0].code) {
                        INVALID_TOKEN -> {
                            Util.logOut(this@SearchResultActivity)
                        }
                        SUCCESS -> {
                            if (swipetorefreshRL.isRefreshing) swipetorefreshRL.isRefreshing =
                                false

                            totalRecords = it.get(0).total_count

                            // Later pages are appended and the adapter is updated. Page 1 rebuilds
                            // the list and creates a new adapter.
                            if (page > 1) {
                                restaurantSubList.addAll(it.get(0).data)
                                restaurantListAdpter.updateArrayList(restaurantSubList)
                            } else {
                                restaurantSubList.clear()
                                restaurantSubList.addAll(it.get(0).data)
                                setrestaurantData(restaurantSubList)
                            }

                            if (restaurantSubList != null) {
                                // The accumulated size decides paging. For example, with
                                // total_count 25 and 10 items after page 1, paging stays on; once
                                // later pages bring the size to 25, it stops. If page 1 returns 7
                                // of 30 items, the size is below 10, so paging stops even though
                                // more records exist.
                                if (restaurantSubList.size == totalRecords) {
                                    isPaginate = false
                                    scrollListener.disableScrollListener()
                                } else if (restaurantSubList.size < 10) {
                                    isPaginate = false
                                    scrollListener.disableScrollListener()
                                } else {
                                    isPaginate = true
                                    scrollListener.enableScrollListener()
                                }
                            }

                        }

                        FAILURE -> {

                            if (swipetorefreshRL.isRefreshing) {
                                swipetorefreshRL.isRefreshing =
                                    false
                            }
                            // A later page that failed is asked for again at the next end of
                            // the list.
                            if (page > 1) {
                                // Example: if page 3 fails, page drops back to 2, so the next end
                                // of scroll increments it to 3 and requests the same page again.
                                page -= 1
                                isPaginate = true
                            }
                            Toast.makeText(
                                this@SearchResultActivity,
                                it[0].message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }


                        USER_INACTIVE -> {

                            Toast.makeText(
                                this@SearchResultActivity,
                                LabelUtils.getLabel(
                                    this@SearchResultActivity,
                                    "your_account_is_inactive",
                                    R.string.your_account_is_inactive
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                            Util.logOut(this@SearchResultActivity)
                        }
                    }
                }

            }

        )


    }

    // category_id is always sent empty. page and the coordinates come from the fields, so callers
    // must set page before calling this.
    private fun callRestaurantApi(isPullToRefresh: Boolean) {
        val params = HashMap<String, Any>()
        params["category_id"] = ""
        params["page"] = page
        params["latitude"] = latitude
        params["longitude"] = longtitude
        params["is_type"] = is_type
        searchResultListViewModel.callRestaurantListApi(params, isPullToRefresh)
    }
    // Each click opens RestaurantDetailsActivity with the tapped item's id and the current
    // is_type.
    fun setrestaurantData(restaurantSubList: MutableList<RestaurantListModel.Data>) {

        // kept so that later pages can be appended through updateArrayList
        restaurantListAdpter =
            FoodListAdapter(
                this@SearchResultActivity,
                restaurantSubList
            ) { _, restaurant ->
                this@SearchResultActivity.openActivity(
                    RestaurantDetailsActivity::class.java
                ) {
                    putString("restaurant_id", restaurant.id)
                    putString("is_type", is_type)

                }
            }
        // Replacing the adapter resets what the RecyclerView shows to the page-1 data.
        itemListRV.adapter = restaurantListAdpter

    }
    private fun scrollListnerView() {
        scrollListener = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(recyclerView: RecyclerView) {
                    if (isPaginate) {
                        // Cleared before the request so repeated end-of-scroll events cannot fetch
                        // the same next page twice. The next code 1 or code 0 response sets it
                        // again.
                        isPaginate = false
                        // Advances to the next page before the request, because callRestaurantApi
                        // reads the field.
                        page += 1
                        isProgress = false
                        callRestaurantApi(isPullToRefresh)
                    }
                }
        }
        // The listener stays attached. Paging is switched on or off through enableScrollListener,
        // disableScrollListener and isPaginate, not by removing the listener.
        itemListRV.addOnScrollListener(scrollListener)
    }

}
