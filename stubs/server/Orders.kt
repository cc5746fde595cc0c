// Stand-in of the store's backend for the tests and the start: the cart, checkout totals, orders and their
// payment state, driver tracking, reviews of delivered orders and reward points.
package standin.server

import java.util.Locale

class OrderLine(val itemId: String, val name: String, val image: String, val qty: Int, val unit: Double)

class Order(
    val id: String, val userId: String, val storeId: String, val lines: List<OrderLine>, val address: Address,
    val subTotal: Double, val discount: Double, val couponCode: String, val usedPoints: Int, val usedAmount: Double,
    val tax: Double, val tipId: String, val tipAmount: Double, val shipping: Double, val total: Double,
    val earn: Int, val date: String, val driverId: String, var driverLat: Double, var driverLng: Double
) {
    val number get() = (100000 + id.toInt()).toString()
    var status = "0"
    var paid = false
    var paymentId = ""
    var isRate = "0"
    var rating = ""
    fun successUrl() = "${StandInServer.root}/payment/success?order_id=$id"
    fun failUrl() = "${StandInServer.root}/payment/fail?order_id=$id"
}

val statusText = mapOf(
    "0" to "Pending", "1" to "Accepted", "2" to "Driver assigned", "3" to "Driver reached restaurant",
    "4" to "On the way", "5" to "Delivered", "6" to "Cancel", "7" to "Cancel", "8" to "Cancel", "9" to "Cancel"
)

/** What the cart of a user costs with a coupon, reward points and a tip (the checkout and the order use the same). */
class Bill(
    val lines: List<Pair<CartLine, Item>>, val subTotal: Double, val couponCode: String, val isApply: String,
    val discount: Double, val tax: Double, val tip: Tip?, val shipping: Double, val usedPoints: Int,
    val usedAmount: Double, val total: Double, val earn: Int, val balance: Int
)

fun State.balance(userId: String) = rewards.filter { it.userId == userId }.sumOf { if (it.type == "1") it.points else -it.points }

fun State.bill(u: User, couponCode: String, useRewards: Boolean, tipId: String): Bill {
    val lines = cart.filter { it.owner == "u:${u.id}" }.map { it to item(it.itemId)!! }
    val sub = round2(lines.sumOf { (l, i) -> i.unit() * l.qty })
    val coupon = seed.coupons.firstOrNull { it.code.equals(couponCode.trim(), true) }
    val isApply = when {
        couponCode.isBlank() -> "0"
        coupon == null || sub < coupon.minAmount -> "2"
        !coupon.onDiscounted && lines.any { it.second.onOffer() } -> "3"
        else -> "1"
    }
    val discount = if (isApply != "1") 0.0 else round2(minOf(sub, if (coupon!!.type == "percent") sub * coupon.value / 100 else coupon.value))
    val tax = round2((sub - discount) * settings.getValue("tax_percentage").toDouble() / 100)
    val tip = seed.tips.firstOrNull { it.id == tipId }
    val shipping = settings.getValue("shipping_charge").toDouble()
    val balance = balance(u.id)
    val pointValue = settings.getValue("reward_point_value").toDouble()
    val usedPoints = if (useRewards) minOf(balance, ((sub - discount + tax) / pointValue).toInt()) else 0
    val usedAmount = round2(usedPoints * pointValue)
    val total = round2(sub - discount - usedAmount + tax + (tip?.amount ?: 0.0) + shipping)
    val earn = ((sub - discount - usedAmount) * settings.getValue("reward_points").toDouble() / 100).toInt()
    return Bill(lines, sub, if (isApply == "1") coupon!!.code else "", isApply, discount, tax, tip, shipping,
        usedPoints, usedAmount, total, earn, balance)
}

fun State.orderOf(id: String) = orders.firstOrNull { it.id == id || it.number == id }

fun State.freeDrivers() = seed.drivers.filter { d -> orders.none { it.paid && it.driverId == d.id && it.status.toInt() <= 4 } }

fun State.markPaid(orderId: String) {
    val o = orderOf(orderId)!!
    if (o.paid) return
    o.paid = true
    o.paymentId = "TXN" + o.number
    cart.removeAll { it.owner == "u:${o.userId}" }
    o.lines.forEach { l -> item(l.itemId)!!.let { it.stock = maxOf(0, it.stock - l.qty) } }
    if (o.usedPoints > 0) rewards += Reward(newId(), o.userId, o.id, o.usedPoints, "2", "Used on order #${o.number}", now())
    notify(o.userId, "Order placed", "Your order #${o.number} has been placed.", "3", o.id)
}

