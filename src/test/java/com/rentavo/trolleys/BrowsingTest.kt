/*
 * Exercises browsing under Robolectric against StandInServer: the main tabs, home sections,
 * categories, offers, search, restaurant menus, cart replacement, reviews, inquiries, paging, and
 * offline and late-location cases. Every test starts after @Before has run SplashActivity, then
 * usually reaches MainActivity as a guest (location permissions granted and a fix simulated at
 * 40.7128, -74.0060) or as a member (the same, then signed in). The helpers build on one another:
 * settle idles the main looper in 20 ms steps until a condition holds, row scrolls a list and
 * waits for the holder, and open launches an intent and settles until its list has rows. Several
 * tests edit the server's stores or reviews inside StandInServer.withState before the app asks
 * again.
 */
package com.rentavo.trolleys

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.activity.AddressListActivity
import com.rentavo.trolleys.ui.activity.LocationPickerActivity
import com.rentavo.trolleys.ui.activity.MainActivity
import com.rentavo.trolleys.ui.activity.OfferListActivity
import com.rentavo.trolleys.ui.activity.RestaurantDetailsActivity
import com.rentavo.trolleys.ui.activity.SearchActivity
import com.rentavo.trolleys.ui.activity.SearchResultActivity
import com.rentavo.trolleys.ui.activity.SelectLocationActivity
import com.rentavo.trolleys.ui.activity.SplashActivity
import com.rentavo.trolleys.ui.adapter.FoodItemAdapter
import com.rentavo.trolleys.ui.adapter.RestaurantAdapter
import com.rentavo.trolleys.ui.adapter.RestaurantFoodSearchListAdpter
import com.rentavo.trolleys.ui.authentication.LoginActivity
import com.rentavo.trolleys.ui.authentication.ServiceSelectionActivity
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import com.rentavo.trolleys.ui.datamodel.RestaurantDetailsModel
import com.rentavo.trolleys.ui.navigation.AccountFragment
import com.rentavo.trolleys.ui.navigation.CartFragment
import com.rentavo.trolleys.ui.navigation.GroceryFragment
import com.rentavo.trolleys.ui.navigation.HomeFragment
import com.rentavo.trolleys.util.enum_.AddressListEnum
import com.rentavo.trolleys.util.enum_.DefaultAddressEnum
import com.rentavo.trolleys.util.enum_.FoodTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import standin.server.Review
import standin.server.Store
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrowsingTest : AppTest() {
    /**
     * A getter rather than a stored value, so each access reads the application of the test now
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app starts at its launcher: settings (currency) and labels. */
    @Before
    fun start() {
        // setup() takes the launcher through create, start and resume. awaitStarted then waits for
        // whatever it starts, so each test begins after the launcher's first step has finished.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        awaitStarted()
    }

    /** "Use current location" at City Hall, near the seed's stores. */
    private fun locate(): Intent {
        // Both location permissions are granted before the fix is simulated, so the
        // current-location button can use it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.7128; longitude = -74.0060; time = System.currentTimeMillis() })
        // The tap is expected to start the next screen. Its intent is returned without being
        // launched, so callers choose what to do with it.
        Robolectric.buildActivity(SelectLocationActivity::class.java).setup().get()
            .click(R.id.useCurrentLocationBN)
        return awaitStarted()
    }

    /**
     * The cast fails the test if the location screen leads anywhere but MainActivity.
     */
    private fun guest(): MainActivity = launch(locate()).get() as MainActivity

    private fun member(): MainActivity {
        // The intent from locate is dropped here; only its side effects are needed before signing
        // in.
        locate()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.emailET).setText("demo@example.com")
        login.findViewById<EditText>(R.id.passwordET).setText("demo1234")
        login.click(R.id.signInBTN)
        // The screen started by signInBTN is launched and must be MainActivity.
        return launch(awaitStarted()).get() as MainActivity
    }

    /** Idles with the looper clock going, so that lists lay out and dialogs draw. */
    private fun settle(condition: () -> Boolean) =
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); condition() }

    /**
     * The fragment now in the navController container; the !! fails when none is attached yet.
     */
    private fun tab(main: MainActivity): Fragment = main.supportFragmentManager.findFragmentById(R.id.navController)!!

    /** The home tab with its sections drawn. */
    private fun homeOf(main: MainActivity): View {
        // Three sections in mainREC mark the home data as arrived. The chain is null-safe because
        // the tab may not have a view or adapter yet while settling.
        settle { tab(main).view?.list(R.id.mainREC)?.adapter?.itemCount == 3 }
        // The tab is looked up again after settling rather than kept from before the wait.
        return tab(main).requireView()
    }

    /**
     * A missing adapter counts as zero, so waits on count() keep polling instead of throwing.
     */
    private fun RecyclerView.count() = adapter?.itemCount ?: 0

    /** The row at this position, scrolled into view. */
    private fun RecyclerView.row(i: Int): View {
        // scrollToPosition only requests the scroll. The holder exists once layout has run, which
        // settle drives by idling the looper.
        scrollToPosition(i)
        settle { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun View.list(id: Int) = findViewById<RecyclerView>(id)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Throws for an implicit intent, since it has no component.
     */
    private val Intent.target get() = component!!.className

    /**
     * Launches the intent and waits until the caller's loaded check holds on the new activity,
     * then returns it for further checks.
     */
    private fun open(intent: Intent, loaded: (Activity) -> Boolean): Activity {
        val screen = launch(intent).get()
        settle { loaded(screen) }
        return screen
    }

    /**
     * is_type "0" is the restaurant kind, as in addStores. The screen counts as loaded once the
     * expandable menu has at least one row.
     */
    private fun details(restaurantId: String): Activity = open(
        Intent(app, RestaurantDetailsActivity::class.java).putExtra("restaurant_id", restaurantId).putExtra("is_type", "0")
    ) { it.list(R.id.expandedList).count() > 0 }

    private fun offers(kind: FoodTypeEnum, vararg extras: Pair<String, String>): Activity {
        // Every offer list is opened at the City Hall coordinates, the same spot locate simulates.
        val intent = Intent(app, OfferListActivity::class.java).putExtra("Food_Enum_container", kind)
            .putExtra("is_type", "0").putExtra("latitude", "40.7128").putExtra("longitude", "-74.0060")
        // Extras are added last, so a key repeated here replaces the value set above.
        extras.forEach { intent.putExtra(it.first, it.second) }
        return open(intent) { it.list(R.id.offerListRV).count() > 0 }
    }

    private fun alert(): AlertDialog {
        // Waits until the latest dialog is a showing AlertDialog. Calling again returns the same
        // dialog as long as no newer dialog has appeared.
        settle { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun toastAfter(action: () -> Unit): String {
        // Resetting first keeps an earlier toast from satisfying the wait below.
        ShadowToast.reset()
        action()
        settle { ShadowToast.getTextOfLatestToast() != null }
        // Returns the latest toast's text once any toast has appeared after the action.
        return ShadowToast.getTextOfLatestToast().toString()
    }

    /** The menu row of an item, by name, with its category opened. */
    private fun menuRow(screen: Activity, name: String): View {
        val list = screen.list(R.id.expandedList)
        // Every position is scrolled into view in turn, because rows off screen have no holder to
        // read. Rows without foodNameTV are skipped.
        for (i in 0 until list.count()) {
            val row = list.row(i)
            if (row.findViewById<View>(R.id.foodNameTV) != null && row.text(R.id.foodNameTV) == name) return row
        }
        // Reached only when no row, up to the list's count at the start, matches the name.
        throw AssertionError("$name not in the menu")
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private fun shows(row: View, id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE

    /** Opens more stores of a kind ("0" restaurants, "1" groceries) at Pizza Place's corner. */
    private fun addStores(isType: String, ids: IntRange) = StandInServer.withState {
        // Each id in ids becomes a store named "Shop <id>" with store 1's image, address,
        // coordinates and hours, so it is found wherever store 1 is. For example, 30..39 adds ten
        // stores.
        val at = store("1")!!
        (stores as MutableList<Store>) += ids.map { Store("$it", isType, "Shop $it", at.image, at.houseApartment, at.landmark,
            at.address, at.district, at.city, at.zipcode, at.latitude, at.longitude, at.hours) }
    }

    /** A row holder bound to position [first], then recycled for [then], as a scrolled list does. */
    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.rebound(first: Int, then: Int): View {
        // The cast lets an adapter of any holder type be driven directly, hence the suppressed
        // warning.
        val rows = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // One holder is made for first's view type and bound twice. Anything the first bind sets
        // and the second does not reset stays visible, just as on a recycled row.
        val holder = rows.createViewHolder(this, rows.getItemViewType(first))
        rows.bindViewHolder(holder, first)
        rows.bindViewHolder(holder, then)
        return holder.itemView
    }

    /**
     * True when priceTV's paint carries the strike-through bit, as an item with an offer price
     * shows.
     */
    private fun struck(row: View) = row.findViewById<TextView>(R.id.priceTV).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0

    @Test
    fun mainTabsSwapAndHighlightBackAsksToExitAndFragment3OpensTheCart() {
        val main = guest()
        assertTrue(tab(main) is HomeFragment)
        val active = ContextCompat.getColor(app, R.color.colorPrimary)
        // The loop ends on the restaurant tab, so the colour checks compare the last tap's
        // highlight with a tab tapped earlier.
        for ((id, kind) in listOf(R.id.groceryLL to GroceryFragment::class.java, R.id.cartLL to CartFragment::class.java,
                R.id.accountLL to AccountFragment::class.java, R.id.restaurantLL to HomeFragment::class.java)) {
            main.click(id)
            settle { kind.isInstance(tab(main)) }
            idleUntilAnswered()                    // the tab has drawn its answers before the next tap
        }
        assertEquals(active, main.findViewById<TextView>(R.id.menuRestaurantTV).currentTextColor)
        assertEquals(ContextCompat.getColor(app, R.color.deactivateGray), main.findViewById<TextView>(R.id.menuAccountTV).currentTextColor)

        // The first back press is answered no, and the activity must stay. The second is answered
        // yes, and the activity must finish.
        main.onBackPressed()
        assertEquals(app.getString(R.string.are_you_sure_want_to_exit), alert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert().apply { getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); settle { !isShowing } }
        assertFalse(main.isFinishing)
        main.onBackPressed()
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { main.isFinishing }

        // A fresh MainActivity given extra fragment "3" must open on the cart tab and highlight
        // its label.
        val cart = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("fragment", "3")).setup().get()
        settle { tab(cart) is CartFragment }
        assertEquals(active, cart.findViewById<TextView>(R.id.menuCartTV).currentTextColor)
    }

    @Test
    fun tabsLeftBeforeTheirAnswersArriveLeaveTheCartWorking() {
        val at = locate()
        val main = StandInServer.withState {                                         // the backend holds its answers
            (launch(at).get() as MainActivity).apply {
                click(R.id.groceryLL); settle { tab(this) is GroceryFragment }
                click(R.id.cartLL); settle { tab(this) is CartFragment }
            }
        }
        // Once the held answers arrive at tabs that are no longer shown, the cart tab must still
        // show its empty state.
        idleUntilAnswered()
        assertTrue(main.findViewById<View>(R.id.noDatacL).isShown)
    }

    @Test
    fun restaurantHomeShowsTheSavedAddressCategoriesSectionsAndTheBellCounter() {
        // A member is used so the header shows a saved home address and the bell counter can
        // appear.
        val home = homeOf(member())
        assertEquals("221, Near Central Park, Springfield, Downtown", home.text(R.id.addressTV))
        assertEquals(app.getString(R.string.home), home.text(R.id.addressTypeTV))
        val categories = home.list(R.id.foodCategoryREC)
        assertEquals(4, categories.count())
        assertEquals("Pizza", categories.row(0).text(R.id.category_title))
        val sections = home.list(R.id.mainREC)
        // The three titles are read in order, with row(it) scrolling each one into view first.
        assertEquals(listOf("Restaurants near you", "Top offers", "Popular dishes"), (0..2).map { sections.row(it).text(R.id.titleTV) })
        val nearby = sections.row(0).list(R.id.homeListRV)
        assertEquals(3, nearby.count())
        assertEquals("Pizza Place", nearby.row(0).text(R.id.titleRestaurantTV))   // nearest first
        // The counter can show after the sections, so it gets its own wait.
        settle { home.findViewById<View>(R.id.counterTV).visibility == View.VISIBLE }
        assertEquals("2", home.text(R.id.counterTV))                                 // the two offers' notifications

        // pull refreshes through swipetorefreshRL. The home must come back with the same three
        // sections, nearest restaurant section first.
        pull(home.findViewById(R.id.swipetorefreshRL))
        settle { sections.count() == 3 }
        assertEquals("Restaurants near you", sections.row(0).text(R.id.titleTV))
    }

    @Test
    fun groceryChosenFirstOpensTheGroceryHomeWithStores() {
        val choice = Robolectric.buildActivity(ServiceSelectionActivity::class.java).setup().get()
        // Choosing grocery and then shop now must lead to the location screen. A guest reaching
        // MainActivity afterwards starts on the grocery tab.
        choice.click(R.id.groceryImage)
        choice.click(R.id.shopNowBTN)
        assertEquals(SelectLocationActivity::class.java.name, nextStarted()!!.target)
        val main = guest()
        assertTrue(tab(main) is GroceryFragment)
        val home = homeOf(main)
        // Without a saved address, the header shows the location label instead of home.
        assertEquals(app.getString(R.string.location), home.text(R.id.addressTypeTV))
        assertEquals(listOf("Fruits & Vegetables", "Dairy & Eggs", "Bakery"),
            (0..2).map { home.list(R.id.groceryCategoryREC).row(it).text(R.id.category_title) })
        val stores = home.list(R.id.mainREC).row(0).list(R.id.homeListRV)
        assertEquals(listOf("Fresh Mart", "Corner Grocer"), (0..1).map { stores.row(it).text(R.id.titleRestaurantTV) })
        assertEquals(View.GONE, home.findViewById<View>(R.id.counterTV).visibility)     // guests have no bell counter
        // One more grocery store (kind "1") placed at store 1's spot, so a refresh must list three
        // stores instead of two.
        addStores("1", 30..30)
        pull(home.findViewById(R.id.swipetorefreshRL))
        settle { home.list(R.id.mainREC).row(0).list(R.id.homeListRV).count() == 3 }   // asked again
    }

    @Test
    fun changingTheLocationFromTheHeaderStoresItAndReloads() {
        val main = guest()
        val home = homeOf(main)
        home.click(R.id.addressLayout)
        val picker = nextStarted()!!
        assertEquals(LocationPickerActivity::class.java.name, picker.target)
        assertEquals(AddressListEnum.IS_ADDRESSLIST_TYPE, picker.getSerializableExtra("addresslst_enum_container"))
        // Feeds a RESULT_OK answer from the picker back to MainActivity, with the coordinates as
        // strings in the extras the app reads.
        val picked = { at: String, lat: String, lng: String -> shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("lat_container", lat).putExtra("long_container", lng).putExtra("address", at)) }
        picked("Trafalgar Square London", "51.507400", "-0.127800")
        val nearby = { tab: View -> tab.list(R.id.mainREC).row(0).list(R.id.homeListRV).count() }
        settle { nearby(home) == 0 }                                                  // no restaurant near London
        assertEquals("Trafalgar Square London", home.text(R.id.addressTV))
        // The picked place is also written to PreferenceHelper, both its latitude and its text as
        // the delivery address.
        assertEquals("51.507400", PreferenceHelper.homeAddressLatitude)
        assertEquals("Trafalgar Square London", PreferenceHelper.deliveryAddress)
        main.click(R.id.groceryLL)
        settle { tab(main) is GroceryFragment }
        val grocery = homeOf(main)
        // The grocery tab, opened after the change, finds nothing near London either.
        settle { nearby(grocery) == 0 }
        grocery.click(R.id.addressLayout)
        assertEquals(LocationPickerActivity::class.java.name, nextStarted()!!.target)
        picked("City Hall", "40.7128", "-74.0060")
        settle { nearby(grocery) == 2 }                                               // the grocery tab too
        // Picking City Hall from the grocery tab overwrites the stored latitude again.
        assertEquals("40.7128", PreferenceHelper.homeAddressLatitude)

        // For a member, the same header opens AddressListActivity marked CHECKOUT_PAGE instead of
        // the picker.
        val signedIn = homeOf(member())
        signedIn.click(R.id.addressLayout)
        val list = nextStarted()!!
        assertEquals(AddressListActivity::class.java.name, list.target)
        assertEquals(DefaultAddressEnum.CHECKOUT_PAGE, list.getSerializableExtra("Address_enum_container"))
    }

    @Test
    fun aCategoryTileOpensItsItems() {
        val home = homeOf(guest())
        home.list(R.id.foodCategoryREC).row(0).click(R.id.categoryIV)
        val intent = nextStarted()!!
        // The first tile sends IS_FOOD_TYPE with selected_list "0". Opened, it titles itself Pizza
        // and lists four dishes in server order.
        assertEquals(FoodTypeEnum.IS_FOOD_TYPE, intent.getSerializableExtra("Food_Enum_container"))
        assertEquals("0", intent.getStringExtra("selected_list"))
        val screen = open(intent) { it.list(R.id.offerListRV).count() > 0 }
        assertEquals("Pizza", screen.text(R.id.titleTV))
        assertEquals(listOf("Margherita", "Pepperoni", "Veggie Supreme", "Four Cheese"),
            (0..3).map { screen.list(R.id.offerListRV).row(it).text(R.id.foodNameTV) })
    }

    @Test
    fun aSectionsSeeAllOpensRestaurantsOrItems() {
        val sections = homeOf(guest()).list(R.id.mainREC)
        sections.row(0).click(R.id.titleTV)
        // See-all on the nearby section opens SearchResultActivity with all three nearby
        // restaurants.
        val restaurants = open(nextStarted()!!) { it.list(R.id.itemListRV).count() == 3 }
        assertTrue(restaurants is SearchResultActivity)
        assertEquals("Restaurants near you", restaurants.text(R.id.titleTV))
        // Row 1 is the second nearest restaurant, and its tap passes restaurant_id "2".
        restaurants.list(R.id.itemListRV).row(1).performClick()
        assertEquals("2", nextStarted()!!.getStringExtra("restaurant_id"))                 // Burger Barn

        sections.row(1).click(R.id.titleTV)
        // The offers and dishes sections pass their positions, "1" and "2", as selected_list. The
        // dishes screen then titles itself with the section name.
        assertEquals("1", nextStarted()!!.getStringExtra("selected_list"))
        sections.row(2).click(R.id.titleTV)
        val dishes = open(nextStarted()!!.also { assertEquals("2", it.getStringExtra("selected_list")) }) {
            it.list(R.id.offerListRV).count() > 0 }
        assertEquals("Popular dishes", dishes.text(R.id.titleTV))
    }

    @Test
    fun offersShowPricesAndAddToTheCart() {
        homeOf(guest()).click(R.id.offerIV)
        val screen = open(nextStarted()!!) { it.list(R.id.offerListRV).count() > 0 }
        assertEquals(app.getString(R.string.offer), screen.text(R.id.titleTV))
        val row = screen.list(R.id.offerListRV).row(0)
        // Worked price: 8.00 with 20% off is 8.00 × 0.8 = 6.40, and the restaurant's name takes
        // the address slot.
        assertEquals(listOf("Margherita", "Pizza Place", "$ 8.00", "$ 6.40", "20% off"),
            listOf(R.id.foodNameTV, R.id.restaurantAddressTV, R.id.priceTV, R.id.discountPriceTV, R.id.offerTV).map { row.text(it) })
        assertTrue(row.findViewById<TextView>(R.id.priceTV).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(app.getString(R.string.added_to_cart_successfully),
            toastAfter { row.click(R.id.addCartIV) })
        // A new MainActivity reads the cart, so its badge must count the one item just added.
        val main = guest()
        settle { main.findViewById<TextView>(R.id.badge_text_view).text.toString() == "1" }
    }

    @Test
    fun searchFindsStoresAndFoodsAndOpensTheRestaurant() {
        homeOf(guest()).click(R.id.searchLL)
        val search = launch(nextStarted()!!).get()
        search.findViewById<SearchView>(R.id.searchView).setQuery("burger", false)
        settle { search.list(R.id.searchItemListRV).count() == 5 }                       // the store and its 4 burgers
        assertEquals("Burger Barn", search.list(R.id.searchItemListRV).row(0).text(R.id.foodNameTV))
        search.list(R.id.searchItemListRV).row(0).performClick()
        val opened = nextStarted()!!
        assertEquals("2", opened.getStringExtra("restaurant_id"))
        assertEquals("0", opened.getStringExtra("is_type"))
        // A query with no match shows noDataTV instead of rows.
        search.findViewById<SearchView>(R.id.searchView).setQuery("sushi", false)
        settle { search.findViewById<View>(R.id.noDataTV).visibility == View.VISIBLE }

        // Searching inside Pizza Place lists its six foods, and "cheese" narrows them to one.
        details("1").click(R.id.searchIV)
        val foods = open(nextStarted()!!) { it.list(R.id.restaurantFoodsearchItemListRV).count() == 6 }
        foods.findViewById<SearchView>(R.id.searchView).setQuery("cheese", false)
        val list = foods.list(R.id.restaurantFoodsearchItemListRV)
        settle { list.count() == 1 }
        assertEquals("Four Cheese", list.row(0).text(R.id.foodNameTV))
        // After the add, the row must swap to go-to-cart, which opens MainActivity on fragment
        // "3".
        list.row(0).click(R.id.addCartTV)
        settle { shows(list.row(0), R.id.gotoCartTV) }
        list.row(0).click(R.id.gotoCartTV)
        assertEquals("3", nextStarted()!!.getStringExtra("fragment"))
    }

    @Test
    fun aRestaurantsMenuOpenOrClosed() {
        val screen = details("1")
        assertEquals("Pizza Place", screen.text(R.id.restaurantNameTV))
        assertEquals("12,Near Central Park,Main Street,Downtown,Springfield,10001", screen.text(R.id.addressTV))
        // Pizza Place's hours span the whole day, so it reads as open today.
        assertEquals("Open - 00:00 - 23:59 (Today)", screen.text(R.id.restaurantTimesTV))
        assertEquals("4.5", screen.text(R.id.ratingTV))
        assertEquals("(3)", screen.text(R.id.totalReviewTV))
        val menu = screen.list(R.id.expandedList)
        assertEquals(1 + 4 + 1, menu.count())                                          // Pizza open, Desserts closed
        val margherita = menuRow(screen, "Margherita")
        assertEquals(listOf("$ 8.00", "$ 6.40", "20% off"), listOf(R.id.priceTV, R.id.discountPriceTV, R.id.offerTV).map { margherita.text(it) })
        menu.row(5).performClick()                                                    // the Desserts header
        // Opening Desserts adds its two items: 6 rows become 8.
        settle { menu.count() == 8 }

        // Store 3 is closed today, so its menu's add buttons are disabled.
        val closed = details("3")
        assertEquals(app.getString(R.string.today_closed), closed.text(R.id.restaurantTimesTV))
        assertFalse(menuRow(closed, "Greek Salad").findViewById<View>(R.id.addCartTV).isEnabled)
    }

    @Test
    fun addingFromTheMenuAndReplacingTheCartOfAnotherRestaurant() {
        val burgers = details("2")
        menuRow(burgers, "Classic Burger").click(R.id.addCartTV)
        // The swap to go-to-cart is waited for before a second restaurant is opened, so the burger
        // is in the cart first.
        settle { shows(menuRow(burgers, "Classic Burger"), R.id.gotoCartTV) }

        val pizza = details("1")
        pizza.list(R.id.expandedList).row(5).performClick()                           // open Desserts
        menuRow(pizza, "Tiramisu").click(R.id.addCartTV)
        // Adding from a different restaurant asks before touching the cart.
        assertEquals(app.getString(R.string.your_cart_contains_items_from_other_restaurant),
            alert().findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(shows(menuRow(details("2"), "Classic Burger"), R.id.gotoCartTV))   // no: the cart is kept

        // The same add is tried again on the same screen, this time answered yes.
        menuRow(pizza, "Tiramisu").click(R.id.addCartTV)
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { shows(menuRow(pizza, "Tiramisu"), R.id.gotoCartTV) }
        // The menu is opened anew so its rows reflect the cart as stored, not the state of the
        // tapped row.
        val again = details("1")
        again.list(R.id.expandedList).row(5).performClick()
        assertTrue(shows(menuRow(again, "Tiramisu"), R.id.gotoCartTV))               // the tapped item was re-added
        assertTrue(shows(menuRow(again, "Margherita"), R.id.addCartTV))
        assertTrue(shows(menuRow(details("2"), "Classic Burger"), R.id.addCartTV))    // the other restaurant's are gone
        val main = guest()
        // After the replacement, only Tiramisu counts in the badge.
        settle { main.findViewById<TextView>(R.id.badge_text_view).text.toString() == "1" }
    }

    @Test
    fun goToCartOnARowOfTheShorterSecondGroupOpensTheCart() {
        val pizza = details("1")
        val menu = pizza.list(R.id.expandedList)
        menu.row(5).performClick()                                                    // open Desserts
        menuRow(pizza, "Tiramisu").click(R.id.addCartTV)
        settle { shows(menuRow(pizza, "Tiramisu"), R.id.gotoCartTV) }
        val tiramisu = menuRow(pizza, "Tiramisu")
        // Rows 1 and 3 are bound after the Tiramisu view was taken. The view must still read
        // Tiramisu, and its go-to-cart tap must still open fragment "3".
        menu.row(1)
        menu.row(3)                                                                   // Veggie Supreme, the 3rd pizza, bound last
        assertEquals("Tiramisu", tiramisu.text(R.id.foodNameTV))
        tiramisu.click(R.id.gotoCartTV)
        assertEquals("3", nextStarted()!!.getStringExtra("fragment"))
    }

    @Test
    fun reviewsShowTheRatingAndTheNewestFirst() {
        details("1").click(R.id.reviewCL)
        val reviews = open(nextStarted()!!) { it.list(R.id.reviewListRV).count() == 3 }
        assertEquals("4.5", reviews.text(R.id.averageRatingTV))
        // Three reviews averaging 4.5. The first row is the newest, showing its rating as x/5.0.
        assertEquals("3 Reviews", reviews.text(R.id.totalReviewsTV))
        assertEquals(listOf("Priya", "Loved the four cheese.", "4.5/5.0"),
            listOf(R.id.titleTV, R.id.descTV, R.id.timeTV).map { reviews.list(R.id.reviewListRV).row(0).text(it) })
    }

    @Test
    fun anInquiryIsPrefilledForMembersAndSent() {
        // Signing in is all that is needed; the MainActivity it returns is not used.
        member()
        val screen = details("1")
        screen.click(R.id.inquiryTV)
        // The inquiry form is the latest dialog, and it starts filled with the member's name and
        // email.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Demo User", dialog.findViewById<EditText>(R.id.nameET).text.toString())
        assertEquals("demo@example.com", dialog.findViewById<EditText>(R.id.emailET).text.toString())
        dialog.findViewById<EditText>(R.id.descriptionET).setText("Do you cater for parties?")
        assertEquals(app.getString(R.string.sent_successfully), toastAfter { dialog.findViewById<View>(R.id.sendBTN).performClick() })
        // A successful send closes the dialog.
        assertFalse(dialog.isShowing)
    }

    // ---- rules and error paths ----

    @Test
    fun inquiryFieldsAreCheckedBeforeTheCall() {
        val screen = details("1")
        screen.click(R.id.inquiryTV)
        val dialog = ShadowDialog.getLatestDialog()
        // Fills all three fields, taps send and returns the toast. Each refused case below reports
        // its own message without closing the dialog.
        fun send(name: String, email: String, message: String): String {
            dialog.findViewById<EditText>(R.id.nameET).setText(name)
            dialog.findViewById<EditText>(R.id.emailET).setText(email)
            dialog.findViewById<EditText>(R.id.descriptionET).setText(message)
            return toastAfter { dialog.findViewById<View>(R.id.sendBTN).performClick() }
        }
        // A whitespace-only name counts as blank.
        assertEquals(app.getString(R.string.name_can_not_blank), send(" ", "a@b.example", "Hi"))
        assertEquals(app.getString(R.string.email_can_not_blank), send("Ann", "", "Hi"))
        // An address without an @ is refused as invalid rather than blank.
        assertEquals(app.getString(R.string.email_should_valid), send("Ann", "ann.example", "Hi"))
        assertEquals(app.getString(R.string.description_can_not_blank), send("Ann", "ann@b.example", " "))
        assertTrue(dialog.isShowing)
        // The same form, filled correctly, is sent even though no one is signed in.
        assertEquals(app.getString(R.string.sent_successfully), send("Ann", "ann@b.example", "Hi"))   // a guest may ask too
    }

    @Test
    fun listsComeInPagesOfTenAndARefreshStartsAgain() {
        // selected_list "2" with an empty category_id asks for popular dishes, as the home's third
        // section does.
        val screen = offers(FoodTypeEnum.IS_FOOD_TYPE, "selected_list" to "2", "category_id" to "")
        val list = screen.list(R.id.offerListRV)
        settle { list.count() >= 10 }
        list.row(list.count() - 1)                                                   // scroll to the end
        settle { list.count() == 15 }                                                // 15 dishes near: 10 + 5
        pull(screen.findViewById(R.id.swipetorefreshRL))                            // page 1 again, the list anew
        // Right after the pull, the list may hold the refreshed first page or already both pages
        // again.
        settle { list.count() == 10 || list.count() == 15 }
        list.row(list.count() - 1)
        settle { list.count() == 15 }
        val names = (0 until 15).map { list.row(it).text(R.id.foodNameTV) }
        // All 15 names are distinct, so no page was appended twice after the refresh.
        assertEquals(15, names.toSet().size)
        assertEquals("Fruit Salad", names.last())
    }

    @Test
    fun theRestaurantListRefreshedAfterPageTwoStartsAgainAtPageOne() {
        // Ten more restaurants at store 1's spot make 13 nearby: a first page of 10 and a second
        // of 3.
        addStores("0", 30..39)
        homeOf(guest()).list(R.id.mainREC).row(0).click(R.id.titleTV)
        val screen = open(nextStarted()!!) { it.list(R.id.itemListRV).count() == 10 }
        val list = screen.list(R.id.itemListRV)
        list.row(9)
        settle { list.count() == 13 }
        pull(screen.findViewById(R.id.swipetorefreshRL))
        // The refresh drops page two and returns to 10 rows, with the nearest, Pizza Place, first.
        settle { list.count() == 10 }
        assertEquals("Pizza Place", list.row(0).text(R.id.foodNameTV))
    }

    @Test
    fun anOfferOfAnotherRestaurantAsksAndYesReplacesWithIt() {
        val screen = offers(FoodTypeEnum.IS_OFFER_TYPE)
        val list = screen.list(R.id.offerListRV)
        toastAfter { list.row(0).click(R.id.addCartIV) }   // Margherita, Pizza Place
        val burger = (0 until list.count()).first { list.row(it).text(R.id.foodNameTV) == "Cheese Burger" }
        // Cheese Burger belongs to another restaurant, so the replace question appears, and yes
        // must end in the added toast.
        list.row(burger).click(R.id.addCartIV)
        assertEquals(app.getString(R.string.added_to_cart_successfully),
            toastAfter { alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick() })
        // Afterwards the burger is in the cart and Pizza Place's Margherita is not.
        assertTrue(shows(menuRow(details("2"), "Cheese Burger"), R.id.gotoCartTV))
        assertTrue(shows(menuRow(details("1"), "Margherita"), R.id.addCartTV))
        val closed = (0 until list.count()).first { list.row(it).text(R.id.foodNameTV) == "Greek Salad" }
        assertFalse(list.row(closed).findViewById<View>(R.id.addCartIV).isEnabled)     // Green Bowl is closed today
    }

    @Test
    fun recycledRowsShowTheirOwnOfferPriceAndAddButton() {
        val screen = details("1")
        val pepperoni = screen.list(R.id.expandedList).rebound(1, 2)                  // after Margherita's offer
        assertEquals("Pepperoni", pepperoni.text(R.id.foodNameTV))
        // Pepperoni has no offer, so the offer label and strike-through left from Margherita's
        // bind must be cleared.
        assertFalse(shows(pepperoni, R.id.offerTV))
        assertFalse(struck(pepperoni))

        val offers = offers(FoodTypeEnum.IS_OFFER_TYPE).list(R.id.offerListRV)
        val closed = (0 until offers.count()).first { offers.row(it).text(R.id.foodNameTV) == "Greek Salad" }
        assertTrue(offers.rebound(closed, 0).findViewById<View>(R.id.addCartIV).isEnabled)   // Pizza Place is open

        // A menu item built directly for FoodItemAdapter. The copy below turns the offer off for
        // Pepperoni and sets its price to 10.00.
        val margherita = RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist(
            "", "6.40", "", "1", "", "Margherita", 0, "1", "20", "", "8.00", "1")
        val foods = RecyclerView(screen).apply { layoutManager = LinearLayoutManager(screen); adapter = FoodItemAdapter(screen,
            mutableListOf(margherita, margherita.copy(foodName = "Pepperoni", isOffer = "0", offerPercentage = "", price = "10.00"))) }
        // Bound to Pepperoni after Margherita, the shown price is its full 10.00, not Margherita's
        // 6.40.
        assertEquals("$ 10.00", foods.rebound(0, 1).text(R.id.discountPriceTV))
        // Margherita rebound after Pepperoni must show its original price again.
        assertTrue(shows(foods.rebound(1, 0), R.id.priceTV))

        // The lambda's offer argument is passed third, so the first shop has "20" and the second
        // an empty value.
        val shop = { offer: String -> HomeListModel.Data.Result.SubList("", "Shop", offer, "4.0", "3") }
        val stores = RecyclerView(screen).apply {
            layoutManager = LinearLayoutManager(screen)
            adapter = RestaurantAdapter(screen, "2", listOf(shop("20"), shop(""))) { _, _ -> }
        }
        // The shop without an offer must not keep the offer label from the first bind.
        assertFalse(shows(stores.rebound(0, 1), R.id.offerTV))
    }

    @Test
    fun aRestaurantsFoodSearchRowRecycledShowsItsOwnPriceAndButtonAndATapBeforeRelayoutDoesNothing() {
        details("1").click(R.id.searchIV)
        val foods = open(nextStarted()!!) { it.list(R.id.restaurantFoodsearchItemListRV).count() == 6 }
        val list = foods.list(R.id.restaurantFoodsearchItemListRV)
        val rows = list.adapter as RestaurantFoodSearchListAdpter
        val items = rows.itemList
        val margherita = items.indexOfFirst { it.foodName == "Margherita" }
        val pepperoni = items.indexOfFirst { it.foodName == "Pepperoni" }
        // A copy marks Pepperoni with is_resturant_open "2". A holder bound to it and then to
        // Margherita must show Margherita's price and an enabled add button.
        rows.itemList = items.map { if (it.foodName == "Pepperoni") it.copy(is_resturant_open = "2") else it }
        val row = list.rebound(pepperoni, margherita)                                 // a closed row without offer first
        assertTrue(shows(row, R.id.priceTV))
        assertTrue(row.findViewById<View>(R.id.addCartTV).isEnabled)

        // updateArrayList puts back the original items, while the laid-out child still carries its
        // earlier binding.
        rows.updateArrayList(items)
        list.getChildAt(0).click(R.id.addCartTV)                                      // before the list is laid out again
        idleUntilAnswered()
        // That early tap must add nothing: the first row still shows its add button.
        assertTrue(shows(list.row(0), R.id.addCartTV))
    }

    @Test
    fun reviewsAskARefusedPageAgainAndARefreshStartsAtPageOne() {
        // Nine more reviews for store 1 make 12: a first page of 10 and a second of 2.
        StandInServer.withState {
            (reviews as MutableList<Review>) += (1..9).map {
                Review("9$it", "1", "", "", "Guest $it", 4.0, "Fine.", "2024-02-0$it 12:00:00") }
        }
        details("1").click(R.id.reviewCL)
        val screen = open(nextStarted()!!) { it.list(R.id.reviewListRV).count() == 10 }
        val list = screen.list(R.id.reviewListRV)
        // Store 1 is taken out while page two is requested, so that request cannot find the
        // restaurant. It is put back at the head of the list afterwards.
        val pizza = StandInServer.withState { store("1")!!.also { (stores as MutableList<Store>).remove(it) } }
        list.row(9)                                                                  // page 2: the restaurant is not found
        idleUntilAnswered()
        StandInServer.withState { (stores as MutableList<Store>).add(0, pizza) }
        // Scrolling away and back to the end asks for page two again, which is now answered,
        // giving 12 rows.
        list.row(0)
        list.row(9)
        settle { list.count() == 12 }
        pull(screen.findViewById(R.id.swipetorefreshRL))
        // The refresh starts again at page one: 10 rows.
        settle { list.count() == 10 }
    }

    @Test
    fun aTabShownAgainShowsTheNoInternetStateOnItsNewView() {
        val main = guest()
        homeOf(main)
        for ((id, kind) in listOf(R.id.groceryLL to GroceryFragment::class.java, R.id.restaurantLL to HomeFragment::class.java,
                R.id.groceryLL to GroceryFragment::class.java)) {                   // the same grocery tab, a new view
            main.click(id)
            settle { kind.isInstance(tab(main)) && tab(main).view != null }
            idleUntilAnswered()
        }
        // Going offline after the third switch makes the pull below run on the grocery tab's new
        // view.
        offline()
        val grocery = tab(main).requireView()
        pull(grocery.findViewById(R.id.swipetorefreshRL))
        assertEquals(View.VISIBLE, grocery.findViewById<View>(R.id.noInternetView).visibility)
        main.click(R.id.restaurantLL)
        settle { tab(main) is HomeFragment && tab(main).view != null }
        // The home tab, shown again, must show noInternetView as well.
        assertEquals(View.VISIBLE, tab(main).requireView().findViewById<View>(R.id.noInternetView).visibility)
    }

    @Test
    fun aLocationFixArrivingAfterTheTabsAreClosedIsStillStored() {
        val screen = launch(locate())
        val main = screen.get() as MainActivity
        val home = homeOf(main).let { tab(main) as HomeFragment }
        main.click(R.id.groceryLL)
        settle { tab(main) is GroceryFragment && tab(main).view != null }
        idleUntilAnswered()
        val grocery = tab(main) as GroceryFragment
        // A fix at 40.75, -73.99 replaces City Hall before the activity stops.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.75; longitude = -73.99; time = System.currentTimeMillis() })
        screen.pause().stop()
        home.getLastKnownLocation()                                                   // fixes on their way
        grocery.getLastKnownLocation()
        // The activity is destroyed before the looper runs, so the fixes are handled after both
        // tabs are gone, yet the latitude must still reach PreferenceHelper.
        screen.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("40.75", PreferenceHelper.homeAddressLatitude)
    }

    @Test
    fun anUnknownRestaurantShowsNoData() {
        // Id 99 is not among the server's stores, so the screen must hide mainCL and show
        // noDataFound.
        val screen = launch(Intent(app, RestaurantDetailsActivity::class.java).putExtra("restaurant_id", "99")).get()
        settle { screen.findViewById<View>(R.id.noDataFound).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mainCL).visibility)
    }
}
