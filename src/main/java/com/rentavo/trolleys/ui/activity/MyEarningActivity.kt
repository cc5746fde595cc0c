/*
 * Shows the user's reward-point total and a list of earnings, loaded from the server one page at a
 * time. main() hides the content, sets labels and handlers, asks the ViewModel for page 1, then
 * observes its LiveData and attaches the end-of-scroll listener. Each request sends only the
 * current page number. Each SUCCESS response updates the total, replaces or extends earningList,
 * and decides whether scrolling may fetch the next page. page, isPaginate and earningList are
 * shared by the observer, the scroll listener and the refresh handler, and scrollListener must be
 * set before the first success is handled.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.RewardPointsAdapter
import com.rentavo.trolleys.ui.datamodel.MyEarningModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.MyEarningViewModel
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.toast
import kotlinx.android.synthetic.main.activity_my_earning.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MyEarningActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in scrollListnerView; after each success the observer turns it on or off, depending on
     * whether more rows may remain.
     */
    lateinit var scrollListener: RecyclerViewScrollListener
    /**
     * Built in setEarningData from a non-empty first page. page only rises after at least ten rows
     * are loaded, so the adapter exists before any later page reaches it.
     */
    lateinit var rewardPointsAdapter: RewardPointsAdapter

    /**
     * Built on first use, in main(), so the views handed to the ViewModel are looked up then and
     * not when the activity is constructed. It holds them and this activity, so it is kept in a
     * store of this instance alone: a screen built again gets its own.
     */
    private val myEarningViewModel by lazy {
        ViewModelProvider(ViewModelStore(), BaseViewModelFactory {
            MyEarningViewModel(this, mainLL, noInternetView)
        }).get(MyEarningViewModel::class.java)
    }
    /**
     * All rows loaded so far: a first page replaces the contents and a later page is appended.
     */
    var earningList = ArrayList<MyEarningModel.Data>()
    /**
     * True only after a success that may leave rows unloaded. The scroll listener clears it before
     * requesting, so reaching the end again sends nothing until the next response.
     */
    private var isPaginate = false
    var isPullToRefresh = true
    /**
     * Total count reported by the server, compared with the loaded size to stop paging.
     */
    private var totalRecords = 0
    /**
     * 1-based page number sent with each request; refresh sets it to 1 and each end-of-scroll
     * fetch adds 1.
     */
    private var page = 1
    private var isProgress = false

    override fun getLayoutResourceId(): Int = R.layout.activity_my_earning
    override fun main() {
        mainLL.visibility = View.GONE
        setLabel()
        setData()
        callMyeraningListApi(isPullToRefresh)
        handleApi()
        scrollListnerView()
    }

    private fun setData() {
        retryTV.setOnClickListener(this)
        image_back_arrow.setOnClickListener(this)
        swipetorefreshRL.setOnRefreshListener {
            // The refresh passes false and the flag is never set back, so later retry and
            // next-page calls also pass false. It starts again from the first page.
            isPullToRefresh = false
            page = 1
            callMyeraningListApi(isPullToRefresh)
        }
    }

    private fun setEarningData(earningList: ArrayList<MyEarningModel.Data>) {
        // An empty list hides only the recycler; mainLL and noDataFound are left as they are here.
        if (earningList.isEmpty()) {
            myEarningsREC.gone()
            swipetorefreshRL.visibility = View.VISIBLE
        } else {
            rewardPointsAdapter = RewardPointsAdapter(this, earningList)
            myEarningsREC.adapter = rewardPointsAdapter
            mainLL.visibility = View.VISIBLE
            swipetorefreshRL.visibility = View.VISIBLE
            noDataFound.visibility = View.GONE
        }
    }

    private fun setLabel() {
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        titleTV.text = LabelUtils.getLabel(this, "my_earnings", getString(R.string.myEarnings))
        rewardPointsTV.text = LabelUtils.getLabel(this, "reward_points", getString(R.string.rewards_points))
    }
    override fun onClick(v: View?) {
        when(v!!.id) {
            R.id.retryTV -> {
                // When offline, the no-internet view replaces the content; otherwise the current
                // page is requested again.
                if(!Util.isNetworkConnected(this)){
                    mainLL.visibility = View.GONE
                    noInternetView.visibility = View.VISIBLE
                }else{
                    callMyeraningListApi(isPullToRefresh)
                    mainLL.visibility = View.VISIBLE
                    noInternetView.visibility = View.GONE
                }
            }
            R.id.image_back_arrow -> {
                onBackPressed()
            }
        }
    }



    fun handleApi() {
        myEarningViewModel.myEarningListLiveData.observe(this, Observer {
            // Only the first element of each emitted list is read.
            when (it[0].code) {
                SUCCESS -> {
                    if (swipetorefreshRL.isRefreshing){
                        swipetorefreshRL.isRefreshing = false
                    }
                    var amount: Double = it[0].totalRewardPoint.toDouble()
                    rewardPoits_layout.visibility = View.VISIBLE

                    rewardPointsTV.visibility = View.VISIBLE
                    if(it[0].totalRewardPoint == "0"){
                        rewardPoitsTV.text =  "0"
                    }
                    else{
                        // Round to two decimals; fixed symbols so the result parses back in any locale
                        val df = DecimalFormat(".##", DecimalFormatSymbols(Locale.US))
                        // Example: 3.14159 formats as "3.14" and stays 3.14; 0.5 formats as ".5",
                        // which still parses to 0.5; 7.0 formats as "7", which is shown as "7.0".
                        amount = (df.format(amount)).toDouble()
                        rewardPoitsTV.text =  amount.toString()
                    }

                    // A later page is appended and handed to the existing adapter; the first
                    // page rebuilds the list and its adapter.
                    if (swipetorefreshRL.isRefreshing){
                        swipetorefreshRL.isRefreshing = false
                    }
                    totalRecords = it[0].totalRewardCount
                    if (page>1){

                        earningList.addAll(it[0].data)
                        rewardPointsAdapter.updateArrayList(earningList)
                    }else{
                        earningList.clear()
                        earningList.addAll(it[0].data)
                        setEarningData(earningList)
                        }

                    if (earningList != null) {
                        // Example with totalRecords 25: page 1 brings 10 rows, which is neither 25
                        // nor under 10, so paging is on. Page 3 brings 5 rows, making 25, so
                        // paging stops. A first page of 7 rows also stops it.
                        if (earningList.size == totalRecords) {
                            isPaginate = false
                            scrollListener.disableScrollListener()
                        } else {
                            if(earningList.size < 10){
                                isPaginate = false
                                scrollListener.disableScrollListener()
                            }
                            else{
                                isPaginate = true
                                scrollListener.enableScrollListener()
                            }
                        }
                    }
                    mainLL.visibility = View.VISIBLE
                }
                // The list and paging are left as they were. isPaginate was cleared before the
                // request, so scrolling will not ask again. page keeps its raised value, so Retry
                // requests the same page.
                FAILURE -> {
                    if (swipetorefreshRL.isRefreshing){
                        swipetorefreshRL.isRefreshing = false
                    }
                    toast(it[0].message)
                }
                // An inactive account is told so and logged out; an invalid token logs out
                // silently.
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
    fun callMyeraningListApi(pullToRefresh: Boolean) {
        val params = HashMap<String, Any>()
        // Only the page number is sent; the pull-to-refresh flag goes to the ViewModel separately.
        params["page"] = page
        myEarningViewModel.callMyEarningListApi(params, pullToRefresh)
    }
    private fun scrollListnerView() {
        scrollListener = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(recyclerView: RecyclerView?) {
                if (isPaginate) {
                    // Cleared first so repeated end-of-scroll events before the response cannot
                    // send duplicate requests for later pages.
                    isPaginate = false
                    page++
                    isProgress = false
                    callMyeraningListApi(isPullToRefresh)
                }
            }
        }
        myEarningsREC.addOnScrollListener(scrollListener)
    }
}
