// Stand-in of the store's backend for the tests and the start: settings, labels, static pages, the home
// tabs, restaurants and stores, their items, offers, search, reviews and tips.
package standin.server

fun Item.onOffer() = offerPercentage.isNotEmpty()

/** The price a customer pays for one unit: the offer price when the item is on offer. */
fun Item.unit(): Double = if (onOffer()) round2(price * (100 - offerPercentage.toDouble()) / 100) else price

fun State.rating(s: Store): Pair<String, Int> {
    val list = reviews.filter { it.storeId == s.id }
    return (if (list.isEmpty()) "0.0" else String.format(java.util.Locale.US, "%.1f", list.map { it.rating }.average())) to list.size
}

fun State.storeOffer(s: Store): String =
    items.filter { it.storeId == s.id && it.onOffer() }.maxByOrNull { it.offerPercentage.toDouble() }?.offerPercentage ?: ""

/** Stores of a kind near the position sent (within the delivery radius, nearest first); all of them when none was sent. */
fun State.nearby(isType: String, r: Req): List<Store> {
    val at = positionOf(r) ?: return stores.filter { it.isType == isType }
    val radius = settings.getValue("delivery_radius_km").toDouble()
    return stores.filter { it.isType == isType }
        .map { it to km(at.first, at.second, it.latitude, it.longitude) }
        .filter { it.second <= radius }.sortedBy { it.second }.map { it.first }
}

fun State.storeRow(s: Store, r: Req): Map<String, Any> {
    val (rating, count) = rating(s)
    val h = s.todayHours()
    val at = positionOf(r)
    return linkedMapOf(
        "id" to s.id, "restaurant_id" to s.id, "is_type" to s.isType, "name" to s.name, "image" to url(s.image),
        "house_apartment" to s.houseApartment, "landmark" to s.landmark, "address" to s.address,
        "district" to s.district, "city" to s.city, "zipcode" to s.zipcode,
        "latitude" to s.latitude.toString(), "longitude" to s.longitude.toString(),
        "open_time" to h.substringBefore('-', ""), "close_time" to h.substringAfter('-', ""),
        "is_resturant_open" to if (s.isOpen()) "1" else "2",
        "rating" to rating, "total_review" to count.toString(), "offer_percentage" to storeOffer(s),
        "distance" to (at?.let { money(km(it.first, it.second, s.latitude, s.longitude)) } ?: ""),
        "category_id" to "", "food_id" to ""
    )
}

/** An item as every item list shows it, with the caller's cart line when it has one. */
fun State.itemRow(i: Item, caller: Caller?): Map<String, Any> {
    val s = store(i.storeId)!!
    val line = caller?.let { c -> cart.firstOrNull { it.owner == c.cartOwner && it.itemId == i.id } }
    val (rating, count) = rating(s)
    return linkedMapOf(
        "food_id" to i.id, "id" to s.id, "restaurant_id" to s.id, "category_id" to i.categoryId, "is_type" to s.isType,
        "food_name" to i.name, "name" to i.name, "food_description" to i.description,
        "restaurant_name" to s.name, "category_name" to (categories.firstOrNull { it.id == i.categoryId }?.name ?: ""),
        "food_image" to url(i.image), "image" to url(i.image), "preparing_time" to i.preparingTime,
        "price" to money(i.price), "offer_percentage" to i.offerPercentage, "is_offer" to if (i.onOffer()) "1" else "0",
        "discount_price" to money(i.unit()), "available_qty" to i.stock.toString(),
        "is_resturant_open" to if (s.isOpen()) "1" else "2", "rating" to rating, "total_review" to count.toString(),
        "cart_id" to (line?.id ?: ""), "is_added" to if (line != null) 1 else 0, "qty" to (line?.qty ?: 1).toString()
    )
}

/** Home section k's items (1 = on offer, 2 = everything) of the stores near the caller. */
fun State.sectionItems(k: String, isType: String, r: Req): List<Item> {
    val near = nearby(isType, r).map { it.id }
    val all = near.flatMap { id -> items.filter { it.storeId == id } }
    return if (k == "1") all.filter { it.onOffer() }.sortedByDescending { it.offerPercentage.toDouble() } else all
}

