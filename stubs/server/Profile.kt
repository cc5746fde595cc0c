// Stand-in of the store's backend for the tests and the start: saved delivery addresses, notifications
// and the contact forms.
package standin.server

/** A user's addresses, the default first. */
fun State.addressesOf(userId: String) = addresses.filter { it.userId == userId }.sortedBy { if (it.isDefault) 0 else 1 }

fun addressRow(a: Address): Map<String, Any> = linkedMapOf(
    "address_id" to a.id, "user_id" to a.userId, "address_type" to a.addressType, "house" to a.house,
    "landmark" to a.landmark, "city" to a.city, "district" to a.district, "zipcode" to a.zipcode,
    "latitude" to a.latitude.toString(), "longitude" to a.longitude.toString(), "is_default" to if (a.isDefault) "1" else "0"
)

fun State.makeDefault(a: Address) = addresses.filter { it.userId == a.userId }.forEach { it.isDefault = it === a }

val profileRoutes: Map<String, Route> = mapOf(
    "address_list" to route { r ->
        val list = addressesOf(user(r).id)
        if (list.isEmpty()) refuse(0, "No address found")
        ok("Addresses", list.map { addressRow(it) })
    },
    "add_address" to route { r ->
        val u = user(r)
        if (r.p("house").isBlank() || r.p("city").isBlank()) refuse(0, "Please enter the address")
        val a = if (r.p("address_id").isEmpty()) {
            Address(newId(), u.id, "", "", "", "", "", "1", 0.0, 0.0, false).also { addresses += it }
        } else addresses.firstOrNull { it.id == r.p("address_id") && it.userId == u.id } ?: refuse(0, "Address not found")
        a.house = r.p("house"); a.landmark = r.p("landmark"); a.district = r.p("district"); a.city = r.p("city")
        a.zipcode = r.p("zipcode"); a.addressType = r.p("address_type").ifEmpty { "1" }
        a.latitude = r.p("latitude").toDoubleOrNull() ?: 0.0; a.longitude = r.p("longitude").toDoubleOrNull() ?: 0.0
        if (r.p("is_default") == "1" || addressesOf(u.id).none { it.isDefault }) makeDefault(a)
        ok(if (r.p("address_id").isEmpty()) "Address added successfully" else "Address updated successfully", listOf(addressRow(a)))
    },
    "delete_address" to route { r ->
        val u = user(r)
        val a = addresses.firstOrNull { it.id == r.p("address_id") && it.userId == u.id } ?: refuse(0, "Address not found")
        addresses.remove(a)
        if (a.isDefault) addresses.lastOrNull { it.userId == u.id }?.let { makeDefault(it) }
        ok("Address deleted successfully")
    },
    "default_address" to route { r ->
        val u = user(r)
        val a = addresses.firstOrNull { it.id == r.p("address_id") && it.userId == u.id } ?: refuse(0, "Address not found")
        makeDefault(a)
        ok("Default address changed", listOf(userRow(u)))
    },
    "notification_count" to route { r ->
        val c = caller(r)
        val count = c.user?.let { u -> notifications.count { it.userId == u.id && !it.read }.toString() } ?: ""
        ok("Counts", listOf(linkedMapOf(
            "cart_count" to cart.filter { it.owner == c.cartOwner }.sumOf { it.qty }.toString(),
            "notification_count" to count, "base_count" to count
        )))
    },
    "notification_list" to route("total_count" to 0) { r ->
        val u = user(r)
        val list = notifications.filter { it.userId == u.id }.reversed()
        val rows = list.page(r)
        val reply = ok(if (list.isEmpty()) "No notification found" else "Notifications", rows.map {
            linkedMapOf(
                "id" to it.id, "title" to it.title, "message" to it.message, "created_at" to it.createdAt,
                "type" to it.type, "order_id" to it.refId, "is_read" to if (it.read) "1" else "0"
            )
        }, "total_count" to list.size)
        rows.forEach { it.read = true }
        reply
    },
    "contact_us" to route { r ->
        if (r.p("full_name").isBlank() || r.p("email").isBlank() || r.p("message").isBlank()) refuse(0, "Please fill all fields")
        inquiries += Inquiry(r.params, now())
        ok("Sent successfully")
    },
    "contact_inquiry" to route { r ->
        if (r.p("full_name").isBlank() || r.p("email").isBlank() || r.p("message").isBlank()) refuse(0, "Please fill all fields")
        store(r.p("restaurant_id")) ?: refuse(0, "Restaurant not found")
        inquiries += Inquiry(r.params, now())
        ok("Sent successfully")
    }
)
