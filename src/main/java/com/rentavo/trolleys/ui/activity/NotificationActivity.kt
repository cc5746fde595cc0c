/*
 * Shows a paged list of notifications fetched through NotificationViewModel, with pull-to-refresh,
 * loading more on scroll, and a retry for lost network. Every request goes through
 * callNotificationListApi with the current page. Every answer comes back through the one observer
 * set up in handleApi, which replaces the list for page 1 and appends to it for later pages. The
 * refresh listener, the scroll listener and that observer share page, isPaginate and
 * notificationList: a request starts by raising or resetting page, and only the observer turns
 * paging back on.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView

import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.NotificationAdpter
import com.rentavo.trolleys.ui.datamodel.NotificationModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.NotificationViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.toast
import kotlinx.android.synthetic.main.activity_notification.*

/**
Use this page for Notification
 */
class NotificationActivity : BaseActivity(), View.OnClickListener {
    // Copied from the server's totalCount on each successful answer and compared with the loaded
    // list size to decide whether more pages remain.
    private var totalRecords: Int = 0
    // Gate for the scroll listener: set true only by the observer when more pages remain, and
    // cleared as soon as a page is requested, so repeated end-of-scroll events send no duplicate
    // requests.
    private var isPaginate: Boolean = false
    // Page number sent with each request; 1 means the observer replaces the list, anything higher
    // means it appends.
    private var page = 1
    private var isProgress = false
    // True only until the first swipe refresh; from then on every call, including scroll and
    // retry, passes false to the view model.
    var isPullToRefresh: Boolean = true

    // Must be assigned before the observer handles a successful answer, because that branch
    // enables or disables it.
    lateinit var scrollListener: RecyclerViewScrollListener
    lateinit var notificationAdpter: NotificationAdpter
    // Accumulates all loaded pages; the adapter is built on this same list instance.
    var notificationList = ArrayList<NotificationModel.Data>()
    // Kept in a store of this instance's own, not the activity's (which outlives a rotation), so
    // the view model never holds the mainCL and noInternetView of a destroyed instance.
    private val notificationViewModel by lazy {
        ViewModelProvider(
            ViewModelStore(),
            BaseViewModelFactory { NotificationViewModel(this, mainCL, noInternetView) }).get(
            NotificationViewModel::class.java
        )
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_notification
    }

    override fun main() {
        setTitle()
        setData()
        callNotificationListApi(isPullToRefresh)
        handleApi()
        scrollListnerView()

        //Refresh Listener
        swipetorefreshRL.setOnRefreshListener {
            isPullToRefresh = false
            // Resetting to page 1 makes the observer take the replace branch instead of appending;
            // no further page is asked for until its answer decides.
            page = 1
            isPaginate = false
            // Clearing and notifying empties the screen at once, before the refreshed page
            // arrives.
            notificationList.clear()
            notificationListRV.adapter?.notifyDataSetChanged()
            callNotificationListApi(isPullToRefresh)
        }
    }

    //show notification list data
    private fun setnotificationData(notificationList: ArrayList<NotificationModel.Data>) {
        // The parameter is the field itself; an empty result hides the whole swipe layout and
        // shows noDataFound instead.
        if (notificationList.isEmpty()) {
            swipetorefreshRL.visibility = View.GONE
            noDataFound.visibility = View.VISIBLE

        } else {
            swipetorefreshRL.visibility = View.VISIBLE
            noDataFound.visibility = View.GONE
            // A new adapter is made for every page-1 answer; later pages reuse it through
            // updateArrayList.
            notificationAdpter = NotificationAdpter(this, notificationList)
            notificationListRV.adapter = notificationAdpter


        }

    }

    //find view and set click listner
    private fun setData() {
        image_back_arrow.setOnClickListener(this)
        retryTV.setOnClickListener(this)
    }

    //set title plcaholders
    private fun setTitle() {
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        titleTV.text = LabelUtils.getLabel(this, "notification", R.string.title_notification)
    }

    //find view id of click view
    override fun onClick(v: View?) {
        // Throws if the click arrives with a null view.
        val id = v!!.id
        if (id == R.id.image_back_arrow) {

            onBackPressed()

        } else if (id == R.id.retryTV) {

            // Offline: swap to the no-internet view and send nothing; online: re-request the
            // current page and show the main layout again.
            if (!Util.isNetworkConnected(this)) {
                mainCL.visibility = View.GONE
                noInternetView.visibility = View.VISIBLE
                return
            }
            callNotificationListApi(isPullToRefresh)
            mainCL.visibility = View.VISIBLE
            noInternetView.visibility = View.GONE
        }
    }

    //handle all API res and error
    fun handleApi() {
        notificationViewModel.notificationLiveData.observe(this, Observer {

            // Only the first element of each emitted list is read, so every emission must hold at
            // least one entry.
            when (it[0].code) {
                /**
                 * 0 -> Response fail
                 * 1 -> Response success
                 * -2 -> Un Authentication request
                 */
                FAILURE -> {

                    // Only the spinner is stopped; the list already on screen is left as it was.
                    if (swipetorefreshRL.isRefreshing) {
                        swipetorefreshRL.isRefreshing = false
                    }
                    toast(it[0].message)
                }
                INVALID_TOKEN -> Util.logOut(this)
                SUCCESS -> {
                    val notificationData = it[0].data
                    swipetorefreshRL.visibility = View.VISIBLE
                    if (swipetorefreshRL.isRefreshing) {
                        swipetorefreshRL.isRefreshing = false

                    }
                    totalRecords = it[0].totalCount
                    // Appending needs notificationAdpter to exist already, which a page-1 answer
                    // creates.
                    if (page > 1) {
                        notificationList.addAll(it[0].data)
                        notificationAdpter.updateArrayList(notificationList)


                    } else {
                        notificationList.clear()
                        notificationList.addAll(it[0].data)
                        setnotificationData(notificationList)

                    }
                    if (notificationList != null) {
                        // Example: totalCount 25, pages of 10: after page 1, size 10 enables
                        // paging; after page 2, size 20 keeps it on; after page 3 returns 5, size
                        // 25 equals the total and paging stops.
                        if (notificationList.size == totalRecords) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else if (notificationList.size < 10) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else {
                            isPaginate = true
                            scrollListener.enableScrollListener()
                        }
                    }
                }
            }
        })
    }

    //call api to get notification list
    fun callNotificationListApi(pullToRefresh: Boolean) {
        // The request body carries only the page number.
        var data = HashMap<String, Any>()
        data["page"] = page
        notificationViewModel.callNotificationListApi(data, pullToRefresh)
    }

    //Used to populate notification list while scroll the list for the pagination
    private fun scrollListnerView() {
        scrollListener = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(recyclerView: RecyclerView) {
                // Clearing isPaginate before raising page lets only one page request be in flight
                // until its answer re-enables paging.
                if (isPaginate) {
                    isPaginate = false
                    page++
                    isProgress = false
                    callNotificationListApi(isPullToRefresh)
                }
            }
        }
        notificationListRV.addOnScrollListener(scrollListener)
    }
}