fun State.moveOrder(orderId: String, status: String, lat: Double, lng: Double) {
    val o = orderOf(orderId)!!
    val was = o.status
    o.status = status
    o.driverLat = lat
    o.driverLng = lng
    if (was == status) return
    notify(o.userId, "Order ${statusText.getValue(status).lowercase()}", "Your order #${o.number}: ${statusText.getValue(status)}.", "4", o.id)
    if (status == "5" && o.earn > 0) {
        rewards += Reward(newId(), o.userId, o.id, o.earn, "1", "Earned on order #${o.number}", now())
        notify(o.userId, "Reward points earned", "You got ${o.earn} reward points on order #${o.number}.", "5", o.id)
    }
}

fun State.cartTotals(c: Caller): Array<Pair<String, Any>> {
    val lines = cart.filter { it.owner == c.cartOwner }.map { it to item(it.itemId)!! }
    val sub = lines.sumOf { (l, i) -> i.price * l.qty }
    val pay = lines.sumOf { (l, i) -> i.unit() * l.qty }
    return arrayOf(
        "sub_total" to money(sub), "discount" to money(sub - pay), "total_amount" to money(pay),
        "cartitemcount" to lines.sumOf { it.first.qty }.toString(), "cartcount" to lines.size
    )
}

fun State.orderLinesRows(o: Order) = o.lines.map {
    linkedMapOf(
        "item_id" to it.itemId, "food_id" to it.itemId, "food_name" to it.name, "food_image" to url(it.image),
        "qty" to it.qty.toString(), "price" to money(it.unit), "sub_total" to money(it.unit * it.qty)
    )
}

