// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of the Google Maps SDK, which needs Google Play services
// (absent here). No nullability annotations: the app overrides it both with GoogleMap and with GoogleMap?.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
