/*
 * Shows the user's cart as a paged, pull-to-refresh list with subtotal, discount, total and the
 * activity's cart badge, and sends row actions back to the server. onViewCreated sets labels,
 * registers the LiveData observers in handleApi, wires the clicks and builds the scroll listener.
 * onResume then asks for page 1, and each response reaches an observer that fills the totals and
 * cartList and decides whether scrolling may load another page. Removing a row or changing its
 * quantity goes through a view model, and every success reloads the cart from page 1. The page and
 * isPaginate fields and the top-level ANY_OUT_OF_STOCK flag are shared across these steps, and
 * checkout reads the flag before it opens.
 */
package com.rentavo.trolleys.ui.navigation

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.CheckoutActivity
import com.rentavo.trolleys.ui.activity.MainActivity
import com.rentavo.trolleys.ui.activity.RestaurantDetailsActivity
import com.rentavo.trolleys.ui.adapter.CartAdapter
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.authentication.RegistrationActivity
import com.rentavo.trolleys.ui.datamodel.CartListModel
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CartListViewModel
import com.rentavo.trolleys.ui.viewmodel.CommonViewModel
import com.rentavo.trolleys.util.ANY_OUT_OF_STOCK
import com.rentavo.trolleys.util.FAILURE
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.RecyclerViewScrollListener
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.USER_INACTIVE
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.gone
import com.rentavo.trolleys.util.extension.openActivity
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import com.rentavo.trolleys.util.extension.toast
import com.rentavo.trolleys.util.extension.visible
import androidx.fragment.app.Fragment
import java.util.HashMap

/**
 * Acts as the click listener for every button it wires in setData, and onClick tells them apart by
 * view id.
 */
class CartFragment : Fragment(), View.OnClickListener {

