// Stand-in for com.google.android.libraries.places.api.model.Place (the Places SDK is not served for this build).
// A place found by AutocompleteSupportFragment; a value is null unless its Field was asked for.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val name: String?, val address: String?, val latLng: LatLng?) {

    enum class Field { ID, NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS }
}
