// Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (the Places SDK is not served
// for this build). Its view holds the search input (the view itself takes the <fragment> tag's id), an EditText with the app's id places_autocomplete_search_input:
// a click focuses it; the IME search action looks the typed text up with the platform Geocoder and hands the first
// match to the listener as a Place (on the main looper), or a Status to onError when nothing is found or the
// lookup fails.
package com.google.android.libraries.places.widget

import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import java.util.Locale

class AutocompleteSupportFragment : Fragment() {
    private var fields: List<Place.Field> = emptyList()
    private var listener: PlaceSelectionListener? = null

    /** The platform geocoder (in a Robolectric run, the host's). */
    val geocoder: Geocoder by lazy { Geocoder(requireContext(), Locale.getDefault()) }

    fun setPlaceFields(placeFields: List<Place.Field>) {
        fields = placeFields
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return FrameLayout(context).apply { addView(EditText(context).apply {
            id = resources.getIdentifier("places_autocomplete_search_input", "id", context.packageName)
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnClickListener { requestFocus() }
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) search(view.text.toString())
                actionId == EditorInfo.IME_ACTION_SEARCH
            }
        }) }
    }

    /** Through the listener form of the Geocoder (API 33+; the blocking one times out on the main thread there). */
    private fun search(query: String) {
        val main = Handler(Looper.getMainLooper())
        geocoder.getFromLocationName(query, 1, object : Geocoder.GeocodeListener {
            override fun onGeocode(addresses: MutableList<Address>) {
                main.post { select(query, addresses.firstOrNull()) }
            }

            override fun onError(errorMessage: String?) {
                main.post { listener?.onError(Status(CommonStatusCodes.NETWORK_ERROR, errorMessage)) }
            }
        })
    }

    private fun select(query: String, address: Address?) {
        if (address == null) {
            listener?.onError(Status(CommonStatusCodes.ERROR, "No place found for \"$query\""))
            return
        }
        listener?.onPlaceSelected(
            Place(
                (address.featureName ?: query).takeIf { Place.Field.NAME in fields },
                address.getAddressLine(0).takeIf { Place.Field.ADDRESS in fields },
                LatLng(address.latitude, address.longitude).takeIf { Place.Field.LAT_LNG in fields }
            )
        )
    }
}