val orderRoutes: Map<String, Route> = mapOf(
    "add_to_cart" to route { r ->
        val c = caller(r)
        val qty = r.p("qty").toIntOrNull() ?: refuse(0, "Invalid quantity")
        if (qty < 1) refuse(0, "Invalid quantity")
        val i = item(r.p("item_id")) ?: refuse(0, "Item not found")
        val mine = cart.filter { it.owner == c.cartOwner }
        if (r.p("cart_id").isNotEmpty() && mine.any { it.id == r.p("cart_id") && it.itemId == i.id } && r.p("is_cart_item_replace") != "1") {
            if (qty > i.stock) refuse(0, "Only ${i.stock} left in stock")
            mine.first { it.id == r.p("cart_id") }.qty = qty
            return@route ok("Cart updated")
        }
        if (mine.any { item(it.itemId)!!.storeId != i.storeId }) {
            if (r.p("is_cart_item_replace") != "1") refuse(3, "Your cart contains items from another restaurant")
            cart.removeAll(mine)
        }
        val line = cart.firstOrNull { it.owner == c.cartOwner && it.itemId == i.id }
        if ((line?.qty ?: 0) + qty > i.stock) refuse(0, "Only ${i.stock} left in stock")
        if (line != null) line.qty += qty else cart += CartLine(newId(), c.cartOwner, i.id, qty)
        ok("Added to cart successfully")
    },
    "cart_list" to route("sub_total" to "0.00", "discount" to "0.00", "total_amount" to "0.00", "cartitemcount" to "0", "cartcount" to 0) { r ->
        val c = caller(r)
        val rows = cart.filter { it.owner == c.cartOwner }.map { l ->
            val i = item(l.itemId)!!
            val s = store(i.storeId)!!
            linkedMapOf(
                "cart_id" to l.id, "item_id" to i.id, "qty" to l.qty.toString(), "image" to url(i.image), "item_name" to i.name,
                "price" to money(i.unit()), "sub_total" to money(i.unit() * l.qty), "is_out_of_stock" to if (l.qty > i.stock) "1" else "0",
                "restuarant_type" to s.isType, "available_qty" to i.stock.toString(), "restaurant_id" to s.id,
                "restaurant_name" to s.name, "category_id" to i.categoryId
            )
        }
        ok(if (rows.isEmpty()) "Your cart is empty" else "Cart", rows.page(r), *cartTotals(c))
    },
    "remove_from_cart" to route { r ->
        val c = caller(r)
        if (!cart.removeIf { it.owner == c.cartOwner && it.id == r.p("cart_id") }) refuse(0, "Item not found in cart")
        ok("Item removed from cart")
    },
    "checkout_details" to route { r -> checkout(this, r) },
    "apply_coupon_code" to route { r -> checkout(this, r) },
    "add_order" to route { r ->
        val u = user(r)
        val b = bill(u, r.p("coupon_code"), (r.p("use_reward_point").toDoubleOrNull() ?: 0.0) > 0, r.p("tip_id"))
        if (b.lines.isEmpty()) refuse(0, "Your cart is empty")
        val a = addresses.firstOrNull { it.id == r.p("address_id") && it.userId == u.id } ?: refuse(0, "Please add delivery address")
        if (b.lines.any { (l, i) -> l.qty > i.stock }) refuse(9, "Some items of your cart are not available")
        if (r.p("coupon_code").isNotBlank() && b.isApply != "1") refuse(8, "Invalid coupon code")
        val s = store(b.lines.first().second.storeId)!!
        if (!s.isOpen()) refuse(11, "${s.name} is closed now")
        if (!(a.latitude == 0.0 && a.longitude == 0.0) &&
            km(a.latitude, a.longitude, s.latitude, s.longitude) > settings.getValue("delivery_radius_km").toDouble()
        ) refuse(10, "${s.name} does not deliver to this address")
        val d = freeDrivers().minByOrNull { km(it.latitude, it.longitude, s.latitude, s.longitude) } ?: refuse(6, "Driver not available")
        val o = Order(newId(), u.id, s.id, b.lines.map { (l, i) -> OrderLine(i.id, i.name, i.image, l.qty, i.unit()) },
            Address(a.id, u.id, a.house, a.landmark, a.district, a.city, a.zipcode, a.addressType, a.latitude, a.longitude, a.isDefault),
            b.subTotal, b.discount, b.couponCode, b.usedPoints, b.usedAmount, b.tax, b.tip?.id ?: "", b.tip?.amount ?: 0.0,
            b.shipping, b.total, b.earn, now(), d.id, d.latitude, d.longitude)
        orders += o
        ok("Order created", listOf(linkedMapOf(
            "order_id" to o.number, "id" to o.id, "payable_amount" to money(o.total),
            "redirecturl" to "${StandInServer.root}/pay/${o.id}", "successurl" to o.successUrl(), "failurl" to o.failUrl()
        )))
    },
    "success_order" to route { r ->
        val u = user(r)
        val o = orderOf(r.p("order_id"))?.takeIf { it.userId == u.id } ?: refuse(0, "Order not found")
        if (!o.paid) refuse(0, "Payment not received")
        ok("Order placed successfully", listOf(linkedMapOf("order_id" to o.number, "id" to o.id)))
    },
    "my_order_list" to route("total_count" to 0) { r ->
        val u = user(r)
        val list = orders.filter { it.userId == u.id && it.paid }.reversed()
        ok(if (list.isEmpty()) "No order found" else "Orders", list.page(r).map { o ->
            val s = store(o.storeId)!!
            linkedMapOf(
                "id" to o.id, "order_id" to o.number, "order_date" to o.date, "total_amount" to money(o.total),
                "deliver_status" to o.status, "deliver_status_text" to statusText.getValue(o.status),
                "restaurant_id" to s.id, "restaurant_name" to s.name, "restaurant_image" to url(s.image),
                "suborder" to orderLinesRows(o)
            )
        }, "total_count" to list.size)
    },
    "my_order_details" to route { r ->
        val u = user(r)
        val o = orders.firstOrNull { it.id == r.p("order_id") && it.userId == u.id && it.paid } ?: refuse(0, "Order not found")
        val s = store(o.storeId)!!
        val d = seed.drivers.first { it.id == o.driverId }
        ok("Order details", listOf(linkedMapOf(
            "id" to o.id, "order_id" to o.number, "payment_id" to o.paymentId, "payment_type" to "2", "order_date" to o.date,
            "deliver_status" to o.status, "deliver_status_text" to statusText.getValue(o.status),
            "driver_id" to d.id, "driver_name" to d.name, "driver_phone" to d.phone,
            "house" to o.address.house, "landmark" to o.address.landmark, "district" to o.address.district,
            "city" to o.address.city, "zipcode" to o.address.zipcode,
            "restaurant_id" to s.id, "restaurant_name" to s.name, "restaurant_image" to url(s.image),
            "restaurant_address" to listOf(s.houseApartment, s.landmark, s.address, s.district, s.city, s.zipcode).joinToString(", "),
            "restaurant_house_apartment" to s.houseApartment, "restaurant_landmark" to s.landmark, "restaurant_city" to s.city,
            "restaurant_district" to s.district, "restaurant_zipcode" to s.zipcode,
            "rating" to o.rating, "is_rate" to o.isRate, "earn_reward_points" to o.earn.toString(), "coupon_code" to o.couponCode,
            "subtotal" to money(o.subTotal), "vat" to money(o.tax), "discount" to money(o.discount),
            "user_reward_amount" to money(o.usedAmount), "tip_amount" to money(o.tipAmount),
            "shipping_charge" to money(o.shipping), "total_amount" to money(o.total), "suborder" to orderLinesRows(o)
        )))
    },
    "driver_location" to route { r ->
        val u = user(r)
        val o = orders.firstOrNull { it.id == r.p("order_id") && it.userId == u.id && it.paid } ?: refuse(0, "Order not found")
        val s = store(o.storeId)!!
        ok("Driver location", listOf(linkedMapOf(
            "driver_id" to o.driverId, "driver_status" to o.status, "driver_lat" to o.driverLat.toString(),
            "driver_long" to o.driverLng.toString(), "restaurant_latitude" to s.latitude.toString(),
            "restaurant_longitute" to s.longitude.toString(),
            "customer_address" to listOf(linkedMapOf("latitude" to o.address.latitude.toString(), "longitude" to o.address.longitude.toString()))
        )))
    },
    "add_review" to route { r ->
        val u = user(r)
        val o = orders.firstOrNull { it.id == r.p("order_id") && it.userId == u.id && it.paid } ?: refuse(0, "Order not found")
        if (o.status != "5") refuse(0, "Only a delivered order can be reviewed")
        if (o.isRate == "1") refuse(0, "You have already reviewed this order")
        if (r.p("review").isBlank()) refuse(0, "Please enter review")
        val rating = (r.p("rating").toDoubleOrNull() ?: 0.0).coerceIn(0.0, 5.0)
        reviews += Review(newId(), o.storeId, o.id, u.id, u.name, rating, r.p("review").trim(), now())
        o.isRate = "1"
        o.rating = String.format(Locale.US, "%.1f", rating)
        ok("Review added successfully")
    },
    "my_earning_list" to route("total_reward_point" to "0", "total_reward_count" to 0) { r ->
        val u = user(r)
        val list = rewards.filter { it.userId == u.id }.reversed()
        ok(if (list.isEmpty()) "No reward points yet" else "Reward points", list.page(r).map { w ->
            linkedMapOf(
                "id" to w.id, "order_id" to (orderOf(w.orderId)?.number ?: ""), "points" to w.points.toString(),
                "reward_point" to w.points.toString(), "type" to w.type, "title" to w.title, "description" to w.title,
                "restaurant_name" to (orderOf(w.orderId)?.let { store(it.storeId)!!.name } ?: ""), "created_at" to w.createdAt
            )
        }, "total_reward_point" to balance(u.id).toString(), "total_reward_count" to list.size)
    }
)