    /**
     * This is only assigned by setCartItemData when page 1 has rows. Later pages reuse it.
     */
    lateinit var cartListAdapter: CartAdapter
    /**
     * This is assigned in scrollListnerView. The cart-list observer enables or disables it after
     * each response.
     */
    lateinit var scrollListener: RecyclerViewScrollListener
    private var isProgress: Boolean = false
    /**
     * This is true only while another page may be fetched. It is set by the cart-list observer and
     * cleared by the scroll listener before each further request.
     */
    private var isPaginate: Boolean = false
    /**
     * Holds the cartcount from the latest cart-list response. The current cartList size is
     * compared against it to decide whether more pages remain.
     */
    private var totalRecords: Int = 0
    /**
     * This is the page sent by callCartListApi, so callers set it before calling. Every reload
     * path resets it to 1, and only the scroll listener increments it.
     */
    private var page = 1
    var isPullToRefresh: Boolean = true
    /**
     * The factory calls requireView(), so this must only be read while the view exists.
     * handleApi() first does that from onViewCreated. The factory runs only when the provider
     * holds no instance yet, so the views passed in are those of the view present at that moment;
     * onDestroyView clears the store, so a view created again gets a view model of its own.
     */
    private val cartListViewModel
        get() = ViewModelProvider(
            this,
            BaseViewModelFactory {
                CartListViewModel(
                    requireContext(),
                    requireView().findViewById(R.id.swipetorefreshRL),
                    requireView().findViewById(R.id.noInternetView)
                )
            }
        ).get(CartListViewModel::class.java)
    /**
     * This has the same rule as cartListViewModel: it is read while a view exists, and the
     * factory runs once for each view.
     */
    private val commonViewModel
        get() = ViewModelProvider(
            this,
            BaseViewModelFactory {
                CommonViewModel(
                    requireContext(),
                    requireView().findViewById(R.id.swipetorefreshRL),
                    requireView().findViewById(R.id.noInternetView)
                )
            }
        ).get(CommonViewModel::class.java)
    /**
     * This caches the HomeFragment used by the continue-shopping buttons, so an instance the
     * fragment manager still holds can be shown again.
     */
    private var homeFragment: HomeFragment? = null
    var cartAdapter: CartAdapter? = null
    /**
     * Accumulates the rows of all pages loaded since the last page-1 response. The adapter is
     * given this same list instance.
     */
    val cartList: MutableList<CartListModel.Data> = ArrayList()
    var any_out_of_stock: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    /**
     * The annotation covers the getColor(int) call, and the inner SDK check guards the status bar
     * changes as well.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            requireActivity().window.statusBarColor = requireActivity().getColor(R.color.white)
            requireActivity().window.decorView.systemUiVisibility =
                requireActivity().window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // setLabel only writes texts. handleApi registers observers before any request is made.
        // LiveData delivers nothing until the view lifecycle is started, which happens after this
        // method returns, so scrollListener is set before the cart-list observer can use it.
        setLabel()
        handleApi()
        setData()
        scrollListnerView()
        Log.e("isLogin" , PreferenceHelper.isUserLogin().toString())
        // A logged-in user sees the checkout button. Anyone else sees the sign-in and sign-up row
        // instead, and has no checkout button to press.
        if (PreferenceHelper.isUserLogin()){
            requireView().findViewById<LinearLayout>(R.id.signUpSignInLL).visibility = View.GONE
            requireView().findViewById<AppCompatButton>(R.id.checkoutBTN).visibility = View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.signUpSignInLL).visibility = View.VISIBLE
            requireView().findViewById<AppCompatButton>(R.id.checkoutBTN).visibility = View.GONE
        }
    }

    /**
     * Each text comes from LabelUtils.getLabel by key, with the string resource passed as the
     * fallback. Because this runs before any response, the totals show these labels until the
     * SUCCESS branch overwrites them with amounts.
     */
    private fun setLabel() {

        requireView().findViewById<AppCompatTextView>(R.id.retryTV).text =
            LabelUtils.getLabel(requireContext(), "retry", R.string.retry)
        requireView().findViewById<AppCompatTextView>(R.id.titleTV).text =
            LabelUtils.getLabel(
                requireContext(),
                "shopping_cart",
                R.string.shopping_cart
            )
        requireView().findViewById<AppCompatTextView>(R.id.subTotalTV).text =
            LabelUtils.getLabel(requireContext(), "subtotal", R.string.subtotal)

        requireView().findViewById<AppCompatTextView>(R.id.discountTV).text =
            LabelUtils.getLabel(requireContext(), "discount", R.string.discount)

        requireView().findViewById<AppCompatTextView>(R.id.totalTV).text =
            LabelUtils.getLabel(requireContext(), "total", R.string.total)

        requireView().findViewById<AppCompatButton>(R.id.continueShoppingBTN).text =
            LabelUtils.getLabel(
                requireContext(),
                "continue_shopping",
                R.string.continue_shopping
            )

        requireView().findViewById<AppCompatButton>(R.id.checkoutBTN).text =
            LabelUtils.getLabel(requireContext(), "checkout", R.string.checkout)

        requireView().findViewById<AppCompatTextView>(R.id.youWillEarnTV).text =
            LabelUtils.getLabel(
                requireContext(),
                "you_will_earn_xx_on_this_order",
                R.string.you_will_earn_xx_on_this_order
            )

        requireView().findViewById<AppCompatTextView>(R.id.emptyCartTv).text =
            LabelUtils.getLabel(
                requireContext(),
                "cart_is_empty",
                R.string.cart_is_empty
            )

        requireView().findViewById<AppCompatButton>(R.id.signInBTN).text =
            LabelUtils.getLabel(
                requireContext(),
                "sign_in",
                R.string.signIn
            )

        requireView().findViewById<AppCompatButton>(R.id.signUpBTN).text =
            LabelUtils.getLabel(
                requireContext(),
                "sign_up",
                R.string.signup
            )
    }

