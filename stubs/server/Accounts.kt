// Stand-in of the store's backend for the tests and the start: sign-in, registration (with its profile
// picture), OTP, password reset and change, sign-out and the profile.
package standin.server

import kotlin.random.Random

/** The user as sign-in, registration and the default-address change answer it. */
fun State.userRow(u: User): Map<String, Any> {
    val list = addressesOf(u.id)
    val first = list.firstOrNull()
    return linkedMapOf(
        "user_id" to u.id, "token" to u.token, "name" to u.name, "email" to u.email, "mobile_number" to u.mobile,
        "country_code" to u.countryCode, "profile" to u.profile, "otp" to u.otp, "verified" to u.verified,
        "device_token" to u.deviceToken,
        "address" to (first?.let { listOf(it.house, it.landmark, it.city, it.district).joinToString(", ") } ?: ""),
        "address_latitude" to (first?.latitude?.toString() ?: ""), "address_longitude" to (first?.longitude?.toString() ?: ""),
        "addresslist" to list.map { addressRow(it) }
    )
}

fun profileRow(u: User): Map<String, Any> = linkedMapOf(
    "user_id" to u.id, "name" to u.name, "email" to u.email, "mobile_number" to u.mobile,
    "country_code" to u.countryCode, "profile" to u.profile, "verified" to u.verified
)

fun newOtp() = Random.nextInt(1000, 10000).toString()

/** A guest's cart (kept under the device key) becomes the user's when the user's own cart is empty. */
fun State.takeGuestCart(u: User, r: Req) {
    val guest = "g:" + r.p("device_id").ifEmpty { r.p("device_token") }
    if (cart.none { it.owner == "u:${u.id}" }) cart.filter { it.owner == guest }.forEach { it.owner = "u:${u.id}" }
}

val accountRoutes: Map<String, Route> = mapOf(
    "login" to route { r ->
        val u = userByLogin(r.p("email")) ?: refuse(0, "This email or mobile number is not registered")
        if (u.password != r.p("password")) refuse(-4, "Invalid email or password")
        if (!u.active) refuse(-1, "Your account is inactive")
        u.token = newToken()
        u.deviceToken = r.p("device_token")
        u.deviceId = r.p("device_id")
        takeGuestCart(u, r)
        ok("Login successfully", listOf(userRow(u)))
    },
    "create_user" to route { r ->
        val email = r.p("email").trim()
        val mobile = r.p("mobile_number").trim()
        if (r.p("name").isBlank() || email.isEmpty() || mobile.isEmpty() || r.p("password").isEmpty()) refuse(0, "Please fill all fields")
        if (users.any { it.email.equals(email, true) }) refuse(-5, "Email already exists with another account")
        if (users.any { it.mobile == mobile }) refuse(-6, "Mobile number already exists with another account")
        val id = newId()
        val picture = r.files["profile"]?.takeIf { it.bytes.isNotEmpty() }?.let {
            val name = "$id.${it.fileName.substringAfterLast('.', "jpg").ifEmpty { "jpg" }}"
            uploads[name] = it.bytes
            "${StandInServer.root}/uploads/$name"
        } ?: ""
        val u = User(id, r.p("name").trim(), email, mobile, settings.getValue("countrycode"), r.p("password"), picture,
            newOtp(), "0", newToken(), true, r.p("device_token"), r.p("device_id"))
        users += u
        seed.offers.forEach { notify(u.id, it.title, it.message, "6", "") }
        takeGuestCart(u, r)
        ok("Registered successfully", listOf(userRow(u)))
    },
    "otp_verify" to route { r ->
        val u = users.firstOrNull { it.id == r.p("user_id") } ?: refuse(0, "User not found")
        if (u.otp != r.p("otp").trim()) refuse(-3, "Invalid OTP")
        u.verified = "1"
        if (u.token.isEmpty()) u.token = newToken()
        ok("OTP verified", listOf(linkedMapOf("user_id" to u.id, "token" to u.token, "verified" to u.verified)))
    },
    "resend_otp" to route { r ->
        val u = users.firstOrNull { it.id == r.p("user_id") } ?: userByLogin(r.p("mobile_number")) ?: refuse(0, "User not found")
        u.otp = generateSequence { newOtp() }.first { it != u.otp }
        ok("OTP sent", listOf(linkedMapOf("otp" to u.otp)))
    },
    "forget_password" to route { r ->
        val u = userByLogin(r.p("email")) ?: refuse(0, "This email is not registered")
        if (!u.active) refuse(-1, "Your account is inactive")
        ok("Request sent successfully, please check your registered email")
    },
    "logout" to route { r ->
        val u = user(r)
        u.token = ""
        ok("Logout successfully")
    },
    "change_password" to route { r ->
        val u = user(r)
        if (u.password != r.p("old_password")) refuse(0, "Current password is incorrect")
        if (r.p("new_password").isEmpty()) refuse(0, "Please enter the new password")
        u.password = r.p("new_password")
        ok("Password changed successfully")
    },
    "view_profile" to route { r -> ok("Profile", listOf(profileRow(user(r)))) },
    "edit_profile" to route { r ->
        val u = user(r)
        val email = r.p("email").trim()
        val mobile = r.p("mobile_number").trim()
        if (r.p("name").isBlank() || email.isEmpty() || mobile.isEmpty()) refuse(0, "Please fill all fields")
        if (users.any { it !== u && it.email.equals(email, true) }) refuse(0, "Email already exists with another account")
        if (users.any { it !== u && it.mobile == mobile }) refuse(0, "Mobile number already exists with another account")
        u.name = r.p("name").trim(); u.email = email; u.mobile = mobile
        ok("Profile updated successfully", listOf(profileRow(u)))
    }
)
