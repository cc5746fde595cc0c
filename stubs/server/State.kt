// Stand-in of the store's backend for the tests and the start: the state it keeps in memory, loaded from
// seed.json beside this file, and the rules every area shares (who is calling, paging, money, distance, hours).
package standin.server

import com.google.gson.Gson
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Cms(val id: String, val title: String, val content: String)
class Category(val id: String, val isType: String, val name: String, val image: String)
class Store(
    val id: String, val isType: String, val name: String, val image: String, val houseApartment: String,
    val landmark: String, val address: String, val district: String, val city: String, val zipcode: String,
    val latitude: Double, val longitude: Double, val hours: Map<String, String>
)
class Item(
    val id: String, val storeId: String, val categoryId: String, val name: String, val description: String,
    val image: String, val price: Double, val offerPercentage: String, var stock: Int, val preparingTime: String
)
class Coupon(val code: String, val type: String, val value: Double, val minAmount: Double, val onDiscounted: Boolean)
class Tip(val id: String, val amount: Double)
class Driver(val id: String, val name: String, val phone: String, val latitude: Double, val longitude: Double)
class Offer(val title: String, val message: String)
class Review(
    val id: String, val storeId: String, val orderId: String, val userId: String, val name: String,
    val rating: Double, val review: String, val createdAt: String
)
class User(
    val id: String, var name: String, var email: String, var mobile: String, var countryCode: String,
    var password: String, var profile: String, var otp: String, var verified: String, var token: String,
    var active: Boolean, var deviceToken: String, var deviceId: String
)
class Address(
    val id: String, val userId: String, var house: String, var landmark: String, var district: String,
    var city: String, var zipcode: String, var addressType: String, var latitude: Double, var longitude: Double,
    var isDefault: Boolean
)
class Reward(val id: String, val userId: String, val orderId: String, val points: Int, val type: String, val title: String, val createdAt: String)

class Seed(
    val settings: Map<String, String>, val notes: List<String>, val homeTitles: Map<String, List<String>>,
    val labelsUpdated: String, val labels: Map<String, String>, val cms: List<Cms>, val categories: List<Category>,
    val stores: List<Store>, val items: List<Item>, val offers: List<Offer>, val coupons: List<Coupon>,
    val tips: List<Tip>, val drivers: List<Driver>, val reviews: List<Review>, val users: List<User>,
    val addresses: List<Address>, val rewards: List<Reward>
)

class CartLine(val id: String, var owner: String, val itemId: String, var qty: Int)
class Notification(val id: String, val userId: String, val title: String, val message: String, val type: String, val refId: String, val createdAt: String, var read: Boolean)
class Inquiry(val fields: Map<String, String>, val createdAt: String)

/** Who calls: a signed-in user, or a guest known by the device key it sends. */
class Caller(val user: User?, val guestKey: String) {
    val cartOwner get() = if (user != null) "u:${user.id}" else "g:$guestKey"
}

class State(val seed: Seed) {
    val settings = seed.settings
    val stores = seed.stores
    val categories = seed.categories
    val items = seed.items
    val users = seed.users.toMutableList()
    val addresses = seed.addresses.toMutableList()
    val rewards = seed.rewards.toMutableList()
    val reviews = seed.reviews.toMutableList()
    val cart = mutableListOf<CartLine>()
    val orders = mutableListOf<Order>()
    val notifications = mutableListOf<Notification>()
    val inquiries = mutableListOf<Inquiry>()
    val uploads = mutableMapOf<String, ByteArray>()
    private var lastId = 1000

    init {
        users.forEach { u -> seed.offers.forEach { notify(u.id, it.title, it.message, "6", "") } }
    }

    fun newId() = (++lastId).toString()

    fun userByLogin(key: String) = users.firstOrNull { it.email.equals(key.trim(), true) || it.mobile == key.trim() }

    /** The signed-in user of a token-carrying endpoint: no or unknown token -2, inactive account -1. */
    fun user(r: Req): User = caller(r).user ?: refuse(-2, "Please sign in again")

    /** The caller of an endpoint guests may use too: empty token = guest, unknown token -2, inactive -1. */
    fun caller(r: Req): Caller {
        val token = r.p("token").ifEmpty { r.tokenHeader }
        if (token.isEmpty()) return Caller(null, r.p("device_id").ifEmpty { r.p("user_id") })
        val u = users.firstOrNull { it.token == token } ?: refuse(-2, "Your session has expired, please sign in again")
        if (!u.active) refuse(-1, "Your account is inactive")
        return Caller(u, "")
    }

    fun notify(userId: String, title: String, message: String, type: String, refId: String) {
        notifications += Notification(newId(), userId, title, message, type, refId, now(), false)
    }

    fun store(id: String) = stores.firstOrNull { it.id == id }
    fun item(id: String) = items.firstOrNull { it.id == id }
    fun url(name: String) = if (name.isEmpty() || name.startsWith("http")) name else "${StandInServer.root}/img/$name"

    companion object {
        fun fromSeed(): State {
            val text = State::class.java.getResourceAsStream("/seed.json")!!.readBytes().toString(Charsets.UTF_8)
            return State(Gson().fromJson(text, Seed::class.java))
        }
    }
}

fun newToken() = UUID.randomUUID().toString().replace("-", "")

fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

fun money(v: Double): String = String.format(Locale.US, "%.2f", v)

fun round2(v: Double) = Math.round(v * 100) / 100.0

/** Rows of the `page` asked for (1-based, 10 a page). */
fun <T> List<T>.page(r: Req): List<T> {
    val page = (r.p("page").toIntOrNull() ?: 1).coerceAtLeast(1)
    return drop((page - 1) * 10).take(10)
}

/** The position a list request was made from; none when absent, unparseable or 0,0. */
fun positionOf(r: Req): Pair<Double, Double>? {
    val lat = r.p("latitude").toDoubleOrNull() ?: return null
    val lng = r.p("longitude").toDoubleOrNull() ?: return null
    return if (lat == 0.0 && lng == 0.0) null else lat to lng
}

fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
    return 6371.0 * 2 * asin(sqrt(a))
}

/** Today's opening hours of a store, "HH:mm-HH:mm", or "" when it is closed today. */
fun Store.todayHours(): String = hours[LocalDate.now().dayOfWeek.name.take(3).lowercase()] ?: ""

fun Store.isOpen(): Boolean {
    val h = todayHours()
    if (h.isEmpty()) return false
    val t = LocalTime.now().truncatedTo(ChronoUnit.MINUTES)
    return !t.isBefore(LocalTime.parse(h.substringBefore('-'))) && !t.isAfter(LocalTime.parse(h.substringAfter('-')))
}