    private fun setData() {
        // The back arrow in the shared header is hidden in this screen.
        requireView().findViewById<AppCompatImageView>(R.id.image_back_arrow).gone()
        requireView().findViewById<AppCompatButton>(R.id.checkoutBTN).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.continueShoppingBTN)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.continueShopping).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.signInBTN).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.signUpBTN).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.retryTV).setOnClickListener(this)
        // The refresh listener swaps the current list for a fresh page 1. The spinner it starts is
        // stopped in the cart-list observer's SUCCESS branch.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL)
            .setOnRefreshListener {
                // Pull-to-refresh always sends false, and that value stays in the field for every
                // later request. It starts again from the first page.
                isPullToRefresh = false
                page = 1
                callCartListApi(isPullToRefresh)
            }
    }

    override fun onClick(view: View?) {
        // view is asserted non-null. Ids with no branch here are ignored.
        when (view!!.id) {

            // The cached HomeFragment is reused only if the fragment manager still holds a
            // fragment tagged with its class's simple name. Otherwise a new HomeFragment is
            // created and cached.
            R.id.continueShoppingBTN -> {
                homeFragment = if (homeFragment != null && requireActivity().supportFragmentManager.findFragmentByTag(
                        homeFragment!!::class.java.simpleName
                    ) != null
                ) {
                    requireActivity().supportFragmentManager.findFragmentByTag(homeFragment!!::class.java.simpleName) as HomeFragment?
                } else {
                    HomeFragment()
                }

                (activity as MainActivity).setFragment(homeFragment!!, 1)
            }

            // This branch does exactly the same thing as continueShoppingBTN. It serves the second
            // continue-shopping button.
            R.id.continueShopping -> {
                homeFragment = if (homeFragment != null && requireActivity().supportFragmentManager.findFragmentByTag(
                        homeFragment!!::class.java.simpleName
                    ) != null
                ) {
                    requireActivity().supportFragmentManager.findFragmentByTag(homeFragment!!::class.java.simpleName) as HomeFragment?
                } else {
                    HomeFragment()
                }
                (activity as MainActivity).setFragment(homeFragment!!, 1)
            }

            R.id.checkoutBTN -> {
                // The flag is compared against "1". The cart-list observer resets it on each
                // page-1 response, so the check applies to the cart as last loaded.
                if (ANY_OUT_OF_STOCK == "1") {
                    showOutOfStockAlertDialog()
                }else {
                    requireContext().openActivity(
                        CheckoutActivity::class.java
                    )
                }
            }

            R.id.retryTV -> {
                // With a connection, this re-requests the current page and shows the list again.
                // Without one, the list stays hidden and the no-internet view stays up.
                if (Util.isNetworkConnected(requireContext())) {
                    callCartListApi(isPullToRefresh)
                    requireView().findViewById<LinearLayout>(R.id.cartListLL).visibility =
                        View.VISIBLE
                    requireView().findViewById<View>(R.id.noInternetView).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.cartListLL).visibility =
                        View.GONE
                    requireView().findViewById<View>(R.id.noInternetView).visibility = View.VISIBLE
                }
            }

            R.id.signInBTN -> {
                requireActivity().openActivity(
                    LoginActivity::class.java
                )
            }

            R.id.signUpBTN -> {
                requireActivity().openActivity(
                    RegistrationActivity::class.java
                )
            }
        }
    }

    fun handleApi() {
        // Observers are bound to the fragment view's lifecycle, so they stop when the view is
        // gone. The success branch only touches views while isVisible. Every branch reads it[0],
        // so each response list must hold at least one element.
        cartListViewModel.cartListLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // Codes that match no branch, FAILURE included, leave the screen as it was.
                when (it[0].code) {
                    INVALID_TOKEN -> {
                        Util.logOut(requireContext())
                    }
                    USER_INACTIVE -> {
                        toast(
                            LabelUtils.getLabel(
                                requireContext(),
                                "your_account_is_inactive",
                                R.string.your_account_is_inactive
                            )
                        )
                        Util.logOut(requireContext())
                    }
                    SUCCESS -> {
                        if (isVisible) {
                            requireView().findViewById<AppCompatTextView>(R.id.subTotalTV).text =
                                PreferenceHelper.getCurrency() + " " + it[0].subTotal

                            // The discount string is parsed as a Double. "0.75" shows the row;
                            // only zero hides it.
                            if (it[0].discount.toDouble() == 0.0) {
                                requireView().findViewById<LinearLayout>(R.id.discountLL).gone()
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.discountLL).visible()
                                requireView().findViewById<AppCompatTextView>(R.id.discountTV).text =
                                    PreferenceHelper.getCurrency() + " " + it[0].discount
                            }

                            requireView().findViewById<AppCompatTextView>(R.id.totalTV).text =
                                PreferenceHelper.getCurrency() + " " + it[0].totalAmount

                            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing) {
                                requireView().findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).isRefreshing =
                                    false
                            }

                            val total_cart_items = it[0].cartitemcount

                            // The count is compared as a number, but the badge shows the raw
                            // string. "3" shows "3"; "0" hides the badge.
                            if (total_cart_items.toDouble() == 0.0) {
                                // The badge lives in the activity's layout, not in this fragment's
                                // view, so it is looked up through requireActivity().
                                requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view).visibility =
                                    View.GONE
                            } else {
                                requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view).visibility =
                                    View.VISIBLE
                                requireActivity().findViewById<AppCompatTextView>(R.id.badge_text_view).text =
                                    total_cart_items
                            }

                            totalRecords = it[0].cartcount
                            // Later pages are appended and reuse the adapter built on page 1
                            // (cartListAdapter is lateinit). Page 1 clears cartList and the
                            // out-of-stock flag, which the rows drawn from it set again, and always
                            // builds a fresh adapter, or the empty-cart layout when there is no data.
                            if (page > 1) {
                                cartList.addAll(it[0].data)
                                cartListAdapter.updateArrayList(cartList)
                            } else {
                                cartList.clear()
                                ANY_OUT_OF_STOCK = ""
                                cartList.addAll(it[0].data)
                                setCartItemData(cartList)
                            }

                            if (cartList != null) {
                                // With 25 records: page 1 brings the list to 10 rows, so scrolling
                                // stays on; page 2 brings it to 20, so scrolling stays on; page 3
                                // brings it to 25, which equals totalRecords, so scrolling stops.
                                // A first page of fewer than 10 rows also stops it.
                                if (cartList.size == totalRecords) {
                                    isPaginate = false
                                    scrollListener.disableScrollListener()
                                } else if (cartList.size < 10) {
                                    isPaginate = false
                                    scrollListener.disableScrollListener()
                                } else {
                                    isPaginate = true
                                    scrollListener.enableScrollListener()
                                }
                            }
                            // The list becomes visible again here after onResume hid it. This only
                            // happens while the fragment isVisible.
                            requireView().findViewById<LinearLayout>(R.id.cartListLL).visible()
                        }
                    }
                }
            }
        )

        cartListViewModel.removeFromcartLiveData.observe(
            viewLifecycleOwner,
            Observer {
                // This handles the same token and inactive-account codes as the cart-list
                // observer. A FAILURE shows the server's message and leaves the list as it is.
                when (it[0].code) {
                    INVALID_TOKEN -> {
                        Util.logOut(requireContext())
                    }
                    USER_INACTIVE -> {
                        toast(
                            LabelUtils.getLabel(
                                requireContext(),
                                "your_account_is_inactive",
                                R.string.your_account_is_inactive
                            )
                        )
                        Util.logOut(requireContext())
                    }
                    SUCCESS -> {
                        // A successful remove reloads the whole cart from its first page, so
                        // totals, badge and list come from the server rather than local edits.
                        page = 1
                        callCartListApi(isPullToRefresh)
                    }
                    FAILURE -> {
                        toast(it[0].message)
                    }
                }
            }
        )

        // Quantity changes made from the cart rows arrive here through commonViewModel. They are
        // handled the same way as a remove: on success, the whole cart reloads from page 1.
        commonViewModel.addToCartLiveData.observe(
            viewLifecycleOwner,
            Observer {
                when (it[0].code) {
                    INVALID_TOKEN -> {
                        Util.logOut(requireContext())
                    }
                    USER_INACTIVE -> {
                        toast(
                            LabelUtils.getLabel(
                                requireContext(),
                                "your_account_is_inactive",
                                R.string.your_account_is_inactive
                            )
                        )
                        Util.logOut(requireContext())
                    }
                    SUCCESS -> {
                        page = 1
                        callCartListApi(isPullToRefresh)
                    }
                    FAILURE -> {
                        toast(it[0].message)
                    }
                }
            }
        )
    }

    fun callCartListApi(pullToRefresh: Boolean) {
        // The cart list request carries only the page number.
        val params = HashMap<String, Any>()
        params["page"] = page
        // pullToRefresh is passed through unchanged. What it changes is decided inside
        // CartListViewModel.
        cartListViewModel.callCartListApi(params, pullToRefresh)
    }

    /**
     * This sends only the row's cart id. The list is redrawn by the reload that the remove
     * observer starts on success.
     */
    fun callRemoveItemFromCartListApi(cartId: String) {
        val params = HashMap<String, Any>()
        params["cart_id"] = cartId
        cartListViewModel.callRemoveItemCartListApi(params)
    }

    /**
     * This sends the row's itemId, qty and cartId as they stand when the adapter calls back. The
     * is_cart_item_replace key is always included.
     */
    fun callAddToCartApi(itemId: String, qty: String, cartId: String) {
        val params = HashMap<String, Any>()
        params["item_id"] = itemId
        params["qty"] = qty
        params["cart_id"] = cartId
        params["is_cart_item_replace"] = ""
        commonViewModel.callAddToCartApi(params)
    }

    /**
     * This is only called for page 1. It rebuilds the adapter from scratch each time, so rows
     * drawn earlier do not survive a reload.
     */
    fun setCartItemData(cartList: List<CartListModel.Data>) {
        if (cartList.isNotEmpty()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.noDatacL).visibility = View.GONE
            // The callbacks are passed in this order: open the row's restaurant, remove the row,
            // and two quantity callbacks. Both quantity callbacks make the same add-to-cart call.
            cartListAdapter = CartAdapter(requireContext(),
                cartList,
                { position, data ->
                    requireActivity().openActivity(
                        RestaurantDetailsActivity::class.java
                    ) {
                        // The restaurant details screen receives the row's restaurant_id,
                        // category_id and restuarant_type under these extras keys.
                        putString("restaurant_id", data.restaurant_id)
                        putString("category_id", data.category_id)
                        putString("is_type", data.restuarant_type)
                    }
                },
                { position, data ->
                    callRemoveItemFromCartListApi(data.cartId)
                },
                { position, data ->
                    callAddToCartApi(
                        data.itemId,
                        data.qty,
                        data.cartId
                    )
                },
                { position, data ->
                    callAddToCartApi(
                        data.itemId,
                        data.qty,
                        data.cartId
                    )
                })
            // Setting a new adapter replaces the earlier one. The scroll listener added in
            // scrollListnerView stays attached to the RecyclerView.
            requireView().findViewById<RecyclerView>(R.id.cartREC).adapter = cartListAdapter


        } else {
            // An empty list hides the refreshable list, with its totals and buttons, and shows the
            // empty-cart layout instead; no adapter is created in that case.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipetorefreshRL).visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.noDatacL).visibility = View.VISIBLE
        }
    }

    private fun scrollListnerView() {
        // The listener decides when the end of the list is reached. This override only decides
        // whether another page should be fetched.
        scrollListener = object : RecyclerViewScrollListener() {
            override fun onEndOfScrollReached(view: RecyclerView) {
                // isPaginate is cleared before the request, so further end-of-scroll events do
                // nothing until the response turns it on again. Without that, one page could be
                // requested twice.
                if (isPaginate) {
                    isPaginate = false
                    // page moves to the next page before the call, and callCartListApi reads it.
                    // The response then appends rather than replaces, because page is above 1.
                    page += 1
                    isProgress = false
                    callCartListApi(isPullToRefresh)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.cartREC).addOnScrollListener(scrollListener)

    }

    /**
     * This blocks checkout with a message. The OK button's action is empty, and the cart is left
     * for the user to change.
     */
    private fun showOutOfStockAlertDialog() {
        showAlertDialog(requireActivity()) {
            setTitle(R.string.app_name)
            setMessage(
                LabelUtils.getLabel(
                    requireActivity(),
                    "please_remove_out_of_stock_product_from_cart_list",
                    R.string.please_remove_out_of_stock_product_from_cart_list
                )
            )
            positiveButton(LabelUtils.getLabel(requireActivity(), "ok", R.string.ok)) {}
        }
    }

    /**
     * The cart is reloaded from its first page on every resume, so changes made in checkout or
     * login screens show up on return. The list stays hidden until that response arrives.
     */
    override fun onResume() {
        super.onResume()
        // Hiding the list first means a stale list is not shown while page 1 loads.
        requireView().findViewById<LinearLayout>(R.id.cartListLL).gone()
        page = 1
        // This passes the current isPullToRefresh. After the first swipe that value is false for
        // every resume as well.
        callCartListApi(isPullToRefresh)
    }

    /**
     * The view models hold this view's refresh layout and no-internet view, so they go with it;
     * the next view builds its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the store runs each view model's onCleared and drops it. The next read of
        // cartListViewModel or commonViewModel then creates a new one.
        viewModelStore.clear()
    }
}
