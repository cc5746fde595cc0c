// Stand-in for com.google.android.libraries.places.api.Places (the Places SDK is not served for this build).
// Keeps the API key it was initialised with; AutocompleteSupportFragment resolves places with the platform Geocoder.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var apiKey: String? = null

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    fun isInitialized(): Boolean = apiKey != null
}
