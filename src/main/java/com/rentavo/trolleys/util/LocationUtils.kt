/*
 * Wraps fused location updates and map camera moves for activities. setUpLocation clears
 * MyApp.myCurrentLocation and registers a callback that stores each fix there and routes it to the
 * caller. It removes the updates when a lifecycle-aware activity is destroyed. The two
 * updateCamera overloads centre a GoogleMap on a point with a default zoom of 16.
 */
package com.rentavo.trolleys.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.rentavo.trolleys.application.MyApp

object LocationUtils {

    /**
     * Starts high-accuracy updates every 2000 ms, until the activity is destroyed. The first fix
     * goes to onLocationReceived, later fixes to onLocationUpdate.
     */
    @SuppressLint("MissingPermission")
    fun setUpLocation(
        activity: Activity,
        onLocationReceived: (location: Location) -> Unit = {},
        onLocationUpdate: (location: Location) -> Unit = {}
    ) {
        // Clearing the stored fix first makes the next result count as the first, so
        // onLocationReceived fires again on every setup even if an earlier location exists.
        MyApp.myCurrentLocation = null
        val fusedLocationProviderClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(activity)
        val requst = LocationRequest()
            .setInterval(2000)
            .setFastestInterval(2000)
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)

        // Both permissions must already be granted; otherwise nothing is registered, no callback
        // runs and MyApp.myCurrentLocation stays null.
        if (ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            &&
            ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val callback = object : LocationCallback() {
                    override fun onLocationResult(locationResult: LocationResult) {
                        super.onLocationResult(locationResult)

                        // One result can carry several fixes. Only the fix that arrives while the
                        // stored value is null goes to onLocationReceived, and the rest go to
                        // onLocationUpdate.
                        locationResult.locations.forEach { location ->
                            if (MyApp.myCurrentLocation == null) {
                                MyApp.myCurrentLocation = location
                                onLocationReceived.invoke(location)
                            } else {
                                // The update callback runs before the store, so during it
                                // MyApp.myCurrentLocation still holds the previous fix.
                                onLocationUpdate.invoke(location)
                                MyApp.myCurrentLocation = location
                            }
                        }

                    }
                }
            // Looper.myLooper() delivers results on the calling thread's looper, which is the main
            // thread when this is called from activity code.
            fusedLocationProviderClient.requestLocationUpdates(requst, callback, Looper.myLooper())
            // The updates end with the activity, so they neither outlive it nor keep it in memory.
            (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) fusedLocationProviderClient.removeLocationUpdates(callback)
            })
        }
    }
 /**
  * moveCamera jumps straight to the point with no animation, unlike the LatLng overload.
  */
 fun updateCamera(googleMap:GoogleMap,latitude: Double, longitude: Double, zoomLevel: Float = 16.0f) {
        googleMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(latitude, longitude), zoomLevel
            )
        )

    }
  /**
   * animateCamera moves to the point over an animation; the zoom defaults to 16, as in the other
   * overload.
   */
  fun updateCamera(googleMap:GoogleMap,latLng: LatLng, zoomLevel: Float = 16.0f) {
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLng, zoomLevel
            )
        )
    }

}
