/*
 * Drives ordering end to end through real activities: sign-in, cart, checkout with tips, reward
 * points, coupons and addresses, payment, the order list, order details, rating, inquiries and
 * driver tracking. Set-up goes through the app's own API client (call, addToCart, paidOrder),
 * server state is changed directly through StandInServer, and screens are reached by following the
 * intents the app starts (started, open). Lists are laid out by hand at a fixed size (rows) before
 * their children are read or clicked, and most checks compare the texts, colours or counts on
 * screen. The locale test puts the default locale back in finally.
 */
package com.rentavo.trolleys

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.rentavo.trolleys.network.apiInterface
import com.rentavo.trolleys.ui.activity.CheckoutActivity
import com.rentavo.trolleys.ui.activity.DeliveryAddressActivity
import com.rentavo.trolleys.ui.activity.AddressListActivity
import com.rentavo.trolleys.ui.activity.MainActivity
import com.rentavo.trolleys.ui.activity.MyOrderActivity
import com.rentavo.trolleys.ui.activity.OrderDetailsActivity
import com.rentavo.trolleys.ui.activity.OrderSuccessfulActivity
import com.rentavo.trolleys.ui.activity.PaymentActivity
import com.rentavo.trolleys.ui.activity.RestaurantDetailsActivity
import com.rentavo.trolleys.ui.activity.SplashActivity
import com.rentavo.trolleys.ui.activity.showDerectionActivity
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.authentication.ServiceSelectionActivity
import com.rentavo.trolleys.ui.datamodel.AddOrderDataModel
import com.rentavo.trolleys.ui.navigation.HomeFragment
import com.rentavo.trolleys.ui.viewmodel.DriverLocationUpdateViewModel
import com.rentavo.trolleys.util.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import standin.server.Item
import standin.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class OrdersTest : AppTest() {

    /** The launcher, the service selection, then sign-in as the demo user (who has one saved address). */
    private fun signIn() {
        // The splash screen is set up first, and the service selection it leads to is then found
        // among the started intents, so the whole launch path runs.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val selection = launch(started(ServiceSelectionActivity::class.java)).get()
        selection.findViewById<View>(R.id.loginBTN).performClick()
        val login = launch(started(LoginActivity::class.java)).get()
        // The demo account's single saved address is the one paidOrder sends as address_id 2 and
        // checkout shows as Home.
        login.findViewById<TextView>(R.id.emailET).text = "demo@example.com"
        login.findViewById<TextView>(R.id.passwordET).text = "demo1234"
        login.findViewById<View>(R.id.signInBTN).performClick()
        // Sign-in counts as done only once MainActivity has been started; any other starts in
        // between are skipped.
        started(MainActivity::class.java)
    }

    /** The next activity of this class the app started, skipping others (permission requests...). */
    private fun started(cls: Class<*>): Intent {
        var intent: Intent? = null
        // Each check pulls one more started intent, so intents of other classes are consumed and
        // dropped; the intent that matches the class name is the one returned.
        idleUntil { intent = nextStarted(); intent?.component?.className == cls.name }
        return intent!!
    }

    /**
     * Launches the started activity of this class and returns it cast to that class; the cast is
     * unchecked and rests on started having matched the class name.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(cls: Class<T>) = launch(started(cls)).get() as T

    /** Set-up calls through the app's own client with its default keys (the session's token). */
    private fun <T> call(map: Map<String, Any>, api: (HashMap<String, Any>) -> Call<T>): T =
        api(Util.addDefaultParams(HashMap(map))).execute().body()!!

    /**
     * Every add must come back with code 1; on failure the server's message becomes the assertion
     * text.
     */
    private fun addToCart(itemId: String, qty: Int) = call(mapOf("item_id" to itemId, "qty" to qty, "cart_id" to "",
        "is_cart_item_replace" to "1"), apiInterface::addToCart).also { assertEquals(it.message, 1, it.code) }

    /** An order of one item at the saved address (with a coupon, if given), placed and paid: its number. */
    private fun paidOrder(itemId: String, qty: Int = 1, coupon: String = ""): String {
        // addOrder is sent no items, only address, coupon, reward and tip choices, so the order is
        // built from the cart filled here.
        addToCart(itemId, qty)
        val reply = call(mapOf("address_id" to "2", "coupon_code" to coupon, "use_reward_point" to "0", "tip_id" to ""), apiInterface::addOrder)
        assertEquals(reply.message, 1, reply.code)
        // The number is the first data entry's orderId, and it is marked paid on the server at
        // once, so tests get a paid order without going through the payment page.
        return reply.data[0].orderId.also { StandInServer.markPaid(it) }
    }

    private fun openCart(): FragmentActivity {
        // The fragment extra "3" selects the cart; the activity is returned only once cartListLL
        // is on screen.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("fragment", "3")).setup().get()
        idleUntil { main.findViewById<View>(R.id.cartListLL)?.isShown == true }
        return main
    }

    private fun checkout(): CheckoutActivity {
        val cart = openCart()
        // Checkout counts as loaded once the total starts with $ and the tip list has an adapter,
        // since the tests read both straight away.
        cart.findViewById<View>(R.id.checkoutBTN).performClick()
        val co = open(CheckoutActivity::class.java)
        idleUntil { co.text(R.id.totalTV).startsWith("$") && rv(co, R.id.tipRV).adapter != null }
        return co
    }

    private fun myOrders(): MyOrderActivity {
        // Built directly rather than through an intent, and returned once the order list has an
        // adapter.
        val list = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        idleUntil { rv(list, R.id.myOrdersREC).adapter != null }
        return list
    }

    private fun details(list: Activity, row: Int): OrderDetailsActivity {
        // rows lays the list out first; until then it has no child views to click.
        rows(list.findViewById(R.id.myOrdersREC))
        list.findViewById<RecyclerView>(R.id.myOrdersREC).getChildAt(row).performClick()
        val details = open(OrderDetailsActivity::class.java)
        // mainSV being shown marks the details as loaded.
        idleUntil { details.findViewById<View>(R.id.mainSV).isShown }
        return details
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) { findViewById<TextView>(id).text = text }
    /**
     * isShown is true only when the view and every parent are visible, so a view inside a hidden
     * section counts as not shown.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).isShown
    private fun Dialog.type(id: Int, text: String) { findViewById<TextView>(id).text = text }
    /**
     * Only the latest toast's text is read, so a wait on it must expect the newest message.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)

    /** Lays a list out at full size and returns each row's visible texts. */
    private fun rows(rv: RecyclerView): List<List<String>> {
        // A fixed 1080 by 6000 pixel size, so rows past the first screen are bound as well; the
        // texts are then read child by child in layout order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return (0 until rv.childCount).map { visibleTexts(rv.getChildAt(it)) }
    }

    /**
     * Lays the list out again before taking child i, so the view clicked belongs to the current
     * binding.
     */
    private fun row(rv: RecyclerView, i: Int, id: Int) = rows(rv).let { rv.getChildAt(i).findViewById<View>(id) }

    /**
     * Takes the latest dialog of any kind; if another kind of dialog was shown last, the cast
     * fails.
     */
    private fun alert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog
    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * The main looper is idled after the click so the button's handler has run before the next
     * step.
     */
    private fun AlertDialog.press(which: Int) { getButton(which).performClick(); shadowOf(Looper.getMainLooper()).idle() }

    /** What the web view does with the payment page: follows its redirects and reports the page it ends on. */
    private fun finishPayment(pay: Activity) {
        val web = pay.findViewById<WebView>(R.id.paymentWebView)
        // Robolectric's web view loads nothing, so the URL it was last asked to load is fetched by
        // hand.
        val c = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
        // Reading responseCode makes the request; HttpURLConnection follows redirects, so c.url
        // afterwards is where they ended.
        c.responseCode
        // Handing that URL to the activity's own client as a finished page lets it react as it
        // would to the page loading.
        shadowOf(web).webViewClient.onPageFinished(web, c.url.toString())
        c.disconnect()
    }

    /**
     * A guest's cart shows the sign-in prompt and no checkout, and continue shopping switches to
     * the home fragment; after sign-in an empty cart hides totals and buttons, and a filled cart
     * shows its rows and amounts.
     */
    @Test
    fun cartShowsItemsAndTotals_guestGetsSignInAndEmptyCartGoesHome() {
        val guest = openCart()
        assertTrue(guest.shown(R.id.noDatacL) && guest.shown(R.id.signUpSignInLL) && !guest.shown(R.id.checkoutBTN))
        guest.click(R.id.continueShopping)
        idleUntil { guest.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } }

        signIn()
        val empty = openCart()
        assertFalse(listOf(R.id.totalTV, R.id.youWillEarnTV, R.id.continueShoppingBTN, R.id.checkoutBTN).any { empty.shown(it) })
        addToCart("1", 2)
        addToCart("2", 1)
        val cart = openCart()
        assertTrue(rv(cart, R.id.cartREC).height > 0)                                  // the rows keep their room
        // The subtotal counts Margherita undiscounted at 8.00: 2 × 8.00 + 10.00 = 26.00; the
        // discount is 2 × 1.60 = 3.20, and 26.00 − 3.20 = 22.80 equals the row prices 12.80 +
        // 10.00. The badge sums quantities: 2 + 1 = 3.
        assertEquals(listOf("$ 26.00", "$ 3.20", "$ 22.80", "3"),
            listOf(R.id.subTotalTV, R.id.discountTV, R.id.totalTV, R.id.badge_text_view).map { cart.text(it) })
        assertTrue(cart.shown(R.id.checkoutBTN) && !cart.shown(R.id.signUpSignInLL))
        assertEquals(listOf(listOf("Margherita", "$ 12.80", "02"), listOf("Pepperoni", "$ 10.00", "01")), rows(rv(cart, R.id.cartREC)))
    }

    /**
     * Plus and minus change a row's quantity, removing a row asks first and only the positive
     * answer deletes, and tapping a row starts its restaurant's page.
     */
    @Test
    fun quantityChangesAndRemoveAskFirst_rowOpensItsRestaurant() {
        signIn()
        addToCart("1", 1)
        addToCart("2", 1)
        val cart = openCart()
        val list = rv(cart, R.id.cartREC)
        rows(list)
        // notifyDataSetChanged without a layout leaves stale child views in place; the wait below
        // expects the badge at 3, not 4, so only one of the two plus taps counts.
        list.adapter!!.notifyDataSetChanged()
        list.getChildAt(0).findViewById<View>(R.id.qtyPlusIV).performClick()          // before the next layout: ignored
        row(list, 0, R.id.qtyPlusIV).performClick()
        idleUntil { cart.text(R.id.badge_text_view) == "3" }
        assertEquals(listOf("Margherita", "$ 12.80", "02"), rows(list)[0])
        // Minus on Pepperoni's quantity of one asks to remove the row; the negative button keeps
        // it.
        row(list, 1, R.id.qtyMinusIV).performClick()
        assertEquals("Are you sure you want to remove this?", alert().message())
        alert().press(DialogInterface.BUTTON_NEGATIVE)
        // Margherita is at 2 after the plus, so minus lowers it to 1 without asking and the badge
        // falls from 3 to 2.
        row(list, 0, R.id.qtyMinusIV).performClick()
        idleUntil { cart.text(R.id.badge_text_view) == "2" }
        row(list, 1, R.id.closeIV).performClick()
        alert().press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { cart.text(R.id.badge_text_view) == "1" }
        assertEquals(listOf(listOf("Margherita", "$ 6.40", "01")), rows(list))
        list.getChildAt(0).performClick()
        val restaurant = started(RestaurantDetailsActivity::class.java)
        // The row passes its restaurant id, category id and is_type 0 as string extras.
        assertEquals(listOf("1", "1", "0"), listOf("restaurant_id", "category_id", "is_type").map { restaurant.getStringExtra(it) })
    }

    /**
     * A row whose quantity exceeds the item's stock is marked out of stock, and checkout is
     * refused with a message until that row is removed.
     */
    @Test
    fun outOfStockGroceryRowBlocksCheckoutUntilItIsRemoved() {
        signIn()
        addToCart("22", 3)
        addToCart("24", 2)
        assertEquals(listOf(listOf("Eggs 12 pack", "$ 8.70", "03"), listOf("Croissants 4 pack", "$ 6.80", "02")),
            rows(rv(openCart(), R.id.cartREC)))                                       // 3 of 25, 2 of 15 are in stock
        addToCart("21", 3)
        addToCart("19", 1)
        // Stock drops to 1 after quantity 3 was added, so the cart opened next shows the bread as
        // out of stock.
        StandInServer.withState { item("21")!!.stock = 1 }
        val cart = openCart()
        val list = rv(cart, R.id.cartREC)
        // The out-of-stock label sits between price and quantity, making this row four texts long
        // instead of three.
        assertEquals(listOf("Sourdough Bread", "$ 11.40", "Out of stock", "03"), rows(list)[0])
        cart.click(R.id.checkoutBTN)
        assertEquals("Please remove out of stock products from the cart", alert().message())
        alert().press(DialogInterface.BUTTON_POSITIVE)
        row(list, 0, R.id.closeIV).performClick()
        alert().press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { cart.text(R.id.badge_text_view) == "1" }
        // The eggs and croissants are gone since items 21 and 19 were added; only milk, quantity
        // 1, is left.
        assertEquals(listOf(listOf("Milk 1 l", "$ 1.10", "01")), rows(list))
        // With no out-of-stock row left, checkout now starts.
        cart.click(R.id.checkoutBTN)
        started(CheckoutActivity::class.java)
    }

    /**
     * Twelve cart items load over two pages; after one is removed, leaving the cart tab and coming
     * back builds a new list that loads on its own, and offline a pull to refresh shows the
     * no-internet view.
     */
    @Test
    fun aLongCartLoadsPageByPage_eachReloadStartsAtPageOne_andAViewBuiltAgainIsItsOwn() {
        signIn()
        // Six pizzas, 31 to 36, are added to the server's item list so the cart can hold twelve
        // different items.
        StandInServer.withState { (items as MutableList<Item>) += (31..36).map { Item("$it", "1", "1", "Pizza $it", "", "item-1.png", 5.0, "", 100, "") } }
        ((1..6) + (31..36)).forEach { addToCart("$it", 1) }
        val cart = openCart()
        val list = rv(cart, R.id.cartREC)
        idleUntil { rows(list).size == 12 }                                            // page 2 follows page 1
        row(list, 11, R.id.closeIV).performClick()
        alert().press(DialogInterface.BUTTON_POSITIVE)
        idleUntil { cart.text(R.id.badge_text_view) == "11" && rows(list).size == 11 }
        // Rows keep the order of adding: Margherita (item 1) first, and with Pizza 36 removed,
        // Pizza 35 last.
        assertEquals(listOf("Margherita", "Pizza 35"), rows(list).let { listOf(it[0][0], it[10][0]) })

        // Cart, restaurant, cart: the looper is idled after each click, so the cart tab is left
        // and shown again.
        listOf(R.id.cartLL, R.id.restaurantLL, R.id.cartLL).forEach { cart.click(it); shadowOf(Looper.getMainLooper()).idle() }
        idleUntil { rv(cart, R.id.cartREC)?.let { it !== list && rows(it).size == 11 } == true }   // the tab's new view
        offline()
        // The pull goes to the refresh layout found by id on the activity, and the no-internet
        // view must then be showing.
        pull(cart.findViewById(R.id.swipetorefreshRL))
        assertTrue(cart.shown(R.id.noInternetView))
    }

    /**
     * Two Pepperonis give 20.0 + 1.0 tax + 2.50 delivery = 23.50; a tip, reward points and a
     * coupon each move the total and undo back to 23.50.
     */
    @Test
    fun checkoutShowsTheBill_tipsRewardPointsAndCoupons() {
        signIn()
        addToCart("2", 2)
        val co = checkout()
        assertEquals(listOf("$ 20.0", "$ 1.0", "$2.50", "$ 23.50", "Home", "221, Near Central Park, Springfield, Downtown",
            "Reward points are credited once the order is delivered.", "You will earn 1.0 reward points on this order",
            "Pay by 20.0 Reward Points"),
            listOf(R.id.subTotalTV, R.id.taxTV, R.id.deliveryChargesTV, R.id.totalTV, R.id.addressTypeTV, R.id.addressTv,
                R.id.noteTV, R.id.youWillEarnTV, R.id.rewardsPointCB).map { co.text(it) })
        val tips = rv(co, R.id.tipRV)
        assertEquals(listOf(listOf("$1.00"), listOf("$2.00"), listOf("$5.00")), rows(tips))
        // Choosing the second tip adds 2.00: 23.50 + 2.00 = 25.50.
        tips.getChildAt(1).performClick()
        idleUntil { co.text(R.id.totalTV) == "$ 25.50" }
        assertEquals("$2.00", co.text(R.id.driverTipTV))
        // The tips are laid out again so the second child is current; tapping the chosen tip again
        // clears it and hides the tip line.
        rows(tips)
        tips.getChildAt(1).performClick()
        idleUntil { co.text(R.id.totalTV) == "$ 23.50" && !co.shown(R.id.driverTipLL) }

        // Reward points take 20.0 off: 23.50 − 20.0 = 3.50, shown as the discount.
        co.click(R.id.rewardsPointCB)
        idleUntil { co.text(R.id.totalTV) == "$ 3.50" }
        assertEquals("$ 20.0", co.text(R.id.discountTV))
        co.click(R.id.rewardsPointCB)
        idleUntil { co.text(R.id.totalTV) == "$ 23.50" && !co.shown(R.id.discountLL) }

        // An empty code is refused with a toast that is checked at once, with no wait.
        co.click(R.id.applyBTN)
        assertEquals("Please enter coupon code", toast())
        co.type(R.id.enterCodetET, "NOPE")
        co.click(R.id.applyBTN)
        idleUntil { toast() == "Coupon code is invalid" }
        // Lower-case save10 is accepted: 10% of 20.0 is 2.0 off, tax becomes 5% of 18.0 = 0.9, and
        // 18.0 + 0.9 + 2.50 = 21.40.
        co.type(R.id.enterCodetET, "save10")
        co.click(R.id.applyBTN)
        idleUntil { co.text(R.id.totalTV) == "$ 21.40" }
        assertEquals(listOf("$ 2.0", "$ 0.9", "Applied"), listOf(R.id.couponTV, R.id.taxTV, R.id.applyBTN).map { co.text(it) })
        // An applied code locks the field until closeIV removes the coupon.
        assertFalse(co.findViewById<View>(R.id.enterCodetET).isEnabled)
        co.click(R.id.closeIV)
        idleUntil { co.text(R.id.totalTV) == "$ 23.50" }
        assertTrue(co.text(R.id.applyBTN) == "Apply" && co.text(R.id.enterCodetET).isEmpty() && !co.shown(R.id.couponAmntLL))
    }

    /**
     * Amounts below one keep their leading zero in the cart, the order details and checkout.
     */
    @Test
    fun amountsUnderOneUnitShowInTheCartTheCheckoutAndTheOrderDetails() {
        signIn()
        addToCart("17", 3)                                                            // apples, 10% off 7.50
        assertEquals("$ 0.75", openCart().text(R.id.discountTV))
        paidOrder("7", coupon = "SAVE10")                                              // one burger: 0.70 off, 0.32 tax
        val d = details(myOrders(), 0)
        // The details show tax and coupon with two decimals.
        assertEquals(listOf("$ 0.32", "$ 0.70"), listOf(R.id.taxTV, R.id.couponTV).map { d.text(it) })
        addToCart("7", 1)
        val co = checkout()
        co.type(R.id.enterCodetET, "SAVE10")
        co.click(R.id.applyBTN)
        idleUntil { co.text(R.id.applyBTN) == "Applied" }
        // Checkout shows the same coupon with one decimal, like its other amounts such as 20.0.
        assertEquals("$ 0.7", co.text(R.id.couponTV))
    }

    /**
     * Under a German default locale, checkout amounts and the tracking distance are still expected
     * with a dot as decimal separator.
     */
    @Test
    fun aCommaDecimalLocaleShowsTheCheckoutAmountsAndTheDriverDistance() {
        signIn()
        // The order moves to status 2 with the driver at 40.71, -74.01, so its details offer
        // tracking.
        StandInServer.moveOrder(paidOrder("2"), "2", 40.7100, -74.0100)
        addToCart("1", 1)
        val locale = Locale.getDefault()
        // The default locale is global for the run, so it is put back in finally even when an
        // assertion fails.
        Locale.setDefault(Locale.GERMANY)
        try {
            val co = checkout()
            assertEquals(listOf("$ 6.4", "$ 0.32"), listOf(R.id.subTotalTV, R.id.taxTV).map { co.text(it) })
            details(myOrders(), 0).click(R.id.useCurrentLocationBTN)
            val track = open(showDerectionActivity::class.java)
            idleUntil { track.text(R.id.distanceTV).endsWith(" km") }
            assertEquals(DecimalFormat(".##", DecimalFormatSymbols(Locale.US)).format(Util.distance(40.71, -74.01, 40.715, -74.003))
                .toDouble().toString() + " km", track.text(R.id.distanceTV))
        } finally {
            Locale.setDefault(locale)
        }
    }

    /**
     * Checkout's address is replaced by another saved one from the list or by a new one from the
     * form; each result is handed back through receiveResult and the bill reloads.
     */
    @Test
    fun checkoutAddressIsChosenFromTheListOrAddedAndTheBillReloads() {
        signIn()
        // A second address of type 2, shown as Work, is saved first so the list holds two.
        call(mapOf("house" to "5", "landmark" to "Office Park", "district" to "Midtown", "city" to "Springfield", "zipcode" to "",
            "address_type" to "2", "latitude" to "40.71", "longitude" to "-74.0", "is_default" to "0", "address_id" to ""), apiInterface::addAddress)
        addToCart("2", 1)
        val co = checkout()
        co.click(R.id.changeAddressTV)
        // The picker is started for a result; the test builds it from that intent and later hands
        // its result back to checkout.
        val pick = shadowOf(co).nextStartedActivityForResult
        val list = Robolectric.buildActivity(AddressListActivity::class.java, pick.intent).setup().get()
        idleUntil { rv(list, R.id.addressListRV).adapter?.itemCount == 2 }
        rows(rv(list, R.id.addressListRV))
        rv(list, R.id.addressListRV).getChildAt(1).performClick()
        idleUntil { list.isFinishing }
        // The list's result code and intent reach checkout as its result for the picker's request.
        shadowOf(co).receiveResult(pick.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        idleUntil { co.text(R.id.addressTv) == "5, Office Park, Springfield, Midtown" && co.text(R.id.addressTypeTV) == "Work" }

        co.click(R.id.addNewAddressTV)
        val add = shadowOf(co).nextStartedActivityForResult
        val form = Robolectric.buildActivity(DeliveryAddressActivity::class.java, add.intent).setup().get()
        form.type(R.id.houseApartmentET, "9")
        form.type(R.id.landmarkET, "Lake View")
        form.type(R.id.districtET, "Uptown")
        form.type(R.id.cityET, "Springfield")
        // The form saves 9, Lake View as a Home address; for one Pepperoni the bill is 10.00 +
        // 0.50 + 2.50 = 13.00.
        form.click(R.id.saveBTN)
        idleUntil { form.isFinishing }
        shadowOf(co).receiveResult(add.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        idleUntil { co.text(R.id.addressTv) == "9, Lake View, Springfield, Uptown" && co.text(R.id.addressTypeTV) == "Home" }
        assertEquals("$ 13.00", co.text(R.id.totalTV))
    }

    /**
     * Place order opens the payment page; a page that ends while the order is unpaid finishes only
     * the payment activity and checkout stays, while a paid one leads to the success screen with
     * the order number and then home.
     */
    @Test
    fun placeOrderOpensThePaymentPage_unpaidReturnsToCheckout_paidShowsTheOrderNumber() {
        signIn()
        addToCart("2", 1)
        val co = checkout()
        co.click(R.id.payBTN)
        val unpaid = open(PaymentActivity::class.java)
        finishPayment(unpaid)
        assertTrue(unpaid.isFinishing && !co.isFinishing)

        co.click(R.id.payBTN)
        val pay = open(PaymentActivity::class.java)
        // The number comes from the AddOrderDataModel.Data passed to the payment page as the
        // order_details extra.
        val number = (pay.intent.getSerializableExtra("order_details") as AddOrderDataModel.Data).orderId
        StandInServer.markPaid(number)
        finishPayment(pay)
        val done = open(OrderSuccessfulActivity::class.java)
        assertEquals(listOf("Your order has been placed successfully", "Your order ID : $number"),
            listOf(R.id.orderSuccessfulTV, R.id.orderIdTV).map { done.text(it) })
        done.click(R.id.backToHomeBTN)
        started(MainActivity::class.java)
    }

    /**
     * Orders are listed newest first with number, date, first item, price and status; Delivered is
     * green, and a tap opens that order.
     */
    @Test
    fun myOrdersListsEachOrderWithItsStatusColourAndOpensItsDetails() {
        signIn()
        val first = paidOrder("2")
        val second = paidOrder("7")
        // Status 5 shows as Delivered.
        StandInServer.moveOrder(second, "5", 40.7, -74.0)
        val list = myOrders()
        val day = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        // The date is today's in the pattern dd MMM yyyy; Pepperoni's price is 10.00 + 0.50 + 2.50
        // = 13.00.
        assertEquals(listOf(listOf("Order No: $second", day, "Classic Burger", "Price: $9.85", "Status", "Delivered"),
            listOf("Order No: $first", day, "Pepperoni", "Price: $13.00", "Status", "Pending")), rows(rv(list, R.id.myOrdersREC)))
        assertEquals(Color.parseColor("#4CAF50"), rv(list, R.id.myOrdersREC).getChildAt(0).findViewById<TextView>(R.id.orderStatusTV).currentTextColor)
        // Only the tap made after details lays the list out again opens an order, and it must be
        // the newest one.
        rv(list, R.id.myOrdersREC).adapter!!.notifyDataSetChanged()
        rv(list, R.id.myOrdersREC).getChildAt(0).performClick()                        // before the next layout: ignored
        assertEquals(second, details(list, 0).text(R.id.orderNoTV))
    }

    /**
     * A delivered order of three Pepperonis shows its details; rating needs a review, is accepted
     * once and then shown instead of the button; an inquiry goes out with the user's name filled
     * in.
     */
    @Test
    fun orderDetailsShowTheOrder_aDeliveredOrderIsRatedOnce_andAnInquiryIsSent() {
        signIn()
        val number = paidOrder("2", 3)
        StandInServer.moveOrder(number, "5", 40.7, -74.0)
        val d = details(myOrders(), 0)
        // 30.00 + 1.50 + 2.50 = 34.00; here the delivery address lists district before city,
        // unlike checkout.
        assertEquals(listOf(number, "221, Near Central Park, Downtown, Springfield", "Delivered", "Name: Pizza Place",
            "Address: 12, Near Central Park, Main Street, Downtown, Springfield, 10001", "$30.00", "$ 1.50", "$ 2.50", "$ 34.00",
            "You got 1 reward points on this order"),
            listOf(R.id.orderNoTV, R.id.deliveryaddressTV, R.id.orderStatusTV, R.id.restNameTV, R.id.restAddressTV, R.id.subTotalTV,
                R.id.taxTV, R.id.deliveryChargeTV, R.id.total, R.id.youWillEarnTV).map { d.text(it) })
        assertEquals(listOf(listOf("Pepperoni", "3 x $ 10.00")), rows(rv(d, R.id.itemNameListRV)))
        // A delivered order offers no tracking button.
        assertFalse(d.shown(R.id.useCurrentLocationBTN))

        d.click(R.id.addRatingOrRviewBTN)
        val rating = ShadowDialog.getLatestDialog()
        // Submitting with no review is refused with a toast, checked with no wait.
        rating.findViewById<View>(R.id.submitBTN).performClick()
        assertEquals("Please enter review", toast())
        rating.findViewById<me.zhanghai.android.materialratingbar.MaterialRatingBar>(R.id.ratingbar).rating = 4f
        rating.type(R.id.reviewET, "Hot and quick")
        rating.findViewById<View>(R.id.submitBTN).performClick()
        idleUntil { toast() == "Review added successfully" }
        assertFalse(d.shown(R.id.addRatingOrRviewBTN) || rating.isShowing)
        // Opening the order again shows the stored 4.0 rating and still no rating button.
        val again = details(myOrders(), 0)
        assertTrue(again.text(R.id.yourRatingTV) == "Your rating: 4.0/5.0" && !again.shown(R.id.addRatingOrRviewBTN))

        again.click(R.id.inquiryTV)
        val inquiry = ShadowDialog.getLatestDialog()
        assertEquals("Demo User", inquiry.findViewById<TextView>(R.id.nameET).text.toString())
        inquiry.type(R.id.descriptionET, "Where is my receipt?")
        inquiry.findViewById<View>(R.id.sendBTN).performClick()
        idleUntil { toast() == "Sent successfully" && !inquiry.isShowing }
    }

    /**
     * Tracking shows the driver, a destination marker, the driver's marker and a route, and after
     * ten seconds of looper time reads the driver's new position.
     */
    @Test
    fun trackingShowsTheDriverAndTheRouteAndRefreshesEveryTenSeconds() {
        signIn()
        val number = paidOrder("2")
        StandInServer.moveOrder(number, "2", 40.7100, -74.0100)
        val d = details(myOrders(), 0)
        d.click(R.id.useCurrentLocationBTN)
        val track = open(showDerectionActivity::class.java)
        var map: GoogleMap? = null
        (track.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idleUntil { map?.polylines?.isNotEmpty() == true }
        assertEquals(listOf("Sam Rider", "5550200001", "12, Near Central Park, Springfield, Downtown, 10001"),
            listOf(R.id.driverNameTV, R.id.driverNoTV, R.id.addressTV).map { track.text(it) })
        val near = DecimalFormat(".##").format(Util.distance(40.71, -74.01, 40.715, -74.003)).toDouble().toString() + " km"
        assertEquals(near, track.text(R.id.distanceTV))
        // The destination marker comes first, the driver's marker, with no title, second.
        assertEquals(listOf("Destination" to (40.715 to -74.003), null to (40.71 to -74.01)),
            map!!.markers.map { it.title to (it.position.latitude to it.position.longitude) })
        val line = map!!.polylines[0].points
        // The route has more than four points, starting at the driver and ending at the
        // destination.
        assertTrue(line.size > 4 && line.first().latitude == 40.71 && line.last().longitude == -74.003)

        // The driver moves; ten seconds of main-looper time bring the next poll, and two more pass
        // before marker 1's position is checked.
        StandInServer.moveOrder(number, "2", 40.7140, -74.0040)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        idleUntil { track.text(R.id.distanceTV) != near }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(40.714 to -74.004, map!!.markers[1].position.let { it.latitude to it.longitude })

        track.click(R.id.userIdRL)                                                    // the driver panel: this order
        val again = open(OrderDetailsActivity::class.java)
        idleUntil { again.text(R.id.orderNoTV) == number }
    }

    /**
     * Order details recreated while offline show the no-internet view, and a driver location
     * delivered before the map is ready is still drawn.
     */
    @Test
    fun orderDetailsBuiltAgainOffline_andADriverReplyBeforeTheMapIsReady_useTheirOwnScreen() {
        signIn()
        val number = paidOrder("2")
        StandInServer.moveOrder(number, "2", 40.7100, -74.0100)
        val list = myOrders()
        rows(rv(list, R.id.myOrdersREC))
        rv(list, R.id.myOrdersREC).getChildAt(0).performClick()
        val details = launch(started(OrderDetailsActivity::class.java))
        idleUntil { details.get().shown(R.id.mainSV) }

        // getDriverLocation and the tracking screen take the server's id of the order, not its
        // number.
        val id = StandInServer.withState { orders.first { it.number == number }.id }
        val reply = call(mapOf("order_id" to id), apiInterface::getDriverLocation)
        val track = Robolectric.buildActivity(showDerectionActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            showDerectionActivity::class.java).putExtra("order_id", id).putExtra("delivery_status", "2")).create().start()
        // The view model is reached through its lazy delegate field by reflection, so its live
        // data is set after start and before resume.
        val model = showDerectionActivity::class.java.getDeclaredField("driverLocationUpdateViewModel\$delegate").apply { isAccessible = true }
        // A reply that comes before onMapReady.
        ((model.get(track.get()) as Lazy<*>).value as DriverLocationUpdateViewModel).driverLocationUpdateLiveData.value = arrayListOf(reply)
        track.resume().visible()
        var map: GoogleMap? = null
        (track.get().supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        idleUntil { map?.polylines?.isNotEmpty() == true }                             // drawn on the next poll

        offline()
        details.recreate()                                                              // e.g. turned, while offline
        assertTrue(details.get().shown(R.id.noInternetView))
    }

    /**
     * Four Margheritas: SAVE10 is refused as they are discounted and the field is cleared, FLAT5
     * takes 5.0 off, and reward points take 20.0 more and hide the earn line.
     */
    @Test
    fun couponOnDiscountedItemsIsRefused_aFlatCouponAndRewardPointsLowerTheTotal() {
        signIn()
        addToCart("1", 4)
        val co = checkout()
        // 4 × 6.40 = 25.60, tax 5% = 1.28, and 25.60 + 1.28 + 2.50 = 29.38.
        assertEquals("$ 29.38", co.text(R.id.totalTV))
        co.type(R.id.enterCodetET, "SAVE10")
        co.click(R.id.applyBTN)
        idleUntil { toast() == "Coupon code cannot be applied on already discounted products" }
        assertTrue(co.text(R.id.enterCodetET).isEmpty() && co.text(R.id.totalTV) == "$ 29.38")
        co.type(R.id.enterCodetET, "FLAT5")
        co.click(R.id.applyBTN)
        // 25.60 − 5.0 = 20.60, tax 5% = 1.03, and 20.60 + 1.03 + 2.50 = 24.13.
        idleUntil { co.text(R.id.totalTV) == "$ 24.13" }
        assertEquals(listOf("$ 5.0", "$ 1.03", "You will earn 1.0 reward points on this order"),
            listOf(R.id.couponTV, R.id.taxTV, R.id.youWillEarnTV).map { co.text(it) })
        co.click(R.id.rewardsPointCB)
        // 24.13 − 20.0 = 4.13.
        idleUntil { co.text(R.id.totalTV) == "$ 4.13" }
        assertTrue(co.text(R.id.discountTV) == "$ 20.0" && !co.shown(R.id.youWillEarnTV))
    }

    /**
     * Pay is refused with no address, when the restaurant is closed, when no driver is free and
     * when an item is out of stock, each with its own toast.
     */
    @Test
    fun placingAnOrderIsRefusedWithoutAddress_whenClosed_withoutFreeDriver_orOutOfStock() {
        signIn()
        // Two paid orders stay undelivered; once the first is moved to status 5 below, the
        // no-driver refusal gives way to the stock one.
        val first = paidOrder("2")
        paidOrder("7")
        // Deleting the only saved address leaves checkout with just the add-address section.
        call(mapOf("address_id" to "2"), apiInterface::deleteAddress)
        addToCart("13", 1)
        var co = checkout()
        assertTrue(co.shown(R.id.addNewAddressLL) && !co.shown(R.id.addressLL))
        co.click(R.id.payBTN)
        assertEquals("Please add a delivery address", toast())
        call(mapOf("house" to "3", "landmark" to "", "district" to "Downtown", "city" to "Springfield", "zipcode" to "",
            "address_type" to "1", "latitude" to "40.713", "longitude" to "-74.005", "is_default" to "1", "address_id" to ""), apiInterface::addAddress)
        // Each item gets a fresh checkout, and the toast names the reason for refusing it.
        for ((item, message) in listOf("13" to "Green Bowl is closed now", "5" to "Currently no driver is available")) {
            addToCart(item, 1)
            co = checkout()
            co.click(R.id.payBTN)
            idleUntil { toast() == message }
        }
        // The same checkout screen is used again: with the first order delivered and item 5's
        // stock at 0, the stock refusal comes.
        StandInServer.moveOrder(first, "5", 40.7, -74.0)
        StandInServer.withState { item("5")!!.stock = 0 }
        co.click(R.id.payBTN)
        idleUntil { toast() == "Some items of your cart are not available" }
    }

    /**
     * Eleven orders load ten to a page, statuses 0 to 9 each show their text and colour, and pull
     * to refresh goes back to page one.
     */
    @Test
    fun ordersArePagedByTen_andEachStatusHasItsTextAndColour() {
        signIn()
        // Every order is first delivered (status 5); the last ten then get statuses 9 down to 0,
        // so newest first reads 0 to 9.
        val numbers = (1..11).map { paidOrder("2").also { n -> StandInServer.moveOrder(n, "5", 40.7, -74.0) } }
        numbers.takeLast(10).forEachIndexed { i, n -> StandInServer.moveOrder(n, "${9 - i}", 40.7, -74.0) }
        val list = myOrders()
        val rv = rv(list, R.id.myOrdersREC)
        // Scrolling to position 9 reaches the end of page one, after which the eleventh order
        // loads.
        rv.scrollToPosition(9)
        idleUntil { rv.adapter!!.itemCount == 11 }
        val blue = Color.parseColor("#4697E4")
        val red = Color.parseColor("#ED0E0E")
        // Status 0 is black, 1 to 4 blue, 5 green and 6 to 9 red; the eleventh row is the first
        // order, still Delivered.
        assertEquals(listOf("Pending" to Color.BLACK, "Accepted" to blue, "Driver assigned" to blue, "Driver reached restaurant" to blue,
            "On the way" to blue, "Delivered" to Color.parseColor("#4CAF50")) + List(4) { "Cancelled" to red } + ("Delivered" to Color.parseColor("#4CAF50")),
            rows(rv).indices.map { rv.getChildAt(it).findViewById<TextView>(R.id.orderStatusTV).let { t -> t.text.toString() to t.currentTextColor } })
        pull(list.findViewById(R.id.swipetorefreshRL))
        idleUntil { rv.adapter!!.itemCount == 10 }                                    // page 1 again
        assertEquals("Order No: ${numbers.last()}", rows(rv)[0][0])
    }
}