fun checkout(st: State, r: Req): Reply = with(st) {
    val u = user(r)
    val b = bill(u, r.p("coupon_code"), r.p("is_apply_rewards") == "1", r.p("tip_id"))
    if (b.lines.isEmpty()) refuse(0, "Your cart is empty")
    ok("Checkout details", listOf(linkedMapOf(
        "addresslist" to addressesOf(u.id).take(1).map { addressRow(it) },
        "cartcount" to b.lines.size.toString(), "cartitemcount" to b.lines.sumOf { it.first.qty }.toString(),
        "coupon_code" to b.couponCode, "discount" to money(b.discount), "earn_reward_points" to b.earn.toString(),
        "is_apply" to b.isApply, "Notes" to seed.notes, "restaurant_id" to b.lines.first().second.storeId,
        "sub_total" to money(b.subTotal), "tax" to money(b.tax), "total_amount" to money(b.total),
        "total_reward_point" to b.balance.toString(), "used_reward_amnt" to money(b.usedAmount),
        "used_reward_points" to b.usedPoints.toString(), "is_tip_enable" to settings.getValue("is_tip_enable"),
        "tip_id" to (b.tip?.id ?: ""), "tip_amount" to (b.tip?.let { money(it.amount) } ?: "0"),
        "shipping_charge" to money(b.shipping)
    )))
}
