package com.rentavo.trolleys

import android.location.Address
import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import java.io.IOException
import java.util.Locale
import kotlin.math.abs

/**
 * The host's part: the device's geocoding service. Robolectric's own Geocoder answers only for the one instance a test
 * fed, while the app makes a new Geocoder for each lookup; this one knows the places a run tells it (robolectric.properties
 * installs it for every run).
 */
@Implements(Geocoder::class)
class HostGeocoder {
    companion object {
        private val places = mutableListOf<Address>()

        /** The device has no geocoding service: a lookup answers null. */
        var noService = false

        /** The device is offline: a lookup fails with IOException. */
        var offline = false

        /** The device's geocoder knows this place from now on (until the next test). */
        fun know(name: String, line: String, latitude: Double, longitude: Double): Address =
            Address(Locale.getDefault()).apply {
                featureName = name
                setAddressLine(0, line)
                this.latitude = latitude
                this.longitude = longitude
                places.add(this)
            }

        @Resetter
        @JvmStatic
        fun reset() {
            places.clear(); noService = false; offline = false
        }
    }

    /** The known places within about a kilometre of the point, nearest first (or null, or IOException, as set above). */
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address>? =
        if (offline) throw IOException("grpc failed") else if (noService) null
        else places.filter { abs(it.latitude - latitude) < 0.01 && abs(it.longitude - longitude) < 0.01 }
            .sortedBy { abs(it.latitude - latitude) + abs(it.longitude - longitude) }.take(maxResults)

    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults) ?: emptyList())

    /** The known places whose name or address line holds the text. */
    @Implementation
    protected fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        places.filter { it.featureName.contains(locationName, true) || it.getAddressLine(0).contains(locationName, true) }
            .take(maxResults)

    @Implementation
    protected fun getFromLocationName(locationName: String, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(getFromLocationName(locationName, maxResults))
}