val catalogRoutes: Map<String, Route> = mapOf(
    "general" to route { _ ->
        val row = LinkedHashMap<String, Any>()
        listOf("commision_percentage", "countrycode", "currency", "currency_code").forEach { row[it] = settings.getValue(it) }
        row["delay_seconds "] = settings.getValue("delay_seconds")
        listOf("driver_commision_percentage", "driver_delivery_rate", "email", "facebook_link").forEach { row[it] = settings.getValue(it) }
        row["img_groccery"] = url(settings.getValue("img_groccery"))
        row["img_restaurant"] = url(settings.getValue("img_restaurant"))
        listOf("instagram_link", "phone", "reward_points", "service_charge", "tax_percentage", "twitter_link")
            .forEach { row[it] = settings.getValue(it) }
        ok("General settings", listOf(row))
    },
    "label" to route("updated_date" to "", "result" to emptyList<Any>()) { r ->
        val sent = r.p("time_stamp")
        if (sent.isNotEmpty() && sent >= seed.labelsUpdated) Reply(2, "No update", mapOf("updated_date" to seed.labelsUpdated))
        else Reply(1, "Labels", mapOf("updated_date" to seed.labelsUpdated, "result" to listOf(seed.labels)))
    },
    "cms_data" to route("result" to emptyList<Any>()) { r ->
        val page = seed.cms.firstOrNull { it.id == r.p("cms_id") } ?: refuse(0, "Page not found")
        Reply(1, page.title, mapOf("result" to listOf(linkedMapOf("id" to page.id, "title" to page.title, "content" to page.content))))
    },
    "home_restaurant" to route { r ->
        val isType = r.p("is_type")
        val user = users.firstOrNull { it.id == r.p("user_id") }
        val titles = seed.homeTitles.getValue(isType)
        val sections = listOf(
            nearby(isType, r).take(10).map { storeRow(it, r) },
            sectionItems("1", isType, r).take(10).map { itemRow(it, null) },
            sectionItems("2", isType, r).take(10).map { itemRow(it, null) }
        )
        ok("Home", listOf(linkedMapOf(
            "addresslist" to (user?.let { addressesOf(it.id).map { a -> addressRow(a) } } ?: emptyList()),
            "categorylist" to categories.filter { it.isType == isType }
                .map { linkedMapOf("category_id" to it.id, "category_image" to url(it.image), "category_name" to it.name) },
            "result" to titles.indices.map { linkedMapOf("title" to titles[it], "sub_list" to sections[it]) }
        )))
    },
    "offer_list" to route("total_count" to 0) { r ->
        val list = sectionItems("1", r.p("is_type"), r)
        ok("Offers", list.page(r).map { itemRow(it, null) }, "total_count" to list.size)
    },
    "food_list" to route("total_count" to 0) { r ->
        val isType = r.p("is_type")
        val list = if (r.p("selected_list") == "0") {
            val near = nearby(isType, r).map { it.id }
            items.filter { it.categoryId == r.p("category_id") && it.storeId in near }
        } else sectionItems(r.p("selected_list"), isType, r)
        ok("Items", list.page(r).map { itemRow(it, null) }, "total_count" to list.size)
    },
    "restaurant_list" to route("total_count" to 0) { r ->
        val list = nearby(r.p("is_type"), r).filter { s -> r.p("category_id").isEmpty() || items.any { it.storeId == s.id && it.categoryId == r.p("category_id") } }
        ok("Restaurants", list.page(r).map { storeRow(it, r) }, "total_count" to list.size)
    },
    "restaurant_details" to route { r ->
        val caller = caller(r)
        val s = store(r.p("restaurant_id")) ?: refuse(0, "Restaurant not found")
        val groups = items.filter { it.storeId == s.id }.groupBy { it.categoryId }.toList()
            .sortedBy { if (it.first == r.p("category_id")) 0 else 1 }
        ok("Restaurant details", listOf(linkedMapOf(
            "restaurantdetails" to listOf(storeRow(s, r)),
            "restaurantitemlist" to groups.map { (categoryId, list) ->
                linkedMapOf(
                    "category_id" to categoryId,
                    "category_name" to (categories.firstOrNull { it.id == categoryId }?.name ?: ""),
                    "itemlist" to list.map { itemRow(it, caller) }
                )
            }
        )))
    },
    "restaurant_search_food" to route { r ->
        val caller = caller(r)
        val s = store(r.p("restaurant_id")) ?: refuse(0, "Restaurant not found")
        val text = r.p("search_text").trim()
        val list = items.filter { it.storeId == s.id && (it.name.contains(text, true) || it.description.contains(text, true)) }
        ok(if (list.isEmpty()) "No item found" else "Items", list.map { itemRow(it, caller) })
    },
    "search_list" to route { r ->
        val text = r.p("search_text").trim()
        val near = nearby(r.p("is_type"), r)
        val found = near.filter { it.name.contains(text, true) }.map { s ->
            storeRow(s, r) + mapOf("type" to if (s.isType == "0") "1" else "2", "food_name" to "", "restaurant_name" to s.name)
        } + if (text.isEmpty()) emptyList() else near.flatMap { s ->
            items.filter { it.storeId == s.id && it.name.contains(text, true) }.map { i ->
                storeRow(s, r) + mapOf(
                    "type" to if (s.isType == "0") "1" else "2", "category_id" to i.categoryId, "food_id" to i.id,
                    "name" to i.name, "food_name" to i.name, "restaurant_name" to s.name, "image" to url(i.image)
                )
            }
        }
        ok(if (found.isEmpty()) "No result found" else "Search result", found)
    },
    "review_list" to route("total_rating" to "0.0", "total_review" to 0) { r ->
        val s = store(r.p("restaurant_id")) ?: refuse(0, "Restaurant not found")
        val list = reviews.filter { it.storeId == s.id }.reversed()
        ok("Reviews", list.page(r).map {
            linkedMapOf(
                "id" to it.id, "user_id" to it.userId, "order_id" to it.orderId, "name" to it.name,
                "profile" to (users.firstOrNull { u -> u.id == it.userId }?.profile ?: ""),
                "rating" to String.format(java.util.Locale.US, "%.1f", it.rating), "review" to it.review, "created_at" to it.createdAt
            )
        }, "total_rating" to rating(s).first, "total_review" to list.size)
    },
    "tip_list" to route { r ->
        user(r)
        ok("Tips", seed.tips.map { linkedMapOf("id" to it.id, "tip_amount" to money(it.amount)) })
    }
)
