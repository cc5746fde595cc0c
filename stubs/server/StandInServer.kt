// Stand-in of the store's backend for the tests and the start: the HTTP frame (the JSON API under /api/,
// the directions answer, the images, the payment pages), the routing and the few calls tests make.
package standin.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

object StandInServer {
    private var server: HttpServer? = null
    internal var root = ""
    internal lateinit var state: State
    private val lock = Any()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val routes: Map<String, Route> = accountRoutes + catalogRoutes + orderRoutes + profileRoutes

    /** Starts the one server of this JVM (later calls return the same URL); sets `api.base.url` and `directions.base.url`. */
    @Synchronized
    fun start(): String {
        if (server == null) {
            System.setProperty("java.awt.headless", "true")
            state = State.fromSeed()
            val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            s.createContext("/") { handle(it) }
            s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
            // Started from a daemon thread so that the dispatcher thread it creates is a daemon too and never keeps the JVM alive.
            Thread { s.start() }.apply { isDaemon = true; start(); join() }
            root = "http://127.0.0.1:${s.address.port}"
            System.setProperty("api.base.url", "$root/api/")
            System.setProperty("directions.base.url", "$root/maps/api/directions/json")
            server = s
        }
        return "$root/api/"
    }

    /** Puts every user, cart, order, notification and review back to the seed. */
    fun reset() = synchronized(lock) { state = State.fromSeed() }

    /** The current OTP of the user with this email or mobile number. */
    fun otpOf(emailOrMobile: String): String = synchronized(lock) { state.userByLogin(emailOrMobile)?.otp ?: "" }

    /** Activates or deactivates an account (an inactive one answers -1). */
    fun setActive(email: String, active: Boolean) = synchronized(lock) { state.userByLogin(email)!!.active = active }

    /** What the payment provider would report: the order (its `id` or its `order_id`) is paid. */
    fun markPaid(orderId: String) = synchronized(lock) { state.markPaid(orderId) }

    /** Moves an order to a status of util/Const.kt ("0".."9") and its driver to a position. */
    fun moveOrder(orderId: String, status: String, driverLatitude: Double, driverLongitude: Double) =
        synchronized(lock) { state.moveOrder(orderId, status, driverLatitude, driverLongitude) }

    /** Sets an item's stock, as other customers' orders would. */
    fun setStock(itemId: String, stock: Int) = synchronized(lock) { state.item(itemId)!!.stock = stock }

