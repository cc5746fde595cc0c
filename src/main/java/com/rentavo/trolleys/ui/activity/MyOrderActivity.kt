/*
 * Shows the user's orders as a paged list that can be refreshed by swiping. main hides the
 * content, wires the clicks, requests page 1 through the view model, observes its live data and
 * attaches the scroll listener. A SUCCESS response for page 1 replaces the rows and builds a new
 * adapter, while later pages are appended and handed to the existing adapter. After each success,
 * comparing the row count with the server total decides whether reaching the end of the list
 * requests the next page. handleApi reads scrollListener, so scrollListnerView must have run
 * before the first SUCCESS arrives.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView

import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.MyOrdersAdapter
import com.rentavo.trolleys.ui.datamodel.MyOrderDataModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.MyOrderViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.toast

import kotlinx.android.synthetic.main.activity_my_order.*

import java.util.HashMap

class MyOrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * The view model is created on first use and receives this activity and its layout views, so
     * it is kept in a store of this instance alone: a screen built again gets its own.
     */
    private val myOrderViewModel: MyOrderViewModel by lazy {
        ViewModelProvider(ViewModelStore(), BaseViewModelFactory {
            MyOrderViewModel(this@MyOrderActivity, mainLL, noInternetView)
        }).get(MyOrderViewModel::class.java)
    }
    /**
     * Rows collected across all loaded pages; the adapter is given this same list, so clearing or
     * appending here changes what it holds.
     */
    var orderList = arrayListOf<MyOrderDataModel.Data>()
    /**
     * Starts true, is set to false by a swipe and is passed unchanged to every request that
     * follows.
     */
    var isPullToRefresh = true
    lateinit var myOrdersAdapter: MyOrdersAdapter
    lateinit var scrollListener: RecyclerViewScrollListener
    /**
     * The server's totalCount from the latest success, compared with orderList.size to stop
     * paging.
     */
    private var totalRecords = 0
    /**
     * Page number sent as "page": it starts at 1, rises by one at each end of scroll and goes back
     * to 1 on refresh.
     */
    private var page = 1
    private var isProgress = false
    /**
     * Cleared as soon as a next-page request starts, so repeated end-of-scroll events send only
     * one request until a success sets it again.
     */
    private var isPaginate = false

    override fun main() {


        // Stays hidden until the first SUCCESS makes it visible.
        mainLL.visibility = View.GONE
        setLabel()
        setData()
        callMyOrderListApi(isPullToRefresh)
        handleApi()

        scrollListnerView()
        // The list is emptied and reloaded from page 1, so the response refills it instead of
        // adding to the old rows, and sets paging again.
        swipetorefreshRL.setOnRefreshListener {
            swipetorefreshRL.isRefreshing = false

            isPullToRefresh = false
            orderList.clear()
            page = 1
            callMyOrderListApi(isPullToRefresh)
        }
    }


    /**
     * An empty list shows noDataFound instead of the list; otherwise a new adapter is built, whose
     * item click opens OrderDetailsActivity with the row's id under "order_id".
     */
    private fun setMyOrderData(orderList: ArrayList<MyOrderDataModel.Data>) {
        if (orderList.isEmpty()) {
            noDataFound.visibility = View.VISIBLE
            swipetorefreshRL.visibility = View.GONE
        } else {
            noDataFound.visibility = View.GONE
            swipetorefreshRL.visibility = View.VISIBLE
            myOrdersAdapter = MyOrdersAdapter(
                this, orderList) { position, data ->
                openActivity(OrderDetailsActivity::class.java) {
                    putString("order_id", data.id)
                }

            }
            myOrdersREC.setAdapter(myOrdersAdapter)
        }

    }

    private fun setLabel() {

        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        titleTV.text = LabelUtils.getLabel(this, "my_orders", R.string.myOrders)

    }

    private fun setData() {
        image_back_arrow.setOnClickListener(this)
        retryTV.setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.image_back_arrow -> onBackPressed()
            R.id.retryTV -> {
                // Retry requests the current page again and shows mainRL; without a connection it
                // shows the no-internet view instead.
                if (Util.isNetworkConnected(this)) {
                    callMyOrderListApi(isPullToRefresh)

                    mainRL.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                } else {
                    mainRL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE


                }
            }
        }
    }

    fun handleApi() {
        myOrderViewModel.myOrderListLiveData.observe(this,
            Observer<ArrayList<MyOrderDataModel>> { apiList ->
                when (apiList[0].code) {
                    SUCCESS -> {
                        mainLL.visibility = View.VISIBLE
                        if (swipetorefreshRL.isRefreshing) {
                            swipetorefreshRL.isRefreshing = false
                        }
                        totalRecords = apiList[0].totalCount
                        // Any page after the first is appended; for example, a second page of 10
                        // rows after a first of 10 gives 20 rows.
                        if(page>1){
                            orderList.addAll(apiList[0].data)
                            myOrdersAdapter.updateArrayList(orderList)
                        }else{
                            orderList.clear()
                            orderList.addAll(apiList[0].data)
                            setMyOrderData(orderList)
                        }


                        if(orderList!=null) {
                            // Example with totalCount 25: after page 1 the size is 10, which is
                            // neither equal to 25 nor below 10, so paging is enabled; once page 3
                            // brings the size to 25, paging is disabled.
                            if (orderList.size == totalRecords) {
                                isPaginate = false
                                scrollListener.disableScrollListener()
                            }else if(orderList.size < 10){
                                // less than one full page loaded, so there is nothing more to fetch
                                isPaginate = false
                                scrollListener.disableScrollListener()
                            }
                            else{
                                isPaginate = true
                                scrollListener.enableScrollListener()
                            }

                        }

                    }
                    FAILURE -> {
                        toast(apiList[0].message)
                    }
                    // An inactive account is told so and logged out; an invalid token is logged
                    // out without a message.
                    USER_INACTIVE -> {
                        toast(LabelUtils.getLabel(this, "your_account_is_inactive", R.string.your_account_is_inactive))
                        Util.logOut(this)
                    }
                    INVALID_TOKEN -> {
                        Util.logOut(this)
                    }
                }
            })
    }

    fun callMyOrderListApi(pullToRefresh: Boolean) {
        // The page number is the only request parameter.
        val hashMap = HashMap<String, Any>().apply {
            put("page", page)
        }
        myOrderViewModel.callmyOrderListApi(hashMap, pullToRefresh)

    }
    private fun scrollListnerView() {
        scrollListener = object : RecyclerViewScrollListener() {

            override fun onEndOfScrollReached(recyclerView: RecyclerView) {

                // With paging on and page 1 loaded, reaching the end sets page to 2 and requests
                // it.
                if (isPaginate) {
                    isPaginate = false
                    page += 1
                    isProgress = false
                    callMyOrderListApi(isPullToRefresh)
                }

            }

        }
        myOrdersREC.addOnScrollListener(scrollListener)
    }



    override fun getLayoutResourceId(): Int {
        return R.layout.activity_my_order
    }
}
