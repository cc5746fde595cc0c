/*
 * Shows a paged list of reviews for the restaurant id passed in the intent, with the average
 * rating and review count above it. main reads the labels and the id, registers the observer on
 * the view model's review LiveData, asks for page 1 and installs the end-of-scroll listener. The
 * observer then fills or extends reviewList and decides whether more pages may be asked for. The
 * page counter, reviewList and isPaginate are shared by the refresh, scroll, retry and response
 * code, and the swipe, scroll and failure paths change them around each request.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.ReviewListAdapter
import com.rentavo.trolleys.ui.datamodel.ReviewModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.ReviewViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.toast
import kotlinx.android.synthetic.main.activity_reviews.*

class ReviewsActivity : BaseActivity(), View.OnClickListener {
    // Page number sent with each request. The scroll listener raises it, a refresh resets it to 1,
    // and a failed later page lowers it again.
    private var page = 1
    // Total review count from the last successful response, compared with reviewList.size to
    // decide when paging stops.
    private var totalRecords = 0
    // True until the first swipe refresh, then false for every later request, including retry and
    // paging. It is passed to the view model unchanged.
    var isPullToRefresh = true
    private var isProgress: Boolean = false
    // Gate for the scroll listener. It is true only while the last response left more reviews to
    // load, or after a later page failed.
    private var isPaginate: Boolean = false
    lateinit var reviewListAdapter: ReviewListAdapter

    lateinit var scrollListener: RecyclerViewScrollListener
    // Holds every loaded page in order. The adapter is given this same list, so items appended
    // here are what it shows after updateArrayList.
    val reviewList = arrayListOf<ReviewModel.Data>()
    // Stays empty when the intent has no restaurant_id extra, and is sent unchanged in every
    // request.
    var restaurant_id = ""

    // Built on first use, which is the observe call in handleApi. The factory hands it this
    // activity and the content and no-internet views that this activity also shows and hides.
    private val reviewListViewModel: ReviewViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            ReviewViewModel(this, mainCL, noInternetView)
        })[ReviewViewModel::class.java]
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_reviews
    }

    override fun main() {
        setLable()

        if (intent.hasExtra("restaurant_id")) {
            restaurant_id = intent.getStringExtra("restaurant_id").toString()
        }
        // The observer is registered before the first request is sent.
        handleApi()
        callReviewListApi(isPullToRefresh)
        setData()
        scrollListnerView()

        swipetorefreshRL.setOnRefreshListener {
            isPullToRefresh = false
            // Cleared first because the success handler appends, and old items would otherwise be
            // shown twice. It starts again from the first page.
            reviewList.clear()
            page = 1
            callReviewListApi(isPullToRefresh)
        }

    }

    // Called only for page 1 results. It builds a new adapter over the shared list and replaces
    // the one on the RecyclerView.
    private fun setReviewData(reviewList: java.util.ArrayList<ReviewModel.Data>) {
        reviewListAdapter = ReviewListAdapter(this, reviewList)
        reviewListRV.adapter = reviewListAdapter
    }


    private fun setData() {
        retryTV.setOnClickListener(this)
        image_back_arrow.setOnClickListener(this)
        // Content stays hidden until the first successful response shows it.
        mainCL.visibility = View.GONE
    }

    private fun setLable() {
        setTitle()
    }

    fun setTitle() {
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        titleTV.visibility = View.VISIBLE
        titleTV.text = LabelUtils.getLabel(this, "reviews", getString(R.string.reviews))
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            image_back_arrow.id -> onBackPressed()
            retryTV.id -> {
                // With no connection, the content is hidden and the no-internet view is shown, and
                // no request is made.
                if (!Util.isNetworkConnected(this)) {
                    mainCL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                    return
                }
                // Asks again for the current page, and the content is shown before any answer
                // arrives.
                callReviewListApi(isPullToRefresh)
                mainCL.visibility = View.VISIBLE
                noInternetView.visibility = View.GONE
            }
        }
    }

    fun handleApi() {
        reviewListViewModel.reviewLiveData.observe(this, Observer {
            // 1: success, -2: logged out, -1: account inactive, 0: error message
            when (it[0].code) {
                SUCCESS -> {
                    mainCL.visibility = View.VISIBLE
                    averageRatingTV.text = it[0].totalRating.toString()
                    ratingbar.rating = it[0].totalRating.toFloat()
                    totalReviewsTV.text = "${it[0].totalReview} ${LabelUtils.getLabel(this, "reviews", getString(R.string.reviews))}"

                    if (swipetorefreshRL.isRefreshing) swipetorefreshRL.isRefreshing = false
                    totalRecords = it[0].totalReview
                    // With page 2, the new items are appended and the existing adapter is
                    // refreshed. Page 1, on the first load or after a refresh emptied the list,
                    // gets a new adapter instead.
                    if (page > 1) {
                        reviewList.addAll(it[0].data)
                        reviewListAdapter.updateArrayList(reviewList)
                    } else {
                        reviewList.addAll(it[0].data)
                        setReviewData(reviewList)
                    }
                    if (reviewList != null) {
                        // Example: totalReview 25 and a first page of 10 gives size 10, which is
                        // neither equal to 25 nor below 10, so paging stays on. A list of 7 out of
                        // 25 turns paging off, as does reaching 25.
                        if (reviewList.size == totalRecords) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else if (reviewList.size < 10) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else {
                            isPaginate = true
                            scrollListener.enableScrollListener()
                        }
                    }
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
                USER_INACTIVE -> {
                    toast(LabelUtils.getLabel(this, "your_account_is_inactive", R.string.your_account_is_inactive))
                    Util.logOut(this)
                }
                FAILURE -> {
                    if (swipetorefreshRL.isRefreshing) swipetorefreshRL.isRefreshing = false
                    // A later page that failed is asked for again at the next end of the list.
                    if (page > 1) {
                        page -= 1
                        isPaginate = true
                    }
                    toast(it[0].message)
                }
            }
        })
    }

    fun callReviewListApi(pullToRefresh: Boolean) {
        // Each request carries only the current page and the restaurant id.
        val params: HashMap<String, Any> = hashMapOf()
        params["page"] = page
        params["restaurant_id"] = restaurant_id
        reviewListViewModel.callReviewApi(params, pullToRefresh)
    }

    private fun scrollListnerView() {
        scrollListener =
            object : RecyclerViewScrollListener() {
                override fun onEndOfScrollReached(recyclerView: RecyclerView) {
                    if (isPaginate) {
                        // Cleared before the request so repeated end-of-scroll events send only
                        // one page request; a success or refused response turns it back on.
                        isPaginate = false
                        page += 1
                        isProgress = false
                        callReviewListApi(isPullToRefresh)
                    }
                }
            }
        reviewListRV.addOnScrollListener(scrollListener)
    }

}
