// Stand-in for com.google.android.libraries.places.widget.listener.PlaceSelectionListener (the Places SDK is not
// served for this build). Status is the real one from play-services-basement.
package com.google.android.libraries.places.widget.listener

import com.google.android.gms.common.api.Status
import com.google.android.libraries.places.api.model.Place

interface PlaceSelectionListener {
    fun onPlaceSelected(place: Place)

    fun onError(status: Status)
}