    /** Adds an unread notification for the user with this email. */
    fun addNotification(email: String, title: String, message: String) =
        synchronized(lock) { state.notify(state.userByLogin(email)!!.id, title, message, "6", "") }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path.startsWith("/api/") -> api(ex, path.removePrefix("/api/").trimEnd('/'))
                path == "/maps/api/directions/json" ->
                    send(ex, 200, "application/json", gson.toJson(directions(queryOf(ex))).toByteArray())
                path.startsWith("/img/") -> send(ex, 200, "image/png", solidPng(path.removePrefix("/img/")))
                path.startsWith("/uploads/") -> {
                    val bytes = synchronized(lock) { state.uploads[path.removePrefix("/uploads/")] }
                    if (bytes == null) send(ex, 404, "text/plain", "Not found".toByteArray())
                    else send(ex, 200, contentTypeOf(path), bytes)
                }
                path.startsWith("/pay/") -> {
                    val order = synchronized(lock) { state.orderOf(path.removePrefix("/pay/")) }
                    if (order == null) send(ex, 404, "text/plain", "No such order".toByteArray())
                    else {
                        ex.responseHeaders.add("Location", if (order.paid) order.successUrl() else order.failUrl())
                        send(ex, 302, "text/html", ByteArray(0))
                    }
                }
                path == "/payment/success" -> send(ex, 200, "text/html", page("Payment successful"))
                path == "/payment/fail" -> send(ex, 200, "text/html", page("Payment not completed"))
                else -> send(ex, 404, "text/plain", "Not found".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "text/plain", e.toString().toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, name: String) {
        val route = routes[name]
        if (route == null) {
            send(ex, 404, "application/json", """{"code":0,"message":"Unknown endpoint $name","data":[]}""".toByteArray())
            return
        }
        val req = Req.read(ex)
        val reply = synchronized(lock) {
            try {
                route.handler(state, req)
            } catch (r: Refused) {
                Reply(r.code, r.message ?: "", emptyMap())
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(0, e.toString(), emptyMap())
            }
        }
        val body = LinkedHashMap<String, Any>()
        body["code"] = reply.code
        body["message"] = reply.message
        if (!route.defaults.containsKey("result")) body["data"] = emptyList<Any>()
        body.putAll(route.defaults)
        body.putAll(reply.fields)
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private fun page(title: String) =
        "<html><head><title>$title</title></head><body><h1>$title</h1></body></html>".toByteArray()

    private fun contentTypeOf(path: String) = when (path.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"
        "gif" -> "image/gif"
        "webp" -> "image/webp"
        else -> "image/jpeg"
    }

    private fun queryOf(ex: HttpExchange): Map<String, String> = decodeForm(ex.requestURI.rawQuery ?: "")
}

/** One endpoint: the keys its model always gets (besides `code`, `message`, `data`) and what it answers. */
class Route(val defaults: Map<String, Any>, val handler: State.(Req) -> Reply)

fun route(vararg defaults: Pair<String, Any>, handler: State.(Req) -> Reply) = Route(linkedMapOf(*defaults), handler)

class Reply(val code: Int, val message: String, val fields: Map<String, Any>)

fun ok(message: String, data: List<Any> = emptyList(), vararg extra: Pair<String, Any>) =
    Reply(1, message, linkedMapOf<String, Any>("data" to data).apply { putAll(extra) })

class Refused(val code: Int, message: String) : Exception(message)

fun refuse(code: Int, message: String): Nothing = throw Refused(code, message)

class Upload(val fileName: String, val bytes: ByteArray)

/** A request: the form (or multipart) fields and the query, the uploaded files, the token header. */
class Req(val params: Map<String, String>, val files: Map<String, Upload>, val tokenHeader: String) {
    fun p(key: String): String = params[key] ?: ""

    companion object {
        fun read(ex: HttpExchange): Req {
            val body = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val params = LinkedHashMap(decodeForm(ex.requestURI.rawQuery ?: ""))
            val files = LinkedHashMap<String, Upload>()
            if (type.startsWith("multipart/", ignoreCase = true)) {
                readMultipart(body, type.substringAfter("boundary=").trim('"'), params, files)
            } else {
                params.putAll(decodeForm(String(body, Charsets.UTF_8)))
            }
            val header = ex.requestHeaders.getFirst("token") ?: ex.requestHeaders.getFirst("Authorization") ?: ""
            return Req(params, files, header.removePrefix("Bearer ").trim())
        }

        private fun readMultipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, Upload>) {
            val mark = "--$boundary".toByteArray()
            var start = indexOf(body, mark, 0)
            while (start >= 0) {
                val partStart = start + mark.size + 2 // past the boundary and its CRLF
                val next = indexOf(body, mark, partStart)
                if (next < 0) break
                val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), partStart)
                if (headEnd in 0 until next) {
                    val head = String(body, partStart, headEnd - partStart, Charsets.UTF_8)
                    val content = body.copyOfRange(headEnd + 4, maxOf(headEnd + 4, next - 2))
                    val name = Regex("""name="([^"]*)"""").find(head)?.groupValues?.get(1) ?: ""
                    val fileName = Regex("""filename="([^"]*)"""").find(head)?.groupValues?.get(1)
                    if (fileName == null) params[name] = String(content, Charsets.UTF_8)
                    else files[name] = Upload(fileName, content)
                }
                start = next
            }
        }

        private fun indexOf(data: ByteArray, what: ByteArray, from: Int): Int {
            outer@ for (i in from..data.size - what.size) {
                for (j in what.indices) if (data[i + j] != what[j]) continue@outer
                return i
            }
            return -1
        }
    }
}

fun decodeForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
    URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
}
