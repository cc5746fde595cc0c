// Stand-in of the store's backend for the tests and the start: the directions answer the tracking map asks
// for (a route encoded with the encoded-polyline algorithm) and the solid-colour PNG images of the data.
package standin.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A route from `origin` to `destination` ("lat,lng"): along the latitude first, then along the longitude. */
fun directions(q: Map<String, String>): Map<String, Any> {
    val from = q["origin"]?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
    val to = q["destination"]?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
    if (from?.size != 2 || to?.size != 2) return linkedMapOf("status" to "INVALID_REQUEST", "routes" to emptyList<Any>())
    val corner = to[0] to from[1]
    val legs = listOf((from[0] to from[1]) to corner, corner to (to[0] to to[1]))
    val steps = legs.map { (a, b) ->
        val points = (0..4).map { k -> (a.first + (b.first - a.first) * k / 4) to (a.second + (b.second - a.second) * k / 4) }
        val metres = (km(a.first, a.second, b.first, b.second) * 1000).toInt()
        linkedMapOf(
            "distance" to linkedMapOf("text" to "$metres m", "value" to metres),
            "start_location" to linkedMapOf("lat" to a.first, "lng" to a.second),
            "end_location" to linkedMapOf("lat" to b.first, "lng" to b.second),
            "polyline" to linkedMapOf("points" to encodePolyline(points))
        )
    }
    val metres = (km(from[0], from[1], corner.first, corner.second) * 1000 + km(corner.first, corner.second, to[0], to[1]) * 1000).toInt()
    return linkedMapOf(
        "status" to "OK",
        "routes" to listOf(linkedMapOf(
            "legs" to listOf(linkedMapOf(
                "distance" to linkedMapOf("text" to String.format(java.util.Locale.US, "%.1f km", metres / 1000.0), "value" to metres),
                "start_location" to linkedMapOf("lat" to from[0], "lng" to from[1]),
                "end_location" to linkedMapOf("lat" to to[0], "lng" to to[1]),
                "steps" to steps
            )),
            "overview_polyline" to linkedMapOf("points" to encodePolyline(listOf(from[0] to from[1], corner, to[0] to to[1])))
        ))
    )
}

/** Each coordinate ×1e5, rounded, as the difference from the previous point, zig-zag and in 5-bit chunks + 63. */
fun encodePolyline(points: List<Pair<Double, Double>>): String {
    val out = StringBuilder()
    var lastLat = 0L
    var lastLng = 0L
    for ((lat, lng) in points) {
        val la = Math.round(lat * 1e5)
        val ln = Math.round(lng * 1e5)
        encodeValue(la - lastLat, out)
        encodeValue(ln - lastLng, out)
        lastLat = la
        lastLng = ln
    }
    return out.toString()
}

private fun encodeValue(v: Long, out: StringBuilder) {
    var s = if (v < 0) (v shl 1).inv() else v shl 1
    while (s >= 0x20) {
        out.append(((0x20L or (s and 0x1f)) + 63).toInt().toChar())
        s = s shr 5
    }
    out.append((s + 63).toInt().toChar())
}

/** A 96×96 PNG of one colour, chosen from the image's name. */
fun solidPng(name: String): ByteArray {
    val image = BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = Color(Color.HSBtoRGB((name.hashCode() and 0xffff) / 65536f, 0.45f, 0.9f))
    g.fillRect(0, 0, 96, 96)
    g.dispose()
    return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
